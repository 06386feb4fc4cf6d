package app.backpress;

import androidx.activity.OnBackPressedDispatcher;

import androidx.lifecycle.LifecycleOwner;

/**
 * Owner of an {@link OnBackPressedDispatcher}.
 *
 */
public interface BackPressedOwner extends LifecycleOwner {
    /**
     * Returns the {@link OnBackPressedDispatcher} of this owner.
     *
     * @return the {@link OnBackPressedDispatcher}.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
