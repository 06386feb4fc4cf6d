/*
 * Shares an article's title and URL through a system chooser built on ACTION_SEND. If anything
 * fails, for example a missing or non-string URL that makes the cast throw, it shows a short error
 * toast instead, as long as the host activity is still attached.
 */
package app.article

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.evtatro.newsbreak.R
import app.model.ArticleRecord

class ShareClickListener(private val fragment: ArticleContentFragment, private val article: ArticleRecord) : View.OnClickListener {
    override fun onClick(view: View) {
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TITLE, fragment.getString(R.string.share_title_text, article.getJsonValue("title")))
            shareIntent.putExtra(Intent.EXTRA_TEXT, article.getJsonValue("url") as String)
            shareIntent.type = fragment.getString(R.string.mime_plain_text)
            fragment.startActivity(Intent.createChooser(shareIntent, fragment.getString(R.string.share_title)))
        } catch (e: Exception) {
            val activity = fragment.articleActivity
            activity?.let { Toast.makeText(it, fragment.getString(R.string.toast_share_error), Toast.LENGTH_SHORT).show() }
        }
    }
}
