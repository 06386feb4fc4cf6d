/*
 * Extends Article with read, bookmarked and last-updated state. toString serializes the whole
 * record as JSON text by parsing the base class's string form and adding those three fields as
 * read, bookmarked and last_updated.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class ArticleRecord extends Article
{
	public ArticleRecord(long aRowId, String anArticleId, String aSection,
						int aRead, int aBookmarked,
						long aLastUpdated, String aJsonArticle)
	{
		super(aRowId, anArticleId, aSection, aJsonArticle);
		lastUpdated = aLastUpdated;
		// Only exactly 1 counts as true, so a stored 2 or -1 gives false.
		read = (aRead == 1);
		bookmarked = (aBookmarked == 1);
	}


	/* === Java Methods === */

	@Override
	public String toString()
	{
		JSONObject articleJson = null;
		try
		{
			articleJson = new JSONObject(super.toString());
			// A failing put ends the additions, so the later fields are left out of the output.
			try
			{
				articleJson.put("read", (read ? 1 : 0));
				articleJson.put("bookmarked", (bookmarked ? 1 : 0));
				articleJson.put("last_updated", lastUpdated);
			}
			catch (final JSONException ignored)
			{ }
		}
		catch (final JSONException noBacking)
		{
			// toString cannot declare the checked exception, so it is rethrown unchecked
			throw ArticleRecord.<RuntimeException>sneakyThrow(noBacking);
		}
		return articleJson.toString();
	}


	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}


	/* ===== Instance Variables ================================================================ */
	public long lastUpdated;

	public boolean read;

	public boolean bookmarked;
}
