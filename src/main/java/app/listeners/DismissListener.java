/*
 * Single-method, no-argument callback contract implemented by notified objects.
 */
package app.listeners;

public interface DismissListener
{
	public void onDismiss();

}
