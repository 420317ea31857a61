/*
 * Keeps string pairs in one static HashMap. put is package-private, and getEntries returns the
 * live map, so callers see later puts.
 */
package com.dorvinix.ddread.ext;

import java.util.HashMap;
import java.util.Map;

public class ParamStore {
    private static Map<String, String> entries = new HashMap<>();

    static void put(String key, String val) {
        entries.put(key, val);
    }

    public static Map<String, String> getEntries() {
        return entries;
    }
}
