package app.listeners;

import app.model.ArticleRecord;

import java.util.List;

public interface SelectionListener
{
	public void onSelected(String aGroup, Boolean aCheck,
						List<ArticleRecord> anArticles);

}
