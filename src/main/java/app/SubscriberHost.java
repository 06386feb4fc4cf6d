/*
 * An abstract one-argument Kotlin function over an Anko async context for a SubscriberActivity,
 * keeping the activity it was built for in a final field.
 */
package app;

import com.evtatro.newsbreak.SubscriberActivity;

import org.jetbrains.anko.AnkoAsyncContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Background sign-in work run for a SubscriberActivity; SubscriberReloadTask reads its activity.
 */
public abstract class SubscriberHost extends Lambda<Unit> implements Function1<AnkoAsyncContext<SubscriberActivity>, Unit> {
   public final SubscriberActivity activity;

   public SubscriberHost(SubscriberActivity subscriberActivity) {
      // super(1) sets the lambda's arity to one, matching the single AnkoAsyncContext argument of
      // Function1.
      super(1);
      this.activity = subscriberActivity;
   }
}
