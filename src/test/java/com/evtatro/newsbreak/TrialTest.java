/*
 * Checks that the trial activity is registered, launches it through Host, and compares the first
 * view of its layout with the trial text resource.
 */
package com.evtatro.newsbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trial screen, as the manifest declares it, opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {
    @Test
    public void opensWithItsLayout() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(ctx, "com.evtatro.newsbreak.TrialActivity");
        // resolveActivity gives null for an activity that is not registered, so that case fails
        // here, before any launch.
        assertNotNull(ctx.getPackageManager().resolveActivity(intent, 0));
        Activity trial = Host.launch(intent);
        // The content frame's first child is the root of the inflated layout, and its own first
        // child must be the TextView.
        ViewGroup layout = (ViewGroup) ((ViewGroup) trial.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(trial.getString(R.string.layout_trial_text), ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
