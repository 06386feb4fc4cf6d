/*
 * Holds the views found under the feedArticleFirst ids and, on a click, opens ArticleActivity for
 * the tagged article. The bundle carries the clicked view's tag as the article id, source's
 * screenName as the section, and a quoted, comma-joined list of source's block ids. source starts
 * the activity and receives the result under articleRequestCode.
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

class FeedFirstViewHolder(view: View, source: BaseFragment) :
    RecyclerView.ViewHolder(view), View.OnClickListener {
    val source: BaseFragment = source
    val articleRequestCode = 30

    val itemLayout = view.findViewById<ConstraintLayout>(ViewIds.feedArticleItemFirst)
    val titleView = view.findViewById<TextView>(ViewIds.feedArticleFirstTitle)
    val metaView = view.findViewById<TextView>(ViewIds.feedArticleFirstMeta)
    val timeView = view.findViewById<TextView>(ViewIds.feedArticleFirstTime)
    val imageView: ImageView = view.findViewById(ViewIds.feedArticleFirstImage)
    val stripView: View = view.findViewById(ViewIds.feedArticleFirstStripBottom)

    override fun onClick(v: View?) {
        if (v != null) {
            val context = v.context
            val bundle = Bundle().apply {
                val idName = context.getString(R.string.article_id_param)
                // A click on a view whose tag is not a String fails this cast.
                putString(idName, v.tag as String)
                val sectionName = context.getString(R.string.feed_section_param)
                putString(sectionName, source.screenName)
                val idsName = context.getString(R.string.article_ids_param)
                // The fold prefixes every id with a comma: ids x and y build ,"x","y", and
                // removePrefix drops the first comma; with no blocks the string stays empty.
                val articleIds = (source.blocks?.fold("") { memo, block->
                    memo + ",\"" + block.articleId + "\""
                } ?: "").removePrefix(",")
                putString(idsName, articleIds)
            }
            val intent = Intent(source, ArticleActivity::class.java).also {
                it.putExtras(bundle)
            }
            // source sees articleRequestCode, 30, in its result callback.
            source.startActivityForResult(intent, articleRequestCode)
        }
    }
}
