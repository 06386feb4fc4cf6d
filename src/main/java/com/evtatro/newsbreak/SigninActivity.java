/*
 * Sign-in screen with a subscriber button, a trial button and a footer. The subscriber button gets
 * a SubscriberSigninClickListener. The trial button and the footer share one
 * SubscribeClickListener built with errorDialog and errorState. onCreate finds the three views,
 * attaches the dialog and wires every listener; any null view reference ends in a Kotlin runtime
 * exception. A pending error title and message survive recreation through onSaveInstanceState and
 * onRestoreInstanceState. onResume shows them and onDismiss drops them.
 */
package com.evtatro.newsbreak;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.SubscriberSigninClickListener;
import app.listeners.DismissListener;
import app.tabs.ErrorDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.Intrinsics;

public final class SigninActivity extends AppCompatActivity implements DismissListener {

    public Button subscriberButton;

    public Button trialButton;

    public TextView footer;

    /**
     * An empty bundle means no pending error. It is cleared in place and never replaced, because
     * clickListener holds this same object.
     */
    public Bundle errorState = new Bundle();

    public ErrorDialog errorDialog;

    /**
     * One listener object serves both trialButton and footer, so the two share errorDialog and
     * errorState.
     */
    public View.OnClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signin);

        // Find the buttons and the footer
        View view = findViewById(R.id.signinBlockSubscriberBtn);
        // Each lookup throws at once if the layout lacks the id, before any listener is set.
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.signinBlockSubscriberBtn)");
        this.subscriberButton = (Button) view;
        view = findViewById(R.id.signinGroupTrialBtn);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.signinGroupTrialBtn)");
        this.trialButton = (Button) view;
        view = findViewById(R.id.newsBreakAvailableFooterSignin);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.newsBreakAvailableFooterSignin)");
        this.footer = (TextView) view;

        ErrorDialog errDlg = new ErrorDialog();
        ErrorDialog.attach$default(errDlg, this, R.id.signinLayout, null, 4);
        // errDlg, not the field, goes to the listener below; both refer to the same dialog.
        errorDialog = errDlg;

        // Shared action for the trial button and the footer
        clickListener = new app.cookie.SubscribeClickListener(this, errDlg, errorState);

        // Set the button font
        Typeface typeface = ResourcesCompat.getFont(this, R.font.lato_regular);
        // The nesting sets both fonts first and then the listeners. Each else path throws the
        // uninitialized-property exception for the field that is null.
        Button button = subscriberButton;
        if (button != null) {
            button.setTypeface(typeface);
            button = trialButton;
            if (button != null) {
                button.setTypeface(typeface);
                Button button2 = subscriberButton;
                if (button2 != null) {
                    button2.setOnClickListener(new SubscriberSigninClickListener(this));
                    Button button3 = trialButton;
                    if (button3 != null) {
                        button3.setOnClickListener(clickListener);
                        TextView textView = footer;
                        if (textView != null) {
                            textView.setOnClickListener(clickListener);
                            // Normal exit, reached once all three views are wired.
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("footer");
                            throw null;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("trialBtn");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("subscriberBtn");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("trialBtn");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("subscriberBtn");
        throw null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
            throw null;
        }
        super.onRestoreInstanceState(savedInstanceState);
        // Drops any earlier error before the saved pair is read.
        errorState.clear();
        String title = savedInstanceState.getString(getString(R.string.state_error_title));
        String message = savedInstanceState.getString(getString(R.string.state_error_message));
        // Both strings are copied back only when each is non-empty; one null or empty string
        // leaves the bundle empty.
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
            Intrinsics.checkNotNullParameter(outState, "outState");
            throw null;
        }
        super.onSaveInstanceState(outState);
        // Writes the pair only when an error is pending.
        if (errorState != null && !errorState.isEmpty()) {
            String key = getString(R.string.state_error_title);
            Bundle bundle = errorState;
            outState.putString(key, bundle != null ? bundle.getString(getString(R.string.state_error_title)) : null);
            key = getString(R.string.state_error_message);
            Bundle bundle2 = errorState;
            outState.putString(key, bundle2 != null ? bundle2.getString(getString(R.string.state_error_message)) : null);
        }
    }

    @Override
    public void onDestroy() {
        ErrorDialog errorDialog = this.errorDialog;
        if (errorDialog != null) {
            // The dialog is hidden before the activity's own teardown.
            errorDialog.hide();
            super.onDestroy();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mErrorDialog");
            throw null;
        }
    }

    /**
     * Clearing in place keeps the same object that clickListener holds.
     */
    @Override public void onDismiss() {
        errorState.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // All wiring happens once in onCreate, so onResume only re-shows a pending error.
        if ((errorState != null && !errorState.isEmpty())) {
            ErrorDialog errorDialog = this.errorDialog;
            if (errorDialog != null) {
                Bundle bundle = errorState;
                String title = bundle != null ? bundle.getString(getString(R.string.state_error_title)) : null;
                bundle = errorState;
                errorDialog.show(bundle, title, bundle != null ? bundle.getString(getString(R.string.state_error_message)) : null);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mErrorDialog");
                throw null;
            }
        }
    }
}
