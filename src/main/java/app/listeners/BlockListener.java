package app.listeners;

import app.model.ReaderSettings;

public interface BlockListener
{
	public void onBlock(ReaderSettings aBlock);


	public void onEmpty();

}
