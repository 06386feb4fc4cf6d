/*
 * Converts a map of event parameters into an Android Bundle and logs it through FirebaseAnalytics
 * under a given event name. Companion.logEvent does the conversion and the logging. The three
 * section helpers build an event name from a section path and call logEvent with no parameters. No
 * state is kept between calls.
 */
package app.article.tags;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AnalyticsTracker {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * A null handler or event name is rejected by Intrinsics, which throws, so the throw null
         * after it is never reached. A null or empty map still logs the event, with an empty
         * Bundle.
         */
        public final void logEvent(FirebaseAnalytics analyticsHandler, String eventName, Map<String, ? extends Object> paramMap) {
            if (analyticsHandler == null) {
                Intrinsics.checkNotNullParameter(analyticsHandler, "analyticsHandler");
                throw null;
            } else if (eventName != null) {
                Bundle params = new Bundle();
                if (!(paramMap == null || paramMap.isEmpty())) {
                    for (Map.Entry entry : paramMap.entrySet()) {
                        // Null entries are skipped, and a null key is passed to the Bundle as it
                        // is.
                        if (entry != null) {
                            String key = (String) entry.getKey();
                            Object value = entry.getValue();
                            // Only Long, Integer, Float and String values are copied. A Double, a
                            // Boolean, a null or any other value is dropped without notice, so the
                            // event is logged without that key.
                            if (value instanceof Long) {
                                params.putLong(key, ((Number) value).longValue());
                            } else if (value instanceof Integer) {
                                params.putInt(key, ((Number) value).intValue());
                            } else if (value instanceof Float) {
                                params.putFloat(key, ((Number) value).floatValue());
                            } else if (value instanceof String) {
                                params.putString(key, (String) value);
                            }
                        }
                    }
                }
                analyticsHandler.logEvent(eventName, params);
            } else {
                Intrinsics.checkNotNullParameter(eventName, "eventName");
                throw null;
            }
        }

        public final void logSectionFinished(FirebaseAnalytics analyticsHandler, String section) {
            if (analyticsHandler == null) {
                Intrinsics.checkNotNullParameter(analyticsHandler, "analyticsHandler");
                throw null;
            } else if (section != null) {
                // Every slash becomes an underscore before the suffix is added, so section
                // "news/world" logs the event "news_world_finished".
                logEvent(analyticsHandler, StringsKt.replace(section, "/", "_", false) + "_finished", null);
            } else {
                Intrinsics.checkNotNullParameter(section, "section");
                throw null;
            }
        }

        public final void logSectionMoreLoaded(FirebaseAnalytics analyticsHandler, String section) {
            if (analyticsHandler == null) {
                Intrinsics.checkNotNullParameter(analyticsHandler, "analyticsHandler");
                throw null;
            } else if (section != null) {
                // This uses the same naming rule with the suffix _more_loaded, so "a/b" gives
                // "a_b_more_loaded".
                logEvent(analyticsHandler, StringsKt.replace(section, "/", "_", false) + "_more_loaded", null);
            } else {
                Intrinsics.checkNotNullParameter(section, "section");
                throw null;
            }
        }

        public final void logSectionOpened(FirebaseAnalytics analyticsHandler, String section) {
            if (analyticsHandler != null) {
                // This uses the same naming rule with the suffix _opened, so "a/b" gives
                // "a_b_opened".
                logEvent(analyticsHandler, StringsKt.replace(section, "/", "_", false) + "_opened", null);
                return;
            }
            Intrinsics.checkNotNullParameter(analyticsHandler, "analyticsHandler");
            throw null;
        }
    }
}
