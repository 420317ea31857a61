/*
 * Declares one permission-name constant under a Manifest.permission nesting.
 */
package com.dorvinix.read;

public final class Manifest {
  public static final class permission {
    public static final String ddread = "getui.permission.GetuiService.com.dorvinix.ddread";
  }
}
