/*
 * Callback receiving a section, a nullable Boolean flag and article records.
 */
package app.listeners;

import app.model.ArticleRecord;

import java.util.List;

public interface SelectionListener
{
	public void onSelected(String aSection, Boolean aCheck,
						List<ArticleRecord> anArticles);

}
