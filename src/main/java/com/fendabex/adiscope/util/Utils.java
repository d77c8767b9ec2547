/*
 * Parses integer text and gives 0 when the text is not a valid int.
 */
package com.fendabex.adiscope.util;

public class Utils {

    /**
     * Parses a decimal int; null or non-numeric text gives 0.
     */
    public static int convertStringToInt( String value ) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42, while "4.2" or the overflowing
            // "3000000000" fails and gives 0.
            return Integer.parseInt( value.trim() );
        } catch ( NullPointerException | NumberFormatException e ) {
            return 0;
        }
    }
}
