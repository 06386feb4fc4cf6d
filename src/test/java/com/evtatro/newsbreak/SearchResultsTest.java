/*
 * Runs keyword searches from the main screen's settings panel and checks the SearchActivity that
 * results: its list, load-more paging, opening a result, earlier-query suggestions, and removal of
 * the stored search articles when the screen closes. Its static helpers build on each other:
 * searchIntent opens the panel through SettingsPanelTest.openPanel, submits the keywords and
 * captures the intent started; search launches that intent; list and listed read its RecyclerView.
 * Every test starts a NewsServer on the default port and stops it afterwards.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import app.account.db.ArticleQueries;
import app.feed.LoadMoreViewHolder;
import app.feed.SectionAdapter;

import newsservice.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A search from the settings panel lists its results. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {
    /**
     * Replaced for every test by start and stopped by stop.
     */
    private NewsServer server;

    @Before
    public void start() throws Exception {
        server = NewsServer.start(NewsServer.DEFAULT_PORT);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Types the keywords into the main screen's settings panel and returns the intent it sends. */
    static Intent searchIntent(Activity main, String keywords) {
        // openPanel waits until the panel's settings have loaded, so the search input exists
        // before it is used.
        SettingsPanelTest.openPanel(main);
        AutoCompleteTextView input = main.findViewById(R.id.settingsSearchInput);
        input.setText(keywords);
        // Sends the keyboard's search action, as the key on the soft keyboard would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // peek leaves the started intent queued, so the get below still gets it once settle has
        // seen it.
        assertTrue(Host.settle(() -> shadowOf(main).peekNextStartedActivity() != null));
        return shadowOf(main).getNextStartedActivity();
    }

    static SearchActivity search(Activity main, String keywords) {
        return (SearchActivity) Host.launch(searchIntent(main, keywords));
    }

    static RecyclerView list(SearchActivity activity) {
        return activity.findViewById(R.id.searchItemsList);
    }

    static int listed(SearchActivity activity) {
        RecyclerView list = list(activity);
        // Returns -1 while no adapter is set, so a list that has not loaded yet is told apart from
        // an empty result of 0. The count covers items only: with a full first page, the item at
        // position SEARCH_PAGE_SIZE is the load-more row.
        return list.getAdapter() == null ? -1 : ((SectionAdapter) list.getAdapter()).getItems().size();
    }

    @Test
    public void searchListsLoadsMoreAndOpens() throws Exception {
        Host.signIn();
        Activity main = Host.follow(Host.launch(Host.launcherIntent()));
        SearchActivity results = search(main, "passengers");
        // The server returns two matches for passengers, so the list must reach 2.
        assertTrue(Host.settle(() -> listed(results) == 2));
        assertEquals("passengers", ((android.widget.TextView) results.findViewById(R.id.searchTermValue)).getText().toString());

        SearchActivity transit = search(main, "transit");
        // transit fills a first page of exactly SEARCH_PAGE_SIZE items.
        assertTrue(Host.settle(() -> listed(transit) == NewsServer.SEARCH_PAGE_SIZE));
        RecyclerView list = list(transit);
        // Position SEARCH_PAGE_SIZE is one past the last item, the load-more row; its view holder
        // exists only once it is laid out, hence the settle.
        list.scrollToPosition(NewsServer.SEARCH_PAGE_SIZE);
        Host.settle(() -> list.findViewHolderForAdapterPosition(NewsServer.SEARCH_PAGE_SIZE) != null);
        ((LoadMoreViewHolder) list.findViewHolderForAdapterPosition(NewsServer.SEARCH_PAGE_SIZE)).currentFeedButton.performClick();
        // After the second page the list holds 8 items in total.
        assertTrue(Host.settle(() -> listed(transit) == 8));

        list.scrollToPosition(0);
        Host.settle(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The first row is tapped; it must start ArticleActivity with that item's article id as
        // the extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(transit).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(((SectionAdapter) list.getAdapter()).getItems().get(0).getArticleId(),
                opened.getStringExtra(transit.getString(R.string.article_id_param)));
    }

    @Test
    public void earlierQueriesAreSuggested() throws Exception {
        Host.signIn();
        SearchActivity results = search(Host.follow(Host.launch(Host.launcherIntent())), "passengers");
        assertTrue(Host.settle(() -> listed(results) == 2));
        results.findViewById(R.id.searchSettingsBtn).performClick();
        Host.settle();
        AutoCompleteTextView input = results.findViewById(R.id.settingsSearchInput);
        // sseng sits in the middle of passengers, so suggestions must match earlier queries by
        // substring, not only by prefix.
        input.setText("sseng");
        ListAdapter suggestions = input.getAdapter();
        // Filtering may finish after setText returns, so the count is polled.
        assertTrue(Host.settle(() -> suggestions.getCount() == 1));
        assertEquals("passengers", suggestions.getItem(0));
    }

    @Test
    public void closingTheResultsClearsTheSearchArticles() throws Exception {
        Host.signIn();
        Intent intent = searchIntent(Host.follow(Host.launch(Host.launcherIntent())), "passengers");
        // Built through a controller instead of Host.launch, so the test can drive pause, stop and
        // destroy itself.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        SearchActivity results = controller.get();
        assertTrue(Host.settle(() -> listed(results) == 2));
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // The results are stored as section search, and must match the two listed items.
        assertTrue(Host.settle(() -> ArticleQueries.Companion.getSectionArticles(ctx, "search", false, null).size() == 2));
        results.findViewById(R.id.searchBackBtn).performClick();
        // After back and the full teardown, the search section in the database must become empty.
        controller.pause().stop().destroy();
        assertTrue(Host.settle(() -> ArticleQueries.Companion.getSectionArticles(ctx, "search", false, null).isEmpty()));
    }
}
