/*
 * Callback receiving a list of FeedItem objects or any of their subtypes.
 */
package app.listeners;

import app.model.FeedItem;

import java.util.List;

public interface ItemsListener
{
	public void onItemsLoaded(List<? extends FeedItem> items);
}
