package com.evtatro.newsbreak;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.SubscriberButtonListener;
import app.cookie.SubscribeClickListener;
import app.listeners.DismissListener;
import app.tabs.ErrorDialog;

import w.b.k.h;

import z.j.b.g;

/**
 * Sign-in screen. The subscriber button has its own listener, while the trial button and the
 * footer share one subscribe action.
 */
public final class SigninActivity extends h implements DismissListener {

    public Button subscriberButton;

    public Button trialButton;

    public TextView footer;

    public Bundle errorState = new Bundle();

    public ErrorDialog errorDialog;

    /**
     * One instance is set on both the trial button and the footer.
     */
    public View.OnClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signin);

        // Find the buttons and the footer
        View findViewById = findViewById(R.id.signinBlockSubscriberBtn);
        g.b(findViewById, "findViewById(R.id.signinBlockSubscriberBtn)");
        this.subscriberButton = (Button) findViewById;
        findViewById = findViewById(R.id.signinGroupTrialBtn);
        g.b(findViewById, "findViewById(R.id.signinGroupTrialBtn)");
        this.trialButton = (Button) findViewById;
        findViewById = findViewById(R.id.newsBreakAvailableFooterSignin);
        g.b(findViewById, "findViewById(R.id.newsBreakAvailableFooterSignin)");
        this.footer = (TextView) findViewById;

        ErrorDialog errDlg = new ErrorDialog();
        ErrorDialog.attach(errDlg, this, R.id.signinLayout, null, 4);
        errorDialog = errDlg;

        // Shared action for the trial button and the footer
        clickListener = new SubscribeClickListener(this, errDlg, errorState);

        // Set the button font
        Typeface typeface = v.a.a.a.a.L(this, R.font.lato_regular);
        // Fields are checked in order: subscriber, trial, footer. The first null one ends the
        // method by throwing, and listeners after it are not set.
        Button button = subscriberButton;
        if (button != null) {
            button.setTypeface(typeface);
            button = trialButton;
            if (button != null) {
                button.setTypeface(typeface);
                Button button2 = subscriberButton;
                if (button2 != null) {
                    button2.setOnClickListener(new SubscriberButtonListener(this));
                    Button button3 = trialButton;
                    if (button3 != null) {
                        button3.setOnClickListener(clickListener);
                        TextView textView = footer;
                        if (textView != null) {
                            textView.setOnClickListener(clickListener);
                            return;
                        } else {
                            g.g("footer");
                            throw null;
                        }
                    }
                    g.g("trialBtn");
                    throw null;
                }
                g.g("subscriberBtn");
                throw null;
            }
            g.g("trialBtn");
            throw null;
        }
        g.g("subscriberBtn");
        throw null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            g.f("savedInstanceState");
            throw null;
        }
        super.onRestoreInstanceState(savedInstanceState);
        errorState = new Bundle();
        String title = savedInstanceState.getString(getString(R.string.state_error_title));
        String message = savedInstanceState.getString(getString(R.string.state_error_message));
        // Restores only when both title and message are non-empty. Otherwise errorState stays
        // empty.
        if ((title != null && title.length() > 0) && message != null && message.length() > 0) {
            Bundle bundle = errorState;
            if (bundle != null) {
                bundle.putString(getString(R.string.state_error_title), title);
            }
            bundle = errorState;
            if (bundle != null) {
                bundle.putString(getString(R.string.state_error_message), message);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            g.f("outState");
            throw null;
        }
        super.onSaveInstanceState(outState);
        // Writes keys only for a pending error. A missing key reads back as null on restore.
        if (errorState != null && !errorState.isEmpty()) {
            String string = getString(R.string.state_error_title);
            Bundle bundle = errorState;
            outState.putString(string, bundle != null ? bundle.getString(getString(R.string.state_error_title)) : null);
            string = getString(R.string.state_error_message);
            Bundle bundle2 = errorState;
            outState.putString(string, bundle2 != null ? bundle2.getString(getString(R.string.state_error_message)) : null);
        }
    }

    @Override
    public void onDestroy() {
        ErrorDialog errorDialog = this.errorDialog;
        if (errorDialog != null) {
            // The dialog is hidden before super.onDestroy runs.
            errorDialog.hide();
            super.onDestroy();
        } else {
            g.g("mErrorDialog");
            throw null;
        }
    }

    /**
     * Emptying the state stops onResume from showing the dialog again.
     */
    @Override public void onDismiss() {
        errorState = new Bundle();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the restored error on every resume until it is dismissed.
        if ((errorState != null && !errorState.isEmpty())) {
            ErrorDialog errorDialog = this.errorDialog;
            if (errorDialog != null) {
                Bundle bundle = errorState;
                String str = bundle != null ? bundle.getString(getString(R.string.state_error_title)) : null;
                bundle = errorState;
                errorDialog.show(bundle, str, bundle != null ? bundle.getString(getString(R.string.state_error_message)) : null);
            } else {
                g.g("mErrorDialog");
                throw null;
            }
        }
    }
}
