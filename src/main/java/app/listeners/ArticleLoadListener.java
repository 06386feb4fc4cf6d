/*
 * Callback pair: one method receives a Session, the other takes nothing.
 */
package app.listeners;

import app.model.Session;

public interface ArticleLoadListener
{
	public void onUserLoaded(Session aSession);


	public void onNoUser();
}
