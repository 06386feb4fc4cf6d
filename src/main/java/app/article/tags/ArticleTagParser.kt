/*
 * Turns an article's HTML body into an ordered list of content blocks, replacing bracketed image,
 * quote and slideshow tags and <video> elements with media blocks. parseArticle is the entry
 * point: it splits the text into paragraphs, loads the image, video, slideshow, quote and factbox
 * arrays from the article JSON into the lateinit fields and resets the cursors, then runs
 * splitText on each paragraph and on each factbox body. splitText repeatedly asks findNextTag for
 * the earliest marker and hands it to buildTagItems, which takes the next item from the matching
 * list by advancing a shared cursor. Media are therefore assigned by order of appearance, and the
 * builders return empty lists if parseArticle has not filled the fields first.
 */
package app.article.tags

import android.content.Context
import android.util.Log
import app.model.Article
import app.model.ContentBlock
import app.model.EncodedTextBlock
import app.model.FactBoxBlock
import app.model.GalleryBlock
import app.model.ImageBlock
import app.model.ImageMetadata
import app.model.QuoteBlock
import app.model.VideoBlock
import app.model.VideoMetadata
import app.news.util.HtmlParagraphs
import com.evtatro.newsbreak.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * Parse article tag and return tag elements in order
 */
class ArticleTagParser(
    val context: Context,
    val articleContent: Article?
) {
    /**
     * findNextTag matches these case-insensitively, but it always returns the exact list entry,
     * which is what the when in buildTagItems compares against; no entry occurs inside another, so
     * (imageTagJumbo) is never found as a shorter tag.
     */
    val tagNames = listOf(
        "(imageTag)",
        "(imageTagJumbo)",
        "(imageTagFull)",
        "(imageTagLeft)",
        "(imageTagRight)",
        "(wfpslideShow)",
        "(quoteTag)",
        "(pullQuoteFull)"
    )

    /**
     * Falls back from text_body to description, then to an empty string when neither key is
     * present or there is no article.
     */
    val articleText: String = articleContent?.let {
        when (true) {
            it.jsonContent.has("text_body") -> it.jsonContent.optString("text_body")
            it.jsonContent.has("description") -> it.jsonContent.optString("description")
            else -> ""
        }
    } ?: ""

    /**
     * Holds the successfully parsed imageContainer entries in array order; imageIndex points at
     * the next one, so the n-th image tag in the text gets the n-th such image.
     */
    lateinit var images: List<ImageMetadata>
    var imageIndex = 0
    lateinit var videos: Map<String, VideoMetadata>
    lateinit var slideshows: List<String>
    var slideshowIndex = 0
    lateinit var quotes: List<String>
    var quoteIndex = 0
    /**
     * Raw JSON strings, turned into fact boxes only after every paragraph has been split.
     */
    lateinit var facts: List<String>

    /**
     * Returns the index just past the earliest marker in text together with that marker, or (-1,
     * "") when there is none. A bracketed tag wins unless a <video> element starts before it; for
     * example, "<div>abc(imageTag)def</div>" has the tag at 8, giving (18, "(imageTag)").
     */
    fun findNextTag(text: String): Pair<Int, String> {
        if (text.length <= 0) {
            return Pair(-1, "")
        }
        // Find and extract tags matching to tagNames
        val lowestIndex = tagNames.fold(
            initial = Pair(text.length, "")
        ) { result, tag ->
            val tagIndex = text.indexOf(tag, startIndex = 0, ignoreCase = true)
            // The strict > keeps the earlier list entry on a tie, and a tag absent from the text
            // (index -1) never replaces the running result.
            when (result.first > tagIndex && tagIndex > -1) {
                true -> Pair(tagIndex, tag)
                else -> result
            }
        }
        // Video elements are looked for when no bracketed tag is present or one starts before the
        // earliest bracketed tag, so tags and videos are handled in text order.
        if (lowestIndex.first == text.length ||
            Pattern.compile("<video\\s+id=\"([\\w\\-]+)\">\\S*</video>").matcher(text).let { it.find() && it.start() < lowestIndex.first }) {
            // Find and extract video tag, not standard tag
            val videoResult = Pattern.compile(
                "<video\\s+id=\"([\\w\\-]+)\">\\S*</video>",
                Pattern.UNICODE_CASE
            ).let {
                // Matching runs on the text without its wrapping div, but the match is looked up
                // again in the unstripped text, so the returned index is relative to the caller's
                // text.
                val strippedText = text.removePrefix("<div>").removeSuffix("</div>")
                it.matcher(strippedText)
            }.let {
                when (it.find() && it.groupCount() == 1) {
                    // The pattern has exactly one group, the id; a null id or empty match gives
                    // null, and the method then reports no marker.
                    true -> it.group(0)?.takeIf { match -> it.group(1) != null && match.isNotEmpty() }?.let {
                        Pair(text.indexOf(it), it)
                    }
                    else -> null
                }
            } ?: return Pair(-1, "")
            // Like the bracketed branch, this returns the marker's end, so splitText can find its
            // start by subtracting the marker length.
            return Pair(videoResult.first + videoResult.second.length, videoResult.second)
        }
        return Pair(lowestIndex.first + lowestIndex.second.length, lowestIndex.second)
    }

    /**
     * Builds the blocks for one marker, where text is the remaining text that contains it. A video
     * marker is resolved by the first <video> id in text against videos, giving nothing when the
     * id is unknown; bracketed tags take the next slideshow, quote or image. Failures are printed
     * and yield an empty list.
     */
    fun buildTagItems(text: String, tag: String): List<ContentBlock> {
        // Handle <video></video> tags
        val retValue = when (true) {
            // Only a tag that is itself a video element gives a video block; a bracketed tag is
            // built by its name below even when a video follows it in the text.
            Pattern.compile("<video\\s+id=\"([\\w\\-]+)\">\\S*</video>")
                .matcher(tag)
                .let { it.find() && it.groupCount() == 1 && it.group(1) != null } -> {
                try {
                    if (text.isNotEmpty()) {
                        Pattern.compile("<video\\s+id=\"([\\w\\-]+)\">\\S*</video>")
                            .matcher(text)
                            .let {
                                if (!it.find() || it.groupCount() != 1) {
                                    throw Exception("Video doesn't match regexp")
                                }
                                Pair(it.group(1), "")
                            }
                            .let {
                                val videoId = it.first
                                videoId?.let {
                                    when (val video = videos.get(it)) {
                                        null -> listOf()
                                        else -> listOf(VideoBlock(video))
                                    }
                                } ?: throw Exception("Video not having id")
                            }
                    } else {
                        listOf()
                    }
                } catch (e: Exception) {
                    println("Can't prepare article video:")
                    println(e.localizedMessage)
                    listOf()
                }
            }
            // Strings that are neither a video element nor an exact tagNames entry produce no
            // block.
            tagNames.none { it.contentEquals(tag) } -> listOf()
            else -> {
                when(tag) {
                    "(wfpslideShow)" -> {
                        if (text.isNotEmpty()) {
                            try {
                                val retValue = slideshows[slideshowIndex]
                                slideshowIndex += 1
                                // slideshowIndex has already been advanced, so the block gets a
                                // 1-based position: the first slideshow tag passes 1.
                                listOf(GalleryBlock(retValue, articleContent?.articleId, slideshowIndex))
                            } catch (e: Exception) {
                                println("Can't prepare article slideshow")
                                listOf()
                            }
                        } else {
                            listOf()
                        }
                    }
                    "(pullQuoteFull)" -> buildQuoteItems(text)
                    "(quoteTag)" -> buildQuoteItems(text)
                    "(imageTag)" -> buildImageItems(text, "")
                    "(imageTagJumbo)" -> buildImageItems(text, "jumbo")
                    "(imageTagRight)" -> buildImageItems(text, "right")
                    "(imageTagFull)" -> buildImageItems(text, "full")
                    "(imageTagLeft)" -> buildImageItems(text, "left")
                    else -> listOf()
                }
            }
        }
        return retValue
    }

    /**
     * The cursor moves only when an image was found, so once the list runs out every further image
     * tag yields nothing. type carries the layout chosen by the tag, empty for a plain (imageTag).
     */
    fun buildImageItems(text: String, type: String): List<ContentBlock> {
        return if (text.isNotEmpty()) {
            try {
                val image = images[imageIndex]
                imageIndex += 1
                listOf(ImageBlock(image, type, null, 4))
            } catch (e: Exception) {
                println("Can't prepare article image")
                listOf()
            }
        } else {
            listOf()
        }
    }

    /**
     * (quoteTag) and (pullQuoteFull) both draw from this one pull quote list, so their order in
     * the text decides which quote each receives.
     */
    fun buildQuoteItems(text: String): List<ContentBlock> {
        return if (text.isNotEmpty()) {
            try {
                val retValue = quotes[quoteIndex]
                quoteIndex += 1
                listOf(QuoteBlock(retValue))
            } catch (e: Exception) {
                println("Can't prepare article quote")
                listOf()
            }
        } else {
            listOf()
        }
    }

    /**
     * Must run before the builders, since it assigns every lateinit container and resets the
     * cursors; calling it again restarts assignment from the first item. An exception not caught
     * per entry, such as a container that is not a JSONArray, stops parsing and returns the blocks
     * built so far.
     */
    fun parseArticle(splitByP: Boolean?): List<ContentBlock> {
        val items: MutableList<ContentBlock> = mutableListOf()
        var currItem: String? = null
        try {
            // Split the text into paragraphs, or into "|"-separated parts wrapped in <div>
            val paragraphs = when (true == splitByP) {
                true -> HtmlParagraphs.splitParagraphs(articleText)
                false -> articleText.split("|").map { "<div>$it</div>" }
            }

            // Initialize image container
            images = articleContent.let {
                when {
                    it != null && it.hasKey("imageContainer") -> {
                        val retValue = mutableListOf<ImageMetadata>()
                        // A non-array value makes this cast throw and ends the whole parse,
                        // whereas a malformed entry is only skipped, shifting every later image
                        // one tag earlier.
                        val images = it.getJsonValue("imageContainer") as JSONArray
                        (0 until images.length()).forEach { image ->
                            try {
                                val imageObject = images.getJSONObject(image)
                                retValue.add(ImageMetadata(imageObject))
                            } catch (e: JSONException) {
                                println("Invalid image metadata")
                            }
                        }
                        retValue
                    }
                    else -> mutableListOf()
                }
            }
            imageIndex = 0

            // Initialize videos container
            videos = articleContent.let {
                when {
                    it != null && it.hasKey("video") -> {
                        val retValue = mutableMapOf<String, VideoMetadata>()
                        val videos = it.getJsonValue("video") as JSONArray
                        (0 until videos.length()).forEach { videoIndex ->
                            try {
                                val videoObject = videos.getJSONObject(videoIndex)
                                val videoMetadata = VideoMetadata(videoObject)
                                // A later entry with the same id replaces an earlier one.
                                retValue[videoMetadata.getVideoId()] = videoMetadata
                            } catch (e: JSONException) {
                                println("Invalid image metadata")
                            }
                        }
                        retValue
                    }
                    else -> mutableMapOf()
                }
            }

            // Initialize slide show container
            slideshows = articleContent.let {
                when {
                    it != null && it.hasKey("slideshow") -> {
                        val slideshowList = mutableListOf<String>()
                        val slideshowContent = it.getJsonValue("slideshow") as JSONArray
                        (0 until slideshowContent.length()).forEach { i ->
                            try {
                                slideshowList.add(slideshowContent.getString(i))
                            } catch (e: JSONException) {
                                println("Invalid slideshow content")
                            }
                        }
                        slideshowList
                    }
                    else -> mutableListOf()
                }
            }
            slideshowIndex = 0

            // Initialize quotes container
            quotes = articleContent.let {
                when {
                    it != null && it.hasKey("pull_quotes") -> {
                        val quoteList = mutableListOf<String>()
                        val quoteContent = it.getJsonValue("pull_quotes") as JSONArray
                        (0 until quoteContent.length()).forEach { i ->
                            try {
                                quoteList.add(quoteContent.getString(i))
                            } catch (e: JSONException) {
                                println("Invalid quote content")
                            }
                        }
                        quoteList
                    }
                    else -> mutableListOf()
                }
            }
            quoteIndex = 0

            // Initialize facts container
            facts = articleContent.let {
                when {
                    it != null && it.hasKey("factbox") -> {
                        val factList = mutableListOf<String>()
                        val factContent = it.getJsonValue("factbox") as JSONArray
                        (0 until factContent.length()).forEach { i ->
                            try {
                                factList.add(factContent.getString(i))
                            } catch (e: JSONException) {
                                println("Invalid quote content")
                            }
                        }
                        factList
                    }
                    else -> mutableListOf()
                }
            }

            // Cursors carry across paragraphs, and currItem records the paragraph in progress for
            // the failure message.
            paragraphs.forEach {
                currItem = it
                items += splitText(it)
            }

            // Facts are parsed separately from the article text
            facts.forEach {
                // Each entry must be a JSON string with both title and content; a missing key logs
                // a warning and skips only that entry.
                try {
                    val fact = JSONObject(it)
                    val factContent = fact.getString("content")
                    val factTitle = fact.getString("title")
                    val factItem = FactBoxBlock(factTitle, factContent)
                    if (factItem.hasContent()) {
                        // Fact box bodies share the cursors, so tags inside them take media after
                        // all those used by the article text.
                        factItem.children = splitText(factContent)
                        items += factItem
                    }
                } catch (e: JSONException) {
                    val appName = context.getString(R.string.app_name)
                    Log.w(appName, "Can't parse fact from factbox")
                }
            }
        } catch (e: Exception) {
            // currItem is still null when the failure happens while loading the containers, so the
            // whole text is logged; otherwise the last paragraph started is logged.
            val noCurrentItem = currItem.isNullOrEmpty()
            val warning = if (noCurrentItem) {
                "Can't split\n" + articleText + "\nto tags reliably"
            } else {
                "Can't parse article tag from string:\n" + currItem
            }
            val appName = context.getString(R.string.app_name)
            Log.w(appName, warning)
        }
        return items
    }

    /**
     * Splits one paragraph into text and marker blocks in text order. For
     * "<div>Hello(quoteTag)World</div>", findNextTag gives (20, "(quoteTag)"), so "<div>Hello"
     * becomes a text block followed by the next quote, and the rest "World</div>" has no marker
     * and is emitted as one text block.
     */
    fun splitText(text: String): List<ContentBlock> {
        var retValue = mutableListOf<ContentBlock>()
        var previousIndex = 0
        var tagText = text
        // Each pass emits the text before one tag and the tag, then keeps the text after it. When
        // no tag is left, the rest is emitted as one text block and the -1 ends the loop; a rest
        // that is only the paragraph's closing </div> ends it too.
        while (-1 != previousIndex && tagText.removeSuffix("</div>").isNotEmpty()) {
            // This (-1, empty) default is used when findNextTag or a builder throws, which ends
            // the loop and drops the remaining text.
            val nextTagObject = Pair(-1, listOf<ContentBlock>()).let {
                try {
                    val textParts = findNextTag(tagText)
                    // End index minus marker length is where the marker starts, so the preceding
                    // text excludes it; a prefix that is only the opening <div> adds no text
                    // block.
                    when (true) {
                        (textParts.first < 0) -> Pair(textParts.first, listOf(EncodedTextBlock(tagText)))
                        (textParts.first > -1) -> Pair(textParts.first, tagText.substring(0, textParts.first - textParts.second.length)
                            .let { if (it.removePrefix("<div>").isEmpty()) listOf() else listOf(EncodedTextBlock(it)) } + buildTagItems(tagText, textParts.second))
                        else -> it
                    }
                } catch (e: Exception) {
                    it
                }
            }
            retValue.addAll(nextTagObject.second)
            // Cut this tag off the text
            previousIndex = nextTagObject.first
            // A negative or too large index leaves an empty remainder instead of letting substring
            // throw, so the loop stops.
            tagText = when (tagText.isNotEmpty() && previousIndex >= 0 && tagText.length >= previousIndex) {
                true -> tagText.substring(previousIndex)
                else -> ""
            }
        }
        return retValue
    }
}
