/*
 * Wraps the stored text in a span carrying quote, theme and font-size classes; the column setting
 * is ignored.
 */
package app.model;

public final class QuoteBlock implements ContentBlock
{
	public QuoteBlock(String aText)
	{
		text = aText;
	}


	/* === ContentBlock implementation === */

	@Override
	public String render(Integer aColumnSetting, Integer aFontSetting, String aTheme)
	{
		// A null theme or font setting appears as the word null in the class list.
		String html = new StringBuilder()
				.append("<span class=\"quote ")
				.append(aTheme)
				.append(" size-")
				.append(aFontSetting)
				.append("\">")
				.append(text)
				.append("</span>")
				.toString();

		return html;
	}


	/* ===== Instance Variables ================================================================ */

	public final String text;
}
