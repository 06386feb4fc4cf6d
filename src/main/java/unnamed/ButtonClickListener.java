/*
 * Sends a click to one of two SubscriberActivity actions, chosen by an integer fixed at
 * construction.
 */
package unnamed;

import android.view.View;

import com.evtatro.newsbreak.SubscriberActivity;

/**
 * Click listener for {@link SubscriberActivity}'s buttons; {@code kind} 0 starts the login, 1 goes
 * back.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * The owner is typed Object and cast to SubscriberActivity on each click, so an owner of any
     * other type throws ClassCastException only when clicked.
     */
    public final Object owner;

    public ButtonClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                SubscriberActivity.startLogin((SubscriberActivity)owner);
            break;
            case 1:
                ((SubscriberActivity)owner).finish();
            break;
            default:
                // Any kind other than 0 or 1 reaches throw null, which raises a
                // NullPointerException on click.
                throw null;
        }
    }
}
