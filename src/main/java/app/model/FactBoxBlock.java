/*
 * Renders a titled fact box as nested divs. It produces markup only when the title or the body is
 * non-empty. The title div is written from title, and the content div's inner HTML comes from
 * rendering each child block in order.
 */
package app.model;

import java.util.Collections;
import java.util.List;

public final class FactBoxBlock implements ContentBlock
{
	public FactBoxBlock(String aTitle, String aBody)
	{
		this.title = aTitle;
		this.body = aBody;
		// Starts with no children, so the content div stays empty until children is replaced.
		children = Collections.emptyList();
	}


	public final boolean hasContent()
	{
		boolean result = (title != null && title.length() != 0) ||
						(body != null && body.length() != 0);
		return result;
	}


	/* ===
	 * ContentBlock implementation
	 * === */

	@Override
	public String render(Integer aColumnSetting, Integer aFontSetting, String aTheme)
	{
		String html = "";

		if (hasContent())
		{
			html = new StringBuilder(html)
					.append("<div class=\"factbox ").append(aTheme).append("\">")
					.toString();
			if (title != null && title.length() != 0)
			{
				html = new StringBuilder(html)
						.append("<div class=\"title size-").append(aFontSetting).append("\">")
						.append(title)
						.append("</div>")
						.toString();
			}
			// The body text only decides whether the content div appears; none of that text is
			// written into the markup.
			if (body != null && body.length() != 0)
			{
				html = new StringBuilder(html)
						.append("<div class=\"content size-").append(aFontSetting).append("\">")
						.toString();
				for (ContentBlock grandChild : children)
				{
					html = new StringBuilder(html)
							.append(grandChild.render(aColumnSetting, aFontSetting, aTheme))
							.toString();
				}
				html = html + "</div>";
			}

			html = new StringBuilder(html)
					.append("</div>")
					.toString();
		}

		return html;
	}


	/* ===== Instance Variables ================================================================ */
	public final String title;

	public final String body;

	public List<? extends ContentBlock> children;
}
