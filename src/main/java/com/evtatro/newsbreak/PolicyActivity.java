/*
 * Shows the legal text from policy_text in a WebView, styled by css/policy.css from the assets
 * folder, with a back button. The footer's SubscribeClickListener shares errorDialog and
 * errorState with the activity. onSaveInstanceState writes a pending title and message, and
 * onRestoreInstanceState refills the cleared bundle only when both are non-empty. onResume shows
 * that error and onDismiss empties it. onCreate must run first, because onResume and onDestroy
 * throw while errorDialog is unset.
 */
package com.evtatro.newsbreak;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ViewIds;
import app.cookie.SubscribeClickListener;
import app.listeners.DismissListener;
import app.tabs.ErrorDialog;

import java.util.HashMap;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PolicyActivity extends AppCompatActivity implements DismissListener {

    /**
     * Filled only in onCreate, for the back button lookup.
     */
    public HashMap viewCache;
    
    public TextView footer;

    public WebView contentView;

    /**
     * An empty bundle means no pending error. onDismiss and onRestoreInstanceState clear this
     * object, so the footer listener keeps writing to the bundle that is saved and shown.
     */
    public Bundle errorState = new Bundle();

    public ErrorDialog errorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_policy);

        ErrorDialog errDlg = new ErrorDialog();
        // The dialog is attached to policyLayout before the footer listener receives it in
        // onResume.
        ErrorDialog.attach$default(errDlg, this, R.id.policyLayout, null, 4);
        errorDialog = errDlg;

        int fabPolicyBack = ViewIds.fabPolicyBack;
        // Cached lookup written out inline: the back button is fetched once and stored under its
        // id.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(fabPolicyBack);
        if (view == null) {
            view = findViewById(fabPolicyBack);
            viewCache.put(fabPolicyBack, view);
        }
        ((FloatingActionButton) view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PolicyActivity.this.finish();
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
            throw null;
        }
        super.onRestoreInstanceState(savedInstanceState);
        // Any earlier error is dropped before the saved pair is checked.
        errorState.clear();
        String title = savedInstanceState.getString(getString(R.string.state_error_title));
        String message = savedInstanceState.getString(getString(R.string.state_error_message));
        // For example, a saved title with a null message leaves the bundle empty, so no dialog
        // appears on resume.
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
    public void onResume() {
        super.onResume();

        // Looked up directly rather than through viewCache, and reassigned on every resume.
        View footerView = findViewById(R.id.newsBreakAvailableFooterPolicy);
        Intrinsics.checkExpressionValueIsNotNull(footerView, "findViewById(id)");
        TextView footer = (TextView) footerView;
        this.footer = footer;

        // Shows the pending error again after a restore or on a return to this screen.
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

        // An exception while setting the listener is logged and not rethrown, so the page below
        // still loads.
        try {
            TextView textView = this.footer;
            if (textView != null) {
                textView.setOnClickListener(new SubscribeClickListener(this, errorDialog, errorState));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mFooter");
                throw null;
            }
        } catch (Exception e) {
            Log.w(getString(R.string.app_name), "Can't set footer touch listener");
        }

        // Load and show the web page with the legal info
        View webView = findViewById(R.id.policyContent);
        Intrinsics.checkExpressionValueIsNotNull(webView, "findViewById(R.id.policyContent)");
        contentView = (WebView) webView;
        // policy_text is placed in the body unescaped, so it may hold HTML markup. The stylesheet
        // link is relative to the base URL below.
        String content = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"css/policy.css\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0\" /></head><body>" + getString(R.string.policy_text) + "</body></html>";
        try {
            contentView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);
        } catch (Exception e) {
            Log.w(getString(R.string.app_name), "Can't load privacy policy");
        }
    }

    /**
     * Emptying the shared bundle means the next onResume shows nothing and onSaveInstanceState
     * writes nothing.
     */
    @Override public void onDismiss() {
        errorState.clear();
    }

    @Override
    public void onDestroy() {
        // The dialog is hidden before the platform teardown in super.onDestroy.
        ErrorDialog errorDialog = this.errorDialog;
        if (errorDialog != null) {
            errorDialog.hide();
            super.onDestroy();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mErrorDialog");
            throw null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            Intrinsics.checkNotNullParameter(outState, "outState");
            throw null;
        }
        super.onSaveInstanceState(outState);
        // An empty bundle writes no keys, so a later restore reads null for both and keeps the
        // bundle empty.
        if (errorState != null && !errorState.isEmpty()) {
            String key = getString(R.string.state_error_title);
            Bundle bundle = errorState;
            outState.putString(key, bundle != null ? bundle.getString(getString(R.string.state_error_title)) : null);
            key = getString(R.string.state_error_message);
            Bundle bundle2 = errorState;
            outState.putString(key, bundle2 != null ? bundle2.getString(getString(R.string.state_error_message)) : null);
        }
    }
}
