/*
 * When a suggestion is picked, puts its text into the settings search input and runs the
 * fragment's search.
 */
package app.article

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import app.ViewIds

class SearchItemClickListener(private val fragment: SettingsFragment) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // Assumes the adapter's items are Strings; any other item type makes this cast throw.
        val keywords = parent?.getItemAtPosition(position) as String
        val input = fragment.getCachedView(ViewIds.settingsSearchInput) as AutoCompleteTextView
        input.setText(keywords)
        fragment.submitSearch()
    }
}
