package app;

import com.evtatro.newsbreak.SubscriberActivity;

import z.f_2;
import z.j.a.l;
import z.j.b.g;
import z.j.b.h;

/**
 * Forwards a subscriber error to the activity's throwableHandler; a null error throws instead of
 * being forwarded.
 */
public final class SubscriberErrorCallback extends h implements l<Throwable, f_2> {
    public final SubscriberActivity activity;

    public SubscriberErrorCallback(SubscriberActivity subscriberActivity) {
        super(1);
        this.activity = subscriberActivity;
    }

    @Override
    public Object c(Object o) {
        Throwable e = (Throwable) o;
        if (e != null) {
            this.activity.throwableHandler.c(e);
            return f_2.a;
        } else {
            g.f("e");
            throw null;
        }
    }
}
