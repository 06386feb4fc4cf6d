/*
 * Turns a list of article records into RecyclerView rows: a large first article, regular article
 * rows and, for every section except "mynews", a trailing load-more row. getItemViewType picks a
 * layout id for each position, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it with title, author, a date and reading-time line, a read-state strip
 * and an image, coloured by settings.theme. The load-more row reads the shared state headerHidden,
 * loadMoreEnabled, targetSection and authorFilter each time it is bound, so changes to them show
 * only after a rebind. The context passed in is cast to BaseFragment during creation and binding,
 * so it must be one.
 */
package app.feed

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.BaseFragment
import app.cookie.WebIntents
import app.model.ArticleRecord
import app.model.ReaderSettings
import app.tabs.TitleHelper
import com.bumptech.glide.Glide
import com.evtatro.newsbreak.FeedActivity
import com.evtatro.newsbreak.R
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Positions 0 until items.size are articles and position items.size is the load-more row.
 * authorFilter only changes the current-feed button text; any value other than true uses the
 * section wording.
 */
class SectionAdapter(private val context: Context, var targetSection:String, var items:List<ArticleRecord>, var settings:ReaderSettings, var authorFilter:Boolean?):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only when the load-more row is bound: true hides its root view, false shows it.
     */
    var headerHidden = true

    /**
     * Starts enabled for every section except "mynews". Outside this class it can only change
     * through setLoadMoreEnabled, which may also trigger a reload.
     */
    var loadMoreEnabled = (targetSection != "mynews")
        private set


    /**
     * Starts at 1 and within this class is changed only by nextPage; it is never reset here.
     */
    var page = 1

    /**
     * Loads url into imageView with Glide, or hides the view when there is no usable image. Both
     * calls in this class pass only a URL and a view, so collapseHeight stays false there and the
     * height is kept.
     */
    fun bindImage(url:String?, imageView:ImageView, collapseHeight:Boolean=false) {
        val defaultImageUrl = "https://media.news-site.example/designimages/fb-og-image.png"

        // Only absolute http(s) URLs other than the generic share image are loaded; everything else hides the image
        if ( (url == null)
                || (( url ?: "" ) == defaultImageUrl )
                || ( !(url ?: "" ).startsWith("http://")
                        && !(url ?: "" ).startsWith("http:\\/\\/")
                        && !(url ?: "" ).startsWith("https://")
                        && !(url ?: "" ).startsWith("https:\\/\\/") ) ) {
            // Cancels any pending Glide load on this view, so a recycled row cannot later show the
            // previous article's image.
            Glide.with(context).clear(imageView)
            // Context.getDrawable exists from API 23 (M); older devices use the Resources method
            // instead.
            imageView.setImageDrawable(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.getDrawable(R.drawable.image_placeholder)
            } else {
                context.resources.getDrawable(R.drawable.image_placeholder)
            })
            imageView.visibility = View.GONE
            // With adjustViewBounds off and a height of 0, the hidden view keeps no space, even if
            // its layout had a fixed height.
            if (collapseHeight) {
                imageView.adjustViewBounds = false
                imageView.layoutParams.height = 0
            }
        } else {
            imageView.visibility = View.VISIBLE
            // Glide shows the placeholder while loading and also when the model it gets is null.
            Glide.with(context).load(url).optionalCenterCrop().placeholder(R.drawable.image_placeholder).fallback(R.drawable.image_placeholder).into(imageView)
        }
    }

    /**
     * Article positions are filled from items[position]. Position items.size binds the load-more
     * row, but only when targetSection differs from the section_my_news string.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val fragContext = context as BaseFragment

        if (position < items.size) {
            val articleJson = items[position]

            val title = TitleHelper.getTitle(articleJson)

            // A missing author or a non-string author value both become "" rather than failing the
            // bind.
            val authorRaw: String = try {
                (articleJson?.getJsonValue("author") as? String) ?: ""
            } catch (e:Exception) {
                ""
            }
            // Html.fromHtml turns markup and entities into plain text: "A &amp; B" becomes "A &
            // B". FROM_HTML_MODE_LEGACY needs API 24 (N).
            val authorSpan = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(authorRaw, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(authorRaw)
            }
            val authorTxt = authorSpan?.toString() ?: ""

            // publish_time is preferred and update_time is the fallback; "" is used when neither
            // key is present.
            val rawDate = articleJson.jsonContent.let { jobj ->
                jobj.optString("publish_time", jobj.optString("update_time", ""))
            }

            // The stored time is parsed with the pattern in article_date_time_format, using
            // Locale.US. An empty or unparseable value gives articleDate "", and only the reading
            // time is then shown.
            val articleDate = if (rawDate.length > 0) {
                val formatString = context.getString(R.string.article_date_time_format)
                val simpleDateFormat = SimpleDateFormat(formatString, Locale.US)
                var parsedDate:Date? = null
                try {
                    parsedDate = simpleDateFormat.parse(rawDate)
                } catch (e:ParseException) {
                    parsedDate = null
                }
                if (parsedDate != null) {

                    val formatDate = Calendar.getInstance()
                    formatDate.time = parsedDate!!

                    // Calendar.HOUR is on a 12-hour clock (0–11), with AM_PM separate; 0 is shown as
                    // 12. For example 14:05 gives hr 2, min 5, "PM", and 12:30 gives hr 12.
                    val hr = formatDate.get(Calendar.HOUR).let { if (it == 0) 12 else it }
                    val min = formatDate.get(Calendar.MINUTE)
                    val amOrPm = if (Calendar.PM == formatDate.get(Calendar.AM_PM)) { "PM" } else { "AM" }
                    // Calendar.MONTH is 0-based (0 is January). shortMonths uses the default
                    // locale, so month 2 gives that locale's short name for March.
                    var month = formatDate.get(Calendar.MONTH)

                    val formattedMonth = DateFormatSymbols().shortMonths.let { months ->
                        if (month in 0..11) months[month] else "N/A"
                    }

                    val day = formatDate.get(Calendar.DAY_OF_MONTH)

                    // Hour, minute, AM/PM, month name and day are passed in that order to the
                    // format resource, which decides the final layout.
                    context.getString(R.string.feed_article_date_time_output_format, hr, min, amOrPm, formattedMonth, day)
                } else ""
            } else ""

            // A "n/a" value or a missing key gives 0 minutes. Any other value is cast straight to
            // Int.
            val minutesRead = articleJson.getJsonValue("reading_minutes")?.let{ minVal ->
                if (minVal == "n/a") 0 else minVal as Int
            } ?: 0

            // With a date the text is "<date> | 3 minute read"; without one it is just "3 minute
            // read".
            val readingOrArticleDate = StringBuilder().let { buf ->
                if (articleDate.length > 0) {
                    buf.append(articleDate)
                    buf.append(" | ")
                }
                buf.append(minutesRead)
                buf.append(" minute read")
                buf
            }

            val readingOrArticleDateText: String = readingOrArticleDate.toString()

            // The combined text goes through Html.fromHtml again, so entities produced by the date
            // format resource reach the view as plain characters.
            val finalReadingText = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(readingOrArticleDateText, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(readingOrArticleDateText)
            }?.toString() ?: ""

            // Only a value of exactly false later selects the active strip colour; any other value
            // gives the inactive colour.
            val readStatus = articleJson.read

            // Stores the article id on the row view as its tag; the position-based holders rebind
            // it on every reuse.
            viewHolder.itemView.setTag(items[position].articleId)

            // Only position 0 of a section that has a footer gets this type (see getItemViewType),
            // so this branch fills the large first-article layout.
            if (viewHolder.getItemViewType() == R.id.feedArticleItemFirst) {

                val feedItem = viewHolder as FeedFirstViewHolder
                feedItem?.let { nnItem ->

                    if (settings.theme == "dark") {
                        // The background is set on every bind, because a recycled holder may still
                        // carry colours from the other theme.
                        nnItem.itemLayout?.setBackgroundResource(R.color.feed_article_bg_dark)
                    } else {
                        nnItem.itemLayout?.setBackgroundResource(R.color.feed_article_bg_light)
                    }

                    nnItem.titleView?.let { titleView ->

                        val source = nnItem.source

                        if (settings.theme == "dark") {
                            // Title, author and time text all use the same feed_article_title
                            // colour for the active theme.
                            titleView.setTextColor(if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { source.getColor(R.color.feed_article_title_dark) } else { source.resources.getColor(R.color.feed_article_title_dark) })
                        } else {
                            titleView.setTextColor(if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { source.getColor(R.color.feed_article_title_light) } else { source.resources.getColor(R.color.feed_article_title_light) })
                        }

                        titleView.text = title
                    }

                    nnItem.metaView?.let { metaView ->

                        val source = nnItem.source

                        if (settings.theme == "dark") {
                            metaView.setTextColor(if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { source.getColor(R.color.feed_article_title_dark) } else { source.resources.getColor(R.color.feed_article_title_dark) })
                        } else {
                            metaView.setTextColor(if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { source.getColor(R.color.feed_article_title_light) } else { source.resources.getColor(R.color.feed_article_title_light) })
                        }
                        metaView.text = authorTxt
                    }

                    nnItem.timeView?.let { timeView ->

                        val source = nnItem.source

                        if (settings.theme == "dark") {
                            timeView.setTextColor(
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    source.getColor(R.color.feed_article_title_dark)
                                } else {
                                    source.resources.getColor(R.color.feed_article_title_dark)
                                }
                            )
                        } else {
                            timeView.setTextColor(
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    source.getColor(R.color.feed_article_title_light)
                                } else {
                                    source.resources.getColor(R.color.feed_article_title_light)
                                }
                            )
                        }
                        timeView.text = finalReadingText
                    }

                    // The strip uses the active colour for unread articles (read == false) and the
                    // inactive colour for every other value.
                    nnItem.stripView?.let { footerBarView ->

                        val colorCode: Int = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            (if (readStatus == false) {
                                context
                            } else {
                                context
                            }).getColor(if (readStatus == false) {
                                R.color.feed_list_item_strip_bottom_active
                            } else {
                                R.color.feed_list_item_strip_bottom_inactive
                            })
                        } else {
                            context.resources.getColor(if (readStatus == false) {
                                R.color.feed_list_item_strip_bottom_active
                            } else {
                                R.color.feed_list_item_strip_bottom_inactive
                            })
                        }

                        footerBarView.setBackgroundColor(colorCode)
                    }

                    nnItem.imageView?.let { img ->
                        val imageUrl = if (articleJson.hasKey("dominant_image")) {
                            articleJson.getJsonValue("dominant_image") as String?
                        } else if (articleJson.hasKey("dominant_thumbnail")) {
                            articleJson.getJsonValue("dominant_thumbnail") as String?
                        } else {
                            ""
                        }

                        img.adjustViewBounds = false

                        // When the layout gives no positive height, the height is set to the
                        // screen width in pixels, so a 1080 px wide screen gives a 1080 px tall
                        // image area. A recycled holder keeps the height it was given.
                        if (img.layoutParams.height <= 0) {
                            img.layoutParams.height = context.resources.getDisplayMetrics().widthPixels
                        }

                        // Calls the runOnUiThread method of BaseFragment so that bindImage runs on
                        // the UI thread.
                        fragContext.runOnUiThread {
                            bindImage(imageUrl, img)
                        }
                    }

                    // The holder itself handles the click; onViewRecycled removes this listener
                    // again.
                    viewHolder.itemView.setOnClickListener(viewHolder)
                }
            } else {

                // Every other article position uses the regular row layout; the colours and text
                // follow the same rules as the first row.
                val feedItem = viewHolder as FeedArticleViewHolder
                feedItem?.let { nnItem ->

                    if (settings.theme == "dark") {
                        nnItem.itemLayout?.setBackgroundResource(R.color.feed_article_bg_dark)
                    } else {
                        nnItem.itemLayout?.setBackgroundResource(R.color.feed_article_bg_light)
                    }

                    nnItem.titleView?.let { titleView ->

                        val source = nnItem.source

                        if (settings.theme == "dark") {
                            titleView.setTextColor(if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { source.getColor(R.color.feed_article_title_dark) } else { source.resources.getColor(R.color.feed_article_title_dark) })
                        } else {
                            titleView.setTextColor(if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { source.getColor(R.color.feed_article_title_light) } else { source.resources.getColor(R.color.feed_article_title_light) })
                        }

                        titleView.text = title
                    }

                    nnItem.metaView?.let { metaView ->

                        val source = nnItem.source

                        if (settings.theme == "dark") {
                            metaView.setTextColor(if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { source.getColor(R.color.feed_article_title_dark) } else { source.resources.getColor(R.color.feed_article_title_dark) })
                        } else {
                            metaView.setTextColor(if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { source.getColor(R.color.feed_article_title_light) } else { source.resources.getColor(R.color.feed_article_title_light) })
                        }
                        metaView.text = authorTxt
                    }

                    nnItem.timeView?.let { timeView ->

                        val source = nnItem.source

                        if (settings.theme == "dark") {
                            timeView.setTextColor(if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { source.getColor(R.color.feed_article_title_dark) } else { source.resources.getColor(R.color.feed_article_title_dark) })
                        } else {
                            timeView.setTextColor(if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { source.getColor(R.color.feed_article_title_light) } else { source.resources.getColor(R.color.feed_article_title_light) })
                        }
                        timeView.text = finalReadingText
                    }

                    nnItem.stripView?.let { footerBarView ->

                        val colorCode: Int = (if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            (if (readStatus == false) {
                                context
                            } else {
                                context
                            }).getColor(if (readStatus == false) {
                                R.color.feed_list_item_strip_bottom_active
                            } else {
                                R.color.feed_list_item_strip_bottom_inactive
                            })
                        } else {
                            context.resources.getColor(if (readStatus == false) {
                                R.color.feed_list_item_strip_bottom_active
                            } else {
                                R.color.feed_list_item_strip_bottom_inactive
                            })
                        })

                        footerBarView.setBackgroundColor(colorCode)
                    }

                    nnItem.imageView?.let { img ->
                        val imageUrl = if (articleJson.hasKey("dominant_image")) {
                            articleJson.getJsonValue("dominant_image") as String?
                        } else if (articleJson.hasKey("dominant_thumbnail")) {
                            articleJson.getJsonValue("dominant_thumbnail") as String?
                        } else {
                            ""
                        }

                        img.adjustViewBounds = false

                        // A regular row fixes the image width instead of the height. It takes
                        // feed_article_height_regular rounded to whole pixels (for example 96.4 px
                        // becomes 96), and only when the layout has no positive width.
                        if (img.layoutParams.width <= 0) {
                            img.layoutParams.width = context.resources.getDimension(R.dimen.feed_article_height_regular).roundToInt()
                        }

                        fragContext.runOnUiThread {
                            bindImage(imageUrl, img)
                        }
                    }

                    viewHolder.itemView.setOnClickListener(viewHolder)
                }
            }
        } else if ( targetSection != context.getString(R.string.section_my_news) ) {
            val viewHolderItem = viewHolder as LoadMoreViewHolder?
            viewHolderItem?.let { nnItem ->

                if (headerHidden)
                    nnItem.root?.visibility = View.GONE
                else
                    nnItem.root?.visibility = View.VISIBLE

                if (settings.theme == "dark") {
                    nnItem.loadMoreLayout?.setBackgroundResource(R.color.feed_article_bg_dark)

                    nnItem.loadMoreTitle?.setTextColor(if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        nnItem.source.getColor(R.color.feed_article_title_dark)
                    } else {
                        nnItem.source.resources.getColor(R.color.feed_article_title_dark)
                    })
                } else {
                    nnItem.loadMoreLayout?.setBackgroundResource(R.color.feed_article_bg_light)

                    nnItem.loadMoreTitle?.setTextColor(if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        nnItem.source.getColor(R.color.feed_article_title_light)
                    } else {
                        nnItem.source.resources.getColor(R.color.feed_article_title_light)
                    })
                }

                // The other-feed button normally points to breaking news. When the user is already
                // in breaking news it points to the news break section instead.
                var altSection = context.getString(R.string.section_breaking_news)
                val section = TitleHelper.getSectionTitle(targetSection, context)

                // Search and non-search sections use different title and button texts. When
                // authorFilter is true, a non-search section shows the author wording instead of
                // the section name.
                if (loadMoreEnabled) {
                    if (targetSection != "search") {
                        nnItem.loadMoreTitle?.setText(context.getString(R.string.load_more_title_updatable))
                        if (authorFilter != true) {
                            nnItem.currentFeedButton?.setText(context.getString(R.string.load_more_current_section_title, section))
                        } else {
                            nnItem.currentFeedButton?.setText(context.getString(R.string.load_more_current_author_title))
                        }
                    } else {
                        nnItem.loadMoreTitle?.setText(context.getString(R.string.load_more_title_search_updatable))
                        nnItem.currentFeedButton?.setText(context.getString(R.string.load_more_current_section_title_search))
                    }

                    nnItem.currentFeedButton?.visibility = View.VISIBLE
                } else {
                    // When disabled, non-search sections hide the current-feed button. Search
                    // keeps the button visible and changes its text to contactus_visit_text.
                    if (targetSection != "search") {
                        nnItem.currentFeedButton?.visibility = View.GONE
                    } else {
                        nnItem.loadMoreTitle?.setText(context.getString(R.string.load_more_title_search_updatable))
                        nnItem.currentFeedButton?.setText(context.getString(R.string.contactus_visit_text))
                        nnItem.currentFeedButton?.visibility = View.VISIBLE
                    }
                }

                if (targetSection == altSection)
                    altSection = context.getString(R.string.section_news_break)

                // The search section never shows the other-feed button. Other sections label it
                // with the alternate section title and switch to that tab when it is tapped.
                if (targetSection != "search") {
                    val otherSectionTitle  = TitleHelper.getSectionTitle(altSection, null)
                    nnItem.otherFeedButton?.setText(context.getString(R.string.load_more_other_section_title, otherSectionTitle))
                    nnItem.otherFeedButton?.setOnClickListener(null)
                    nnItem.otherFeedButton?.setOnClickListener(View.OnClickListener { view ->
                        (fragContext as FeedActivity).highlightTab(altSection, true)
                    })
                } else {
                    nnItem.otherFeedButton?.visibility = View.GONE
                }

                // The old listener is removed first, because a recycled footer holder still
                // carries the listener from its last bind.
                nnItem.currentFeedButton?.setOnClickListener(null)
                nnItem.currentFeedButton?.setOnClickListener(object:View.OnClickListener {
                    override fun onClick(view:View) {

                        // A count of 1 in search means the list holds only the footer, with no
                        // results, so a browser intent is started. Every other case calls clear on
                        // the fragment context instead.
                        if (targetSection == "search" && getItemCount() == 1) {
                            try {
                                val webIntent = WebIntents.Companion!!.createBaseWebIntent(fragContext)
                                fragContext.startActivity(webIntent)
                            } catch(ace:ActivityNotFoundException) {
                                fragContext.runOnUiThread {
                                    Toast.makeText(fragContext,
                                            fragContext.getString(R.string.dialog_error_message_no_browser),
                                            Toast.LENGTH_LONG).show()
                                }
                            }

                        } else {
                            fragContext.clear()
                        }
                    }
                })
            }
        }
    }

    /**
     * Maps each view type id returned by getItemViewType to its layout and holder. Every id other
     * than the first-item and load-more ids falls back to the regular article row.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int):RecyclerView.ViewHolder {
        val ctx = context as BaseFragment

        return when(viewType) {
            R.id.feedArticleItemFirst -> {
                val viewRoot = LayoutInflater.from(context).inflate(R.layout.feed_list_item_first, viewGroup, false)
                FeedFirstViewHolder(viewRoot, ctx)
            }
            R.id.feedLoadMore -> {
                val viewRoot = LayoutInflater.from(context).inflate(R.layout.feed_list_item_more, viewGroup, false)
                LoadMoreViewHolder(viewRoot, ctx)
            }
            else -> {
                val viewRoot = LayoutInflater.from(context).inflate(R.layout.feed_list_item, viewGroup, false)
                FeedArticleViewHolder(viewRoot, ctx)
            }
        }
    }

    /**
     * Detaches the click listener that onBindViewHolder set on article rows, so a pooled view does
     * not keep its holder as listener.
     */
    override fun onViewRecycled(holder:RecyclerView.ViewHolder) {
        holder.itemView.setOnClickListener(null)
    }

    // Every section except "mynews" ends with a load-more row
    override fun getItemCount() = if (targetSection != "mynews") items.size + 1 else items.size

    /**
     * Example with 5 items outside "mynews": position 0 is the first-item type, 1 to 4 are regular
     * rows, and 5 is load-more. With 0 items, position 0 equals items.size, so it becomes
     * load-more and not a first item. In "mynews" every position is a regular row.
     */
    override fun getItemViewType(position:Int):Int {
        val viewId = if (targetSection != "mynews") {
            if ((position < 1) && (position != items.size)) {
                R.id.feedArticleItemFirst
            } else if (position == items.size) {
                R.id.feedLoadMore
            } else {
                R.id.feedArticleItem
            }
        } else {
            R.id.feedArticleItem
        }
        return viewId
    }

    /**
     * Increments page by one and does nothing else; no rebind or load is started here.
     */
    fun nextPage() { page += 1 }

    /**
     * Switching from enabled to disabled calls reload on the fragment context before storing the
     * new value. Enabling, or disabling when already disabled, only stores the value.
     */
    fun setLoadMoreEnabled(shouldEnable:Boolean) {
        if (!shouldEnable) {
            if (loadMoreEnabled != shouldEnable) {
                (context as BaseFragment).reload()
            }
        }
        loadMoreEnabled = shouldEnable
    }
}
