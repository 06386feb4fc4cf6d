/*
 * Callback pair of no-argument methods for start and stop notifications.
 */
package app.listeners;

public interface LifecycleListener
{
	public void onStarted();


	public void onStopped();

}
