/*
 * Callback receiving a Session together with a boolean refresh flag.
 */
package app.listeners;

import app.model.Session;

public interface ItemSelectListener
{
	public void onItemSelected(Session session, boolean wantsRefresh);

}
