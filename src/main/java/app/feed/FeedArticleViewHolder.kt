/*
 * Holds the views of one article row and, when onClick gets a view, opens ArticleActivity for that
 * article. The clicked view's tag supplies the article id. source supplies the section name and
 * the ids of all its blocks, and the result comes back to source under articleRequestCode.
 */
package app.feed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.BaseFragment
import com.evtatro.newsbreak.ArticleActivity
import com.evtatro.newsbreak.R

class FeedArticleViewHolder(view: View, source: BaseFragment) :
    RecyclerView.ViewHolder(view), View.OnClickListener {
    val source: BaseFragment = source
    val articleRequestCode = 30

    val itemLayout = view.findViewById<ConstraintLayout>(ViewIds.feedArticleItem)
    val titleView = view.findViewById<TextView>(ViewIds.feedArticleTitle)
    val metaView = view.findViewById<TextView>(ViewIds.feedArticleMeta)
    val timeView = view.findViewById<TextView>(ViewIds.feedArticleTime)
    val imageView: ImageView = view.findViewById(ViewIds.feedArticleImage)
    val stripView: View = view.findViewById(ViewIds.feedArticleStripBottom)

    override fun onClick(v: View?) {
        if (v != null) {
            val context = v.context
            val bundle = Bundle().apply {
                val idName = context.getString(R.string.article_id_param)
                // The clicked view's tag must be a String, or this cast throws.
                putString(idName, v.tag as String)
                val sectionName = context.getString(R.string.feed_section_param)
                putString(sectionName, source.screenName)
                val idsName = context.getString(R.string.article_ids_param)
                // Each id is quoted and comma-prefixed, then the leading comma is removed: ids a1
                // and b2 give "a1","b2", and null or empty blocks give an empty string.
                val articleIds = (source.blocks?.fold("") { memo, block->
                    memo + ",\"" + block.articleId + "\""
                } ?: "").removePrefix(",")
                putString(idsName, articleIds)
            }
            val intent = Intent(source, ArticleActivity::class.java).also {
                it.putExtras(bundle)
            }
            // Results return to source with articleRequestCode, 30.
            source.startActivityForResult(intent, articleRequestCode)
        }
    }
}
