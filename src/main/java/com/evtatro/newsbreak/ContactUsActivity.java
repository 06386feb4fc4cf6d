/*
 * Shows the contact screen. onCreate attaches an ErrorDialog to the layout, sets a font and wires
 * the back button and the contactUsVisitWFP button. onResume wires the footer and loads HTML built
 * from a string resource into a WebView, with the app's assets as the base. The two click
 * listeners receive the same errorDialog and errorState. That bundle is what onSaveInstanceState
 * copies out, onRestoreInstanceState refills, onResume shows and onDismiss empties. findCachedView
 * looks each view up by id once and then serves it from viewCache.
 */
package com.evtatro.newsbreak;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ViewIds;
import app.cookie.NoBrowserClickListener;
import app.cookie.SubscribeClickListener;
import app.listeners.DismissListener;
import app.tabs.ErrorDialog;

import java.util.HashMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ContactUsActivity extends AppCompatActivity implements DismissListener {

    /**
     * Maps a view id to the view found for it. It stays null until the first findCachedView call
     * creates it.
     */
    public HashMap viewCache;
    
    public TextView footer;

    public WebView contentView;

    /**
     * An empty bundle means no pending error. onDismiss and onRestoreInstanceState clear this one
     * object, so a listener built earlier keeps writing to the bundle that is saved and shown.
     */
    public Bundle errorState = new Bundle();

    /**
     * Set in onCreate. onResume and onDestroy throw the uninitialized-property exception if it is
     * still null.
     */
    public ErrorDialog errorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contactus);

        ErrorDialog errDlg = new ErrorDialog();
        // The dialog is attached to contactUsLayout before any listener receives it.
        ErrorDialog.attach$default(errDlg, this, R.id.contactUsLayout, null, 4);
        errorDialog = errDlg;

        Typeface typeface = ResourcesCompat.getFont(this, R.font.lato_regular);
        // findCachedView returns null when the layout lacks the id, and the check below then
        // throws before setTypeface is reached.
        Button visitWFP = (Button) findCachedView(ViewIds.contactUsVisitWFP);
        Intrinsics.checkExpressionValueIsNotNull(visitWFP, "contactUsVisitWFP");
        visitWFP.setTypeface(typeface);

        ((FloatingActionButton) findCachedView(ViewIds.fabContactUsBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ContactUsActivity.this.finish();
            }
        });

        ((Button) findCachedView(ViewIds.contactUsVisitWFP)).setOnClickListener(new NoBrowserClickListener(this, errorDialog, errorState));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Mirrors a non-null Kotlin parameter: Intrinsics.checkNotNullParameter throws for null,
        // so the throw after it is never reached.
        if (savedInstanceState == null) {
            Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
            throw null;
        }
        super.onRestoreInstanceState(savedInstanceState);
        // Empty the bundle the listeners hold, so an error from before the restore is dropped.
        errorState.clear();
        String title = savedInstanceState.getString(getString(R.string.state_error_title));
        String message = savedInstanceState.getString(getString(R.string.state_error_message));
        // Both strings must be non-empty for the error to come back. For example, a saved title
        // with an empty message restores nothing, and onResume then shows no dialog.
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

        // Looked up with findViewById on every resume, not through viewCache, so footer is
        // reassigned each time.
        View footerView = findViewById(R.id.newsBreakAvailableFooterContactUs);
        Intrinsics.checkExpressionValueIsNotNull(footerView, "findViewById(id)");
        TextView footer = (TextView) footerView;
        this.footer = footer;

        // A non-empty bundle means an error is still pending from before a restore or a pause, and
        // it is shown again with its saved title and message.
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

        // A new SubscribeClickListener is set on every resume. A failure while wiring it is only
        // logged, so the page below still loads.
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

        // Load and show the web page with the contact info
        View webView = findViewById(R.id.contactUsContent);
        Intrinsics.checkExpressionValueIsNotNull(webView, "findViewById(R.id.contactUsContent)");
        contentView = (WebView) webView;
        // contactus_text goes into the body unescaped, so it may carry HTML markup. The relative
        // stylesheet path resolves against the base URL passed below.
        String content = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"css/contactus.css\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0\" /></head><body>" + getString(R.string.contactus_text) + "</body></html>";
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
        // The dialog is hidden before the activity's own teardown in super.onDestroy.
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
        // Writes only when an error is pending. It uses the same resource keys that
        // onRestoreInstanceState reads, so the pair returns after recreation.
        if (errorState != null && !errorState.isEmpty()) {
            String key = getString(R.string.state_error_title);
            Bundle bundle = errorState;
            outState.putString(key, bundle != null ? bundle.getString(getString(R.string.state_error_title)) : null);
            key = getString(R.string.state_error_message);
            Bundle bundle2 = errorState;
            outState.putString(key, bundle2 != null ? bundle2.getString(getString(R.string.state_error_message)) : null);
        }
    }
    
    /**
     * Calls findViewById only on a cache miss. A null result is stored as well, but get then
     * returns null again, so a missing id is looked up anew on each call.
     */
    public View findCachedView(int cacheId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cachedView = (View) ContactUsActivity.this.viewCache.get(cacheId);
        if (cachedView == null) {
            View foundView = ContactUsActivity.this.findViewById(cacheId);
            ContactUsActivity.this.viewCache.put(cacheId, foundView);
            cachedView = foundView;
        }
        return cachedView;
    }
}
