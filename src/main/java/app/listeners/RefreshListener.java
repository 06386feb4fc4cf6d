/*
 * Single no-argument callback contract invoked by whoever holds the listener.
 */
package app.listeners;

public interface RefreshListener
{
	public void onRefresh();

}
