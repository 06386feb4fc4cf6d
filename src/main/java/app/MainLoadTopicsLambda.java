package app;

import c0.a.a.a;

import app.model.SectionItem;
import app.account.db.SearchHistoryStore;

import com.evtatro.newsbreak.MainActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Loads saved topics and authors into the activity's sectionItems, then always schedules a
 * refresh.
 */
public final class MainLoadTopicsLambda extends z.j.b.h implements z.j.a.l<a<MainActivity>, z.f_2> {
    public final MainActivity activity;
    public final MainActivity $threadContext;

    @Override
    public z.f_2 c(a<MainActivity> receiver) {
        if (receiver == null) {
            z.j.b.g.f("$receiver");
            throw null;
        }
        try {
            // A null result for either kind is replaced so the map never holds null.
            List topics = SearchHistoryStore.Companion.fetchEntries$default(SearchHistoryStore.Companion, this.$threadContext, "topic", true, false, 8);
            if (topics == null) {
                topics = z.h.e.b;
            }
            List authors = SearchHistoryStore.Companion.fetchEntries$default(SearchHistoryStore.Companion, this.$threadContext, "author", true, false, 8);
            if (authors == null) {
                authors = z.h.e.b;
            }
            // Replaced on every run; a throw before the puts leaves the new map partly filled or
            // empty.
            this.activity.sectionItems = new HashMap<>();
            HashMap<String, List<SectionItem>> hashMap = this.activity.sectionItems;
            if (hashMap != null) {
                // Only topics go through removeNested; authors are stored as fetched.
                hashMap.put("topics", SearchHistoryStore.Companion.removeNested(topics));
            }
            if (hashMap != null) {
                hashMap.put("authors", authors);
            }
        } finally {
            // Queued even when loading throws; that exception still propagates after the refresh
            // is scheduled.
            c0.a.a.d.e(receiver, new MainRefreshLambda(this));
        }
        return z.f_2.a;
    }

    public MainLoadTopicsLambda(MainActivity mainActivity, MainActivity mainActivity2) {
        super(1);
        this.activity = mainActivity;
        this.$threadContext = mainActivity2;
    }
}
