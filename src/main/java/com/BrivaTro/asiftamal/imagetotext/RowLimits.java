/*
 * Holds one mutable static row limit, maxRows, which starts at 100.
 */
package com.BrivaTro.asiftamal.imagetotext;

public class RowLimits {

    public static int maxRows = 100;

}
