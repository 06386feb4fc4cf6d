package app;

import com.evtatro.newsbreak.MainActivity;

/**
 * Refreshes the main screen's sections after MainLoadTopicsLambda finishes, whether or not its
 * load succeeded.
 */
public final class MainRefreshLambda extends z.j.b.h implements z.j.a.l<MainActivity, z.f_2> {
    public final MainLoadTopicsLambda this$0;

    @Override
    public z.f_2 c(MainActivity it) {
        if (it == null) {
            z.j.b.g.f("it");
            throw null;
        }
        MainActivity.refreshSections(this.this$0.activity);
        return z.f_2.a;
    }

    public MainRefreshLambda(MainLoadTopicsLambda mainLoadTopicsLambda) {
        super(1);
        this.this$0 = mainLoadTopicsLambda;
    }
}
