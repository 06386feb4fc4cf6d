/*
 * UI-thread step queued by MainLoadTopicsLambda; it redraws the main activity's section lists from
 * that activity's sectionItems.
 */
package app;

import kotlin.jvm.internal.Intrinsics;

import com.evtatro.newsbreak.MainActivity;

public final class MainRefreshLambda extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<MainActivity, kotlin.Unit> {
    public final MainLoadTopicsLambda loader;

    @Override
    public kotlin.Unit invoke(MainActivity it) {
        if (it == null) {
            Intrinsics.checkNotNullParameter(it, "it");
            throw null;
        }
        // Reaches the activity through the loader; the it argument is checked for null and not
        // otherwise used.
        this.loader.activity.refreshSectionLists();
        return kotlin.Unit.INSTANCE;
    }

    public MainRefreshLambda(MainLoadTopicsLambda mainLoadTopicsLambda) {
        super(1);
        this.loader = mainLoadTopicsLambda;
    }
}
