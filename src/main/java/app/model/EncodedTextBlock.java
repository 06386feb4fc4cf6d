/*
 * Turns URL-encoded HTML into a themed text div. render trims the raw string to the span between
 * the first opening div tag and the last closing one, URL-decodes that span as UTF-8, and wraps it
 * with theme and font-size classes.
 */
package app.model;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class EncodedTextBlock implements ContentBlock
{
	@Override
	public String render(Integer aColumnSetting, Integer aFontSetting, String aTheme)
	{
		String html = encodedContent;

		// Only keep the content inside the wrapper elements.
		String contentStartTag = "<div>";
		String contentEndTag = "</div>";
		// The tags are searched in the still-encoded text, and an absent tag leaves that end
		// untrimmed; for example "<div>a%20b" keeps "a%20b", which decodes to "a b".
		int start = html.indexOf(contentStartTag);
		if (start != -1)
		{
			html = html.substring(start + contentStartTag.length());
		}
		int end = html.lastIndexOf(contentEndTag);
		if (end != -1)
		{
			html = html.substring(0, end);
		}

		html = new StringBuilder()
				.append("<div class=\"text ")
				.append(aTheme)
				.append(" size-").append(aFontSetting)
				.append("\">")
				.append(decodedUTF8(html))
				.append("</div>")
				.toString();

		return html;
	}


	public EncodedTextBlock(String anEncodedContent)
	{
		encodedContent = anEncodedContent;
	}


	private String decodedUTF8(String uncoded)
	{
		String decodedString = "";

		try
		{
			String enc = "UTF-8";  //Or any other supported character set

			decodedString = URLDecoder.decode(uncoded, enc);
		}
		catch (UnsupportedEncodingException e)
		{
			Log.w("NewsBreak-WebContent","UTF-8 encoding is unsupported");
		}

		// An unsupported charset leaves this empty, so render then wraps nothing.
		return decodedString;
	}

	/* ===== Instance Variables ================================================================ */
	public String encodedContent;
}
