/*
 * Process-wide string map that push callbacks fill through the package-private setter and other
 * code reads through get.
 */
package com.dorvinix.read.ext;

import java.util.HashMap;
import java.util.Map;

public class PushInfo {
  private static Map<String,String> pushInfo = new HashMap<>();

  static void setPushInfo(String key ,String value)  {
    pushInfo.put(key,value);
  }

  public static Map<String, String> get() {
    return pushInfo;
  }

}
