/*
 * Configures the object returned by h.a.a.a.a.r() with the path "/", the EmptyJsonHandler class
 * and four anonymous callbacks, then calls its no-argument a(). Apart from the m callback, each
 * callback returns fixed values whatever it is given. Any exception during setup or the final call
 * is printed and swallowed, so start always returns normally.
 */
package com.dorvinix.ddread.device;

import h.a.a.a.c.g_2;
import h.a.a.a.c.l;
import h.a.a.a.c.m;
import h.a.a.a.c.n;

public class WebServerStarter {

    public static void start(final String content) {
        try {
            h.a.a.a.a server = h.a.a.a.a.r();
            server.a("/");
            server.a(EmptyJsonHandler.class);
            server.a(new l() {
                @Override
                public boolean a(h.a.a.a.f.b request) {
                    return true;
                }
            });

            // Each call builds a new b holding the content captured when start was called; the
            // type argument is ignored.
            server.a(new m() {
                @Override
                public h.a.a.a.f.b a(String type) {
                    h.a.a.a.f.b httpResponse = new h.a.a.a.f.b();
                    httpResponse.a(content);
                    return httpResponse;
                }
            });
            server.a(new g_2() {
                @Override
                protected boolean b() {
                    return false;
                }

                @Override
                protected void c() {
                }
            });
            server.a(new n() {
                @Override
                public boolean a(h.a.a.a.f.b content) {
                    return false;
                }

                @Override
                public boolean a() {
                    return true;
                }

                @Override
                public boolean b() {
                    return false;
                }
            });
            server.a();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
