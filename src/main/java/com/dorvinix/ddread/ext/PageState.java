/*
 * Holds one page name and its state in a static two-slot array, null until first set. getPageState
 * returns that same array, not a copy.
 */
package com.dorvinix.ddread.ext;

public class PageState {
    private static String[] pageState = new String[2];

    static void setPageState(String page, String state) {
        pageState[0] = page;
        pageState[1] = state;
    }

    public static String[] getPageState() {
        return pageState;
    }
}
