/*
 * A text watcher whose three callbacks all do nothing; SettingsFragment adds it to and removes it
 * from its search input.
 */
package app.article

import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher : TextWatcher {

    override fun afterTextChanged(editable: Editable) {

    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

    }
}
