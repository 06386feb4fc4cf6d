/*
 * Shows the activity_trial layout and does nothing else.
 */
package com.evtatro.newsbreak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class TrialActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial);
    }
}
