/*
 * Callback contract that hands a JSONObject to the implementer.
 */
package app.listeners;

import org.json.JSONObject;

public interface JsonListener
{
	public void onJsonReceived(JSONObject json);

}
