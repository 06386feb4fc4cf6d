/*
 * Holds a list row's title text view and switch, looked up by id once when the holder is built, so
 * binding code reads the fields instead of searching the row again.
 */
package app.feed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.suke.widget.SwitchButton;

import app.ViewIds;

public final class CustomFeedViewHolder extends RecyclerView.ViewHolder {
  public final TextView customFeedTitleView;
  public final SwitchButton customFeedSwitch;

  public CustomFeedViewHolder(View itemView) {
    super(itemView);
    customFeedTitleView = itemView.findViewById(ViewIds.customFeedTitle);
    customFeedSwitch    = itemView.findViewById(ViewIds.customFeedIndicator);
  }
}
