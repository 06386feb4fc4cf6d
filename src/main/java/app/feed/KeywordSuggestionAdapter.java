package app.feed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import app.account.db.QuerySearchEntries;
import app.account.db.SearchHistoryLock;
import app.database.NewsDatabase;

import java.util.List;

import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * The super constructor gets no list, so items come only from suggestions through the getCount and
 * getItem overrides.
 */
public final class KeywordSuggestionAdapter extends ArrayAdapter {
  public List<String>    suggestions;

  public final String    userId;

  public KeywordSuggestionAdapter(Context   context,
                                  String    uuid,
                                  int       itemViewResourceId,
                                  List<String> initialSuggestions ) {
    super(context, itemViewResourceId);

    userId        = uuid;
    suggestions   = initialSuggestions;
  }

  @Override
  public Object getItem(int position) {
    int size = getCount();
    // Out-of-range positions return null instead of throwing.
    return position < 0 || size <= position
                          ? null
                          : suggestions.get(position);
  }

  @Override
  public int getCount() {
    return suggestions.size();
  }

  @Override
  public Filter getFilter() {
    Filter filter = new Filter() {

      @Override
      public FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        if (charSequence != null) {
          Context context = getContext();
          String keywords = charSequence.toString();
          List result;
          // Queries run one at a time with any other code that locks SearchHistoryLock.Companion.
          synchronized (SearchHistoryLock.Companion) {
            // the query writes its matches into the reference
            ObjectRef resultRef = new ObjectRef<>();
            // This value stays the result when the query writes nothing.
            resultRef.element = kotlin.collections.EmptyList.INSTANCE;
            NewsDatabase.Companion.getInstance(context, false)
                .use(new QuerySearchEntries(resultRef, userId, keywords));
            result = (List) resultRef.element;
          }
          // Runs on the filter's worker thread, so the list is handed over in publishResults.
          filterResults.values = result;
          filterResults.count = result.size();
        }

        return filterResults;
      }

      @Override
      public void publishResults(CharSequence charSequence,
                                 FilterResults filterResults) {
        // Runs on the UI thread. A null query has no values and keeps the previous list.
        if (filterResults != null && filterResults.values != null) {
          suggestions = (List<String>) filterResults.values;
        }
        // An empty result invalidates the list instead of refreshing it.
        if (getCount() > 0) {
          notifyDataSetChanged();
        } else {
          notifyDataSetInvalidated();
        }
      }
    };

    return filter;
  }
}
