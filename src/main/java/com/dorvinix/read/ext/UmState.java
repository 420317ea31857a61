/*
 * Holds the last page name at index 0 and its last event at index 1, as set by Umeng.umPage.
 */
package com.dorvinix.read.ext;

public class UmState {
  private static String[] umState = new String[2];

  static void set(String page, String event ) {

    UmState.umState[0] = page;
    UmState.umState[1] = event;

  }

  public static String[] get() {
    return umState;
  }

}
