/*
 * Callback pair: one method receives ReaderSettings, the other takes no arguments.
 */
package app.listeners;

import app.model.ReaderSettings;

public interface BlockListener
{
	public void onBlock(ReaderSettings aSettings);


	public void onEmpty();

}
