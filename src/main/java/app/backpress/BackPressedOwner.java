package app.backpress;

import androidx.activity.OnBackPressedDispatcher;

import app.components.ComponentOwner;

/**
 * Owner of an {@link OnBackPressedDispatcher}.
 *
 */
public interface BackPressedOwner extends ComponentOwner {
    /**
     * Returns the {@link OnBackPressedDispatcher} of this owner.
     *
     * @return the {@link OnBackPressedDispatcher}.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
