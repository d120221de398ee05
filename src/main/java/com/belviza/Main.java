/*
 * Prints the encrypted batch payload built from a local spreadsheet.
 */
package com.belviza;

import org.junit.Test;

public class Main {


    @Test
    public void tst() {

       System.out.println(dataup.file("D:\\tets.xlsx"));
    }
}
