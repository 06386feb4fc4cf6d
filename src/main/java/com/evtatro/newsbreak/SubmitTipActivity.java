/*
 * Collects a news tip (name, tip text, and optional email and phone) and sends it as a GET request
 * on a background thread. The outcome comes back on the UI thread as either a success toast or the
 * error dialog. Error dialog text lives in the errorState bundle, which is saved with the instance
 * state, rebuilt on restore, re-shown in onResume and emptied by onDismiss. Views are found
 * through findCachedViewById so that repeated lookups reuse the first result.
 */
package com.evtatro.newsbreak;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ViewIds;
import app.api.ApiClient;
import app.cookie.SubscribeClickListener;
import app.listeners.DismissListener;
import app.tabs.ErrorDialog;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class SubmitTipActivity extends AppCompatActivity implements DismissListener {
    /**
     * Looked up again on every onResume and given a subscribe click listener there.
     */
    public TextView footerView;
    /**
     * Created and attached in onCreate, then used for submit failures, for the dialog restored in
     * onResume and by the footer listener; it is hidden in onDestroy.
     */
    public ErrorDialog errorDialog;
    /**
     * Created lazily by findCachedViewById and maps boxed view ids to views.
     */
    public HashMap viewCache;
    /**
     * Holds the title and message of an error waiting to be shown; an empty bundle means there is
     * none.
     */
    public Bundle errorState = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_tip);
        ErrorDialog dialog = new ErrorDialog();
        // Attaches the dialog to the submitTipLayout container so that later show calls have a
        // place to appear.
        ErrorDialog.attach$default(dialog, this, R.id.submitTipLayout, null, 4);
        errorDialog = dialog;
        Typeface font = ResourcesCompat.getFont(this, R.font.lato_regular);
        Button submitButton = (Button) findCachedViewById(ViewIds.submitTipSubmit);
        // The font is applied only to the submit button.
        submitButton.setTypeface(font);
        ((FloatingActionButton) findCachedViewById(ViewIds.fabSubmitTipBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closes the screen without sending anything.
                SubmitTipActivity.this.finish();
            }
        });
        ((Button) findCachedViewById(ViewIds.submitTipSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Keeps the activity in a local so the nested task can read resources from it.
                final SubmitTipActivity tipActivity = SubmitTipActivity.this;
                EditText nameField = (EditText) tipActivity.findCachedViewById(ViewIds.submitTipPersonName);
                Editable name;
                if (nameField != null) {
                    name = nameField.getText();
                } else {
                    name = null;
                }
                // The tip is sent only when the name field exists and its text is not blank;
                // otherwise control falls through to the info-needed toast.
                if (name != null && !StringsKt.isBlank(name)) {
                    EditText tipField = (EditText) SubmitTipActivity.this.findCachedViewById(ViewIds.submitTipText);
                    Editable tip;
                    if (tipField != null) {
                        tip = tipField.getText();
                    } else {
                        tip = null;
                    }
                    if (tip != null && !StringsKt.isBlank(tip)) {
                        // Sends the tip in the background and reports the result on the UI thread
                        final class SendTipTask extends kotlin.jvm.internal.Lambda<Unit> implements Function1<AnkoAsyncContext<SubmitTipActivity>, Unit> {
                            @Override
                            public Unit invoke(AnkoAsyncContext<SubmitTipActivity> receiver) {
                                // Both fields are read again when the task runs, so the values
                                // sent are the ones present at that moment, not at the click.
                                EditText tipTextField = (EditText) SubmitTipActivity.this.findCachedViewById(ViewIds.submitTipText);
                                String tipText = String.valueOf(tipTextField != null ? tipTextField.getText() : null);
                                EditText personNameField = (EditText) SubmitTipActivity.this.findCachedViewById(ViewIds.submitTipPersonName);
                                String personName = String.valueOf(personNameField != null ? personNameField.getText() : null);
                                Pair[] pairs = new Pair[3];
                                String apiKey = tipActivity.getString(R.string.news_break_api_key);
                                String secret = tipActivity.getString(R.string.NEWS_BREAK_SECRET);
                                // The first of three required parameters; its name and value both
                                // come from string resources.
                                pairs[0] = new Pair<>(apiKey, secret);
                                String nameKey = SubmitTipActivity.this.getString(R.string.submit_tip_name);
                                pairs[1] = new Pair<>(nameKey, personName);
                                String bodyKey = SubmitTipActivity.this.getString(R.string.submit_tip_body);
                                pairs[2] = new Pair<>(bodyKey, tipText);
                                // The map starts with exactly three entries: that pair, the
                                // person's name and the tip body.
                                HashMap params = MapsKt.hashMapOf(pairs);
                                EditText emailField = (EditText) SubmitTipActivity.this.findCachedViewById(ViewIds.submitTipPersonEmail);
                                // Email and phone are optional: an empty field adds no key, so
                                // filling both gives five parameters and filling neither leaves
                                // three.
                                if (emailField != null) {
                                    CharSequence email = emailField.getText();
                                    if (email != null && email.length() > 0) {
                                        String emailKey = SubmitTipActivity.this.getString(R.string.submit_tip_email);
                                        EditText emailInput = (EditText) SubmitTipActivity.this.findCachedViewById(ViewIds.submitTipPersonEmail);
                                        params.put(emailKey, emailInput.getText().toString());
                                    }
                                }
                                EditText phoneField = (EditText) SubmitTipActivity.this.findCachedViewById(ViewIds.submitTipPersonPhone);
                                if (phoneField != null) {
                                    CharSequence phone = phoneField.getText();
                                    if (phone != null && phone.length() > 0) {
                                        String phoneKey = SubmitTipActivity.this.getString(R.string.submit_tip_phone);
                                        EditText phoneInput = (EditText) SubmitTipActivity.this.findCachedViewById(ViewIds.submitTipPersonPhone);
                                        params.put(phoneKey, phoneInput.getText().toString());
                                    }
                                }
                                Context context = tipActivity;
                                // The request receives a copy of the map, not the map that was
                                // just built.
                                HashMap requestParams = new HashMap<>(params);
                                String url = context.getString(R.string.news_break_submit_newstip);
                                Activity activity;
                                Runnable uiTask;
                                // Only a response whose request_error flag is true shows the error
                                // dialog. A response without that flag counts as success, because
                                // the default is false. A request that fails shows the dialog too.
                                boolean failed;
                                try {
                                    // The response body is parsed as a JSON object, and the flag
                                    // named by the request_error resource decides the outcome.
                                    failed = ApiClient.parseObject(ApiClient.sendRequest(context, "GET", url, requestParams))
                                            .optBoolean(SubmitTipActivity.this.getString(R.string.request_error), false);
                                } catch (Exception exception) {
                                    failed = true;
                                }
                                if (failed) {
                                    activity = SubmitTipActivity.this;
                                    uiTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dialog gets the activity's errorState bundle
                                            // along with the title and message.
                                            SubmitTipActivity.this.errorDialog.show(SubmitTipActivity.this.errorState,
                                                    getString(R.string.submit_news_tip_error_title),
                                                    getString(R.string.submit_news_tip_error_message));
                                        }
                                    };
                                } else {
                                    // Success
                                    activity = SubmitTipActivity.this;
                                    uiTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SubmitTipActivity.this, R.string.submit_news_tip_success_message,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    };
                                }
                                // invoke runs on doAsync's background thread, so the toast or
                                // dialog has to be posted to the UI thread.
                                activity.runOnUiThread(uiTask);
                                return Unit.INSTANCE;
                            }

                            public SendTipTask() {
                                super(1);
                            }
                        }
                        // Starts the send off the main thread; the return skips the info-needed
                        // toast below.
                        AsyncKt.doAsync(SubmitTipActivity.this, new SendTipTask());
                        return;
                    }
                }
                // Shown when the name or the tip is missing or blank.
                Toast.makeText(SubmitTipActivity.this, R.string.submit_news_tip_info_needed, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Starts from an empty bundle so that values from before the restore cannot linger.
        this.errorState = new Bundle();
        String errorTitle = savedInstanceState.getString(getString(R.string.state_error_title));
        String errorMessage = savedInstanceState.getString(getString(R.string.state_error_message));
        // Both texts must be non-empty; with a saved title but an empty message, errorState stays
        // empty and onResume shows no dialog.
        if (errorTitle != null && errorTitle.length() > 0 && errorMessage != null && errorMessage.length() > 0) {
            Bundle titleState = this.errorState;
            if (titleState != null) {
                titleState.putString(getString(R.string.state_error_title), errorTitle);
            }
            Bundle messageState = this.errorState;
            if (messageState != null) {
                messageState.putString(getString(R.string.state_error_message), errorMessage);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.footerView = findViewById(R.id.newsBreakAvailableFooterSubmitTip);
        Bundle state = this.errorState;
        // A non-empty errorState means an error restored after recreation is shown again, using
        // the same resource keys that onSaveInstanceState writes.
        if (state != null && !state.isEmpty()) {
            ErrorDialog dialog = this.errorDialog;
            Bundle currentState = this.errorState;
            String errorTitle = currentState != null ? currentState.getString(getString(R.string.state_error_title)) : null;
            Bundle messageState = this.errorState;
            dialog.show(currentState, errorTitle,
                    messageState != null ? messageState.getString(getString(R.string.state_error_message)) : null);
        }
        // If the layout has no footer view, findViewById returns null and setOnClickListener
        // throws; the catch turns that into a logged warning.
        try {
            TextView footer = this.footerView;
            Bundle currentState = this.errorState;
            // The listener gets the dialog and the errorState bundle present at this resume.
            footer.setOnClickListener(new SubscribeClickListener(this, this.errorDialog, currentState));
        } catch (Exception e) {
            Log.w(getString(R.string.app_name), "Can't set footer touch listener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle state = this.errorState;
        // Keys are written only when an error is pending, so onRestoreInstanceState finds nothing
        // and leaves errorState empty otherwise.
        if (state != null && !state.isEmpty()) {
            String titleKey = getString(R.string.state_error_title);
            Bundle titleState = this.errorState;
            outState.putString(titleKey, titleState != null ? titleState.getString(getString(R.string.state_error_title)) : null);
            String messageKey = getString(R.string.state_error_message);
            Bundle messageState = this.errorState;
            outState.putString(messageKey, messageState != null ? messageState.getString(getString(R.string.state_error_message)) : null);
        }
    }

    // Looks up views by id once and caches them
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A cached null also reads as a miss, so a view that was absent is looked up again on
        // every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // The dialog is hidden before the activity is torn down.
        this.errorDialog.hide();
        super.onDestroy();
    }

    @Override
    public void onDismiss() {
        // Empties the error state so a dismissed dialog is not shown again on resume or after
        // recreation.
        errorState = new Bundle();
    }
}
