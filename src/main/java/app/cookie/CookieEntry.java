/*
 * Pairs an HttpCookie with a Date in two final fields, set once by the constructor.
 */
package app.cookie;

import java.net.HttpCookie;
import java.util.Date;

public final class CookieEntry {



    public CookieEntry(HttpCookie cookie, Date date) {
        this.cookie = cookie;
        this.date = date;
    }

    public final HttpCookie cookie;
    public final Date date;
}
