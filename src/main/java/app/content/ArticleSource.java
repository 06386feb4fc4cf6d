/*
 * Contract for a source that exposes a screen name, article records, clearing and reloading.
 */
package app.content;

import app.model.ArticleRecord;

import java.util.List;

public interface ArticleSource
{
	public String getScreenName();


	public List<ArticleRecord> getBlocks();


	public void clear();

	void reload();
}
