/*
 * Answers every call to b with the fixed text {}, whatever the request holds.
 */
package com.dorvinix.ddread.device;

public class EmptyJsonHandler extends h.a.a.a.c.c_2 {

    @Override
    protected String b(h.a.a.a.f.a request) {
        return "{}";
    }
}
