/*
 * Background body of the feed-add screen's load: it reads the user's saved topic and author feeds
 * from local storage, fetches the server's custom sections, and merges each saved list with its
 * server list into the activity's sections map. It then stores in selectedSections what remains of
 * each saved list after removing the merged items. Each caught failure type leads to a different
 * UI action: a logged warning, an error dialog or a sign-out. The shared unsubscribe flag decides
 * whether the finally block queues FeedAddBusyStopLambda to refresh the lists and hide the
 * indicator.
 */
package app;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import com.evtatro.newsbreak.FeedAddActivity;
import com.evtatro.newsbreak.R;

import app.api.ApiClient;
import app.article.tags.SessionManager;
import app.errors.AppException;
import app.errors.NetworkException;
import app.errors.StorageException;
import app.errors.ValidationException;
import app.model.SectionItem;
import app.account.db.FeedStore;
import app.task.SectionsLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FeedAddLoadTask extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<AnkoAsyncContext<FeedAddActivity>, kotlin.Unit> {
    /**
     * Activity whose sections and selectedSections this task replaces, and which supplies
     * mSessionId and userId.
     */
    public final FeedAddActivity activity;
    /**
     * unsubscribe.element true means the session callback, not this task, stops the busy indicator.
     */
    public final FeedAddActivity threadContext;
    /**
     * The same ref object the caller passed in, so a value set here is seen by any other holder of
     * it.
     */
    public final kotlin.jvm.internal.Ref.BooleanRef unsubscribe;

    public FeedAddLoadTask(FeedAddActivity feedAddActivity, FeedAddActivity threadContext, kotlin.jvm.internal.Ref.BooleanRef unsubscribe) {
        super(1);
        this.activity = feedAddActivity;
        this.threadContext = threadContext;
        this.unsubscribe = unsubscribe;
    }

    @Override
    public kotlin.Unit invoke(AnkoAsyncContext<FeedAddActivity> receiver) {
        Map<String, List<SectionItem>> map;
        List serverTopics;
        ArrayList savedAuthors;
        List serverAuthors;
        if (receiver == null) {
            Intrinsics.checkNotNullParameter(null, "$receiver");
            throw null;
        }
        try {
            List topicEntries = FeedStore.Companion.getFeeds$default(FeedStore.Companion, this.threadContext, "topic", false, false, 12);
            // Copying into a new ArrayList gives a mutable list that removeAll can trim later, and
            // a null result becomes empty.
            ArrayList savedTopics = new ArrayList(topicEntries == null ? kotlin.collections.EmptyList.INSTANCE : topicEntries);
            List authorEntries = FeedStore.Companion.getFeeds$default(FeedStore.Companion, this.threadContext, "author", false, false, 12);
            savedAuthors = new ArrayList(authorEntries == null ? kotlin.collections.EmptyList.INSTANCE : authorEntries);
            FeedAddActivity feedAddActivity = this.threadContext;
            String sessionId = this.activity.mSessionId;
            // A null session id throws before any request; none of the catch clauses name that
            // exception, so it leaves invoke after the finally block runs.
            if (sessionId != null) {
                HashMap params = kotlin.collections.MapsKt.hashMapOf(new kotlin.Pair[]{new kotlin.Pair<>(feedAddActivity.getString(R.string.news_break_api_key), feedAddActivity.getString(R.string.NEWS_BREAK_SECRET))});
                // An empty session id sends the request without the session parameter; a non-empty
                // one adds it.
                if (sessionId.length() > 0) {
                    params.put(feedAddActivity.getString(R.string.session_id), sessionId);
                }
                String url = feedAddActivity.getString(R.string.news_break_custom_sections_url);
                Intrinsics.checkExpressionValueIsNotNull(url, "ctx.getString(R.string.n…reak_custom_sections_url)");
                // The GET response is parsed and turned into a map keyed by section kind; only the
                // topics and authors keys are read below.
                map = SectionsLoader.Companion.buildSectionMap(this.threadContext, ApiClient.parseObject(ApiClient.sendRequest(feedAddActivity, "GET", url, params)));
            } else {
                Intrinsics.checkNotNullParameter(sessionId, "sessionId");
                throw null;
            }
            map = (HashMap) map;
            serverTopics = map.get("topics");
            // A missing key is replaced so mergeFeeds never gets null.
            if (serverTopics == null) {
                serverTopics = kotlin.collections.EmptyList.INSTANCE;
            }
            serverAuthors = map.get("authors");
            if (serverAuthors == null) {
                serverAuthors = kotlin.collections.EmptyList.INSTANCE;
            }
            List<SectionItem> mergedTopics = FeedStore.Companion.mergeFeeds(savedTopics, serverTopics);
            List<SectionItem> mergedAuthors = FeedStore.Companion.mergeFeeds(savedAuthors, serverAuthors);
            // A fresh map replaces any earlier sections, so kinds from a previous load are not
            // kept.
            this.activity.sections = new HashMap<>();
            HashMap<String, List<SectionItem>> sections = this.activity.sections;
            if (sections != null) {
                sections.put("topics", mergedTopics);
            }
            if (sections != null) {
                sections.put("authors", mergedAuthors);
            }
            // removeAll returns true only if at least one saved item is in the merged list: saved
            // [A, B] with merged [A, C] leaves savedTopics as [B] and returns true, while saved
            // [B] with merged [A] returns false and no topics entry is stored.
            boolean topicsMatched = savedTopics.removeAll(mergedTopics);
            boolean authorsMatched = savedAuthors.removeAll(mergedAuthors);
            // Reset even when neither kind matched, which leaves an empty map.
            this.activity.selectedSections = new HashMap<>();
            HashMap<String, List<SectionItem>> selected = this.activity.selectedSections;
            if (topicsMatched && selected != null) {
                selected.put("topics", savedTopics);
            }
            if (authorsMatched && selected != null) {
                selected.put("authors", savedAuthors);
            }
        } catch (ValidationException validationError) {
            // A validation error only logs a warning tagged with the application info's name,
            // using a resource message when the exception message is null or empty; no dialog is
            // shown.
            String name = this.activity.getApplicationInfo().name;
            String message = validationError.getMessage();
            Log.w(name, message == null || message.length() == 0 ? this.activity.getString(R.string.exception_api_param_error) : validationError.getMessage());
        } catch (StorageException storageError) {
            // Storage failures get their own UI task, which is given the exception.
            this.activity.runOnUiThread(new FeedAddNetworkErrorTask(this, storageError));
        } catch (AppException apiError) {
            // Clauses are tried in order, so an exception that matches ValidationException or
            // StorageException never reaches this one.
            this.activity.runOnUiThread(new ApiUnavailableRunnable(this));
        } catch (NetworkException networkError) {
            // The busy indicator is left to the session callback
            this.unsubscribe.element = true;
            SessionManager.Companion companion = SessionManager.Companion;
            FeedAddActivity context = this.threadContext;
            FeedAddSigninLauncher callback = new FeedAddSigninLauncher(this);
            String userId = this.activity.userId;
            // unsubscribe is already true here, so if userId is unset this throws, sign-out never
            // starts, and the finally block does not stop the busy indicator either.
            if (userId == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userId");
                throw null;
            }
            companion.signOut(context, callback, userId);
        } finally {
            // On every path that leaves unsubscribe false, success or failure, this queues the
            // list refresh and the indicator hide.
            if (!this.unsubscribe.element) {
                AsyncKt.uiThread(receiver, new FeedAddBusyStopLambda(this));
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
