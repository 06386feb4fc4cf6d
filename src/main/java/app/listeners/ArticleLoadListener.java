package app.listeners;

import app.model.Session;

public interface ArticleLoadListener
{
	public void onArticle(Session aSession);


	public void onLoading();
}
