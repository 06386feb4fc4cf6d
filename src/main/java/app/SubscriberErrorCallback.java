/*
 * Kotlin function that forwards each non-null throwable to the activity's throwableHandler, so
 * code that expects a Function1 error callback can use the activity's one handler. A null argument
 * fails the Kotlin null check and throws.
 */
package app;

import com.evtatro.newsbreak.SubscriberActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SubscriberErrorCallback extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public final SubscriberActivity activity;

    public SubscriberErrorCallback(SubscriberActivity subscriberActivity) {
        super(1);
        this.activity = subscriberActivity;
    }

    @Override
    public Unit invoke(Throwable e) {
        if (e != null) {
            this.activity.throwableHandler.invoke(e);
            return Unit.INSTANCE;
        } else {
            Intrinsics.checkNotNullParameter(e, "e");
            throw null;
        }
    }
}
