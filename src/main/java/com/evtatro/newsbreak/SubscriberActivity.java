/*
 * Runs the subscriber sign-in screen, covering email and password login and Google sign-in, and
 * passes a signed-in user on to MainActivity. onCreate binds the views, applies the Lato font,
 * hides the footer while the keyboard is open, and builds the Google client; onResume attaches the
 * screen's listeners and onPause swaps them out. Network calls run on Anko background threads
 * (doAsync), and their JSON responses go through handleLoginResponse and handleSigninResponse.
 * Those build a Session and start UserLoadTask, whose listener callbacks open MainActivity.
 * Failures pass through throwableHandler, and the shared errorState Bundle holds the pending error
 * title and message across dismissal, instance-state saves and onResume.
 */
package com.evtatro.newsbreak;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;
import org.jetbrains.anko.LoggingKt;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ViewIds;
import app.tabs.BusyIndicator;
import app.tabs.ErrorDialog;
import app.SubscriberSigninErrorTask;
import app.HideSigninGroupTask;
import app.SubscriberErrorCallback;
import app.SubscriberFetchCallback;
import app.SubscriberReloadTask;
import app.SubscriberLoginStateTask;
import app.SubscriberLoginCallback;
import app.SubscriberSignInLambda;
import app.SubscriberHost;
import app.cookie.ForgotPasswordClickListener;
import app.cookie.SubscribeClickListener;
import app.api.SignInApi;
import app.article.tags.AnalyticsTracker;
import app.news.util.CookieUtilsKt;
import app.errors.AppException;
import app.errors.NetworkException;
import app.errors.StorageException;
import app.errors.ValidationException;
import app.listeners.ActionListener;
import app.listeners.ArticleLoadListener;
import app.listeners.DismissListener;
import app.listeners.ItemSelectListener;
import app.model.ReaderSettings;
import app.model.Session;
import app.task.SettingsSaveTask;
import app.task.UserLoadTask;
import app.task.UserSaveTask;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.ButtonClickListener;
import unnamed.ClickListeners;
import unnamed.EditorActionListeners;
import unnamed.ErrorRunnable;
import unnamed.SubscriberRunnable;
import unnamed.SubscriberEditorListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Subscriber sign-in screen: email/password login and Google sign-in, saving the signed-in user.
 */
public final class SubscriberActivity
        extends FragmentActivity
        implements DismissListener, ArticleLoadListener, ItemSelectListener,
        ActionListener {
    /**
     * Set from the Google sign-in result for request code 41 in onActivityResult. The CASL sign-in
     * path reads its id token, and it is cleared when the CASL screen returns without RESULT_OK.
     */
    public GoogleSignInAccount googleAccount;
    /**
     * Replaced on each configureGoogleSignIn call. The Google button's click handler reads it and
     * throws if it is still null, which happens when client setup failed and only the toast was
     * shown.
     */
    public GoogleSignInClient googleSignInClient;
    // Height difference above which the soft keyboard is treated as open.
    public final int keyboardHeightThreshold = 150;
    /**
     * The view fields below are bound in onCreate. onResume, onPause and the layout listener throw
     * on any that is still null, so they depend on onCreate having finished.
     */
    public EditText emailField;
    public EditText passwordField;
    public Button signinButton;
    public TextView googleSigninText;
    public TextView forgotPasswordText;
    public TextView footerText;
    /**
     * Attached in onCreate to subscriberSigninLayout. getErrorDialog, onResume and onDestroy all
     * throw if it was never set.
     */
    public ErrorDialog errorDialog;
    /**
     * Attached over subscriberSigninContainer in onCreate. Callers outside this class read it
     * through getBusyAnimation.
     */
    public BusyIndicator busyAnimation;
    public android.view.View backView;
    /**
     * Built once in onCreate around the errorDialog and the errorState Bundle that existed at that
     * moment. onResume re-attaches this same instance to the footer instead of creating a new one.
     */
    public View.OnClickListener footerClickListener;
    /**
     * Replaced by a new Session after a successful sign-in response and set to null on error
     * responses. onNoUser reads it and edits it in place.
     */
    public Session currentUser;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Single sink for failures from background sign-in work. The Google result path and
     * CaslSigninLambda both hand their exceptions to it.
     */
    public final Function1<Throwable, Unit> throwableHandler = new ErrorHandler();
    /**
     * An empty Bundle means no pending error. Success, dismissal and state restore each replace it
     * with a new Bundle, so objects that captured the old instance keep that old one.
     */
    public Bundle errorState = new Bundle();

    /**
     * Looks the id up in the cache first and falls back to findViewById on a miss. A null lookup
     * result is stored but reads back as null, so the next call looks it up again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View viewById = (View) this.viewCache.get(id);
        if (viewById == null) {
            viewById = findViewById(id);
            this.viewCache.put(id, viewById);
        }
        return viewById;
    }

    /**
     * Created on the first findCachedView call; it maps boxed view ids to views.
     */
    public HashMap viewCache;

    /**
     * A non-null account hides the Google sign-in button with GONE, which also frees its layout
     * space, and null shows it. onStart and showGoogleSignInButton both pass null, so in those
     * calls the button becomes visible.
     */
    public final void setGoogleSignInVisible(GoogleSignInAccount googleAccount) {
        if (googleAccount != null) {
            ConstraintLayout signinBtn = (ConstraintLayout) this.findCachedView(ViewIds.subscriberGoogleSigninBtn);
            // Throws if the layout has no view with this id, so the cast result is never used
            // while null.
            Intrinsics.checkExpressionValueIsNotNull(signinBtn, "subscriberGoogleSigninBtn");
            signinBtn.setVisibility(View.GONE);
        } else {
            ConstraintLayout signinBtn = (ConstraintLayout) this.findCachedView(ViewIds.subscriberGoogleSigninBtn);
            Intrinsics.checkExpressionValueIsNotNull(signinBtn, "subscriberGoogleSigninBtn");
            signinBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called with the server's sign-in JSON. An error flag clears currentUser and posts
     * SubscriberLoginStateTask to the UI thread. Otherwise it resets errorState, builds a
     * registered Session and starts UserLoadTask with the uuid. For example, a response carrying
     * the uuid key with value abc yields uuid fpnp-abc, while a response without that key yields
     * an empty uuid.
     */
    public static final void handleSigninResponse(SubscriberActivity activity, JSONObject response) {
        SubscriberRunnable errorRunnable;
        try {
            // Lets the checked exception below be caught.
            if (false) {
                throw (ValidationException) null;
            }
            // optBoolean defaults to false, so a response without the error key counts as a
            // success.
            if (Intrinsics.areEqual(response.optBoolean(activity.getString(R.string.request_error), false), Boolean.TRUE)) {
                activity.currentUser = null;
                activity.runOnUiThread(new SubscriberLoginStateTask(activity, response));
                return;
            }
            activity.errorState = new Bundle();
            // org.json's optString returns an empty string for a missing key, so state ends up as
            // an empty string in that case.
            String stateCode = response.optString(activity.getString(R.string.login_state_code));
            String uuid = "";
            String state = stateCode != null ? stateCode : "";
            String uuidKey = activity.getString(R.string.registered_user_uuid_v2);
            Intrinsics.checkExpressionValueIsNotNull(uuidKey, "getString(R.string.registered_user_uuid_v2)");
            // has() checks for the key and not its value, so a key mapped to an empty string still
            // produces the prefix followed by nothing.
            if (response.has(uuidKey)) {
                uuid = "fpnp-" + response.optString(uuidKey);
            }
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
            // The sign-in's remember_web cookie is kept for the next start before the new Session
            // replaces currentUser.
            CookieUtilsKt.saveRememberWebCookie(applicationContext);
            activity.currentUser = new Session(uuid, "registered", state, "", "");
            // The activity is passed as both context and listener, so the load result comes back
            // through this class's listener methods.
            new UserLoadTask(activity, activity).execute(uuid);
            return;
        } catch (ValidationException validationException) {
            // Validation failures post a SubscriberRunnable with code 1. Other AppException
            // failures post code 2 after the try block.
            errorRunnable = new SubscriberRunnable(1, activity);
        } catch (AppException appException) {
            errorRunnable = new SubscriberRunnable(2, activity);
        }
        activity.runOnUiThread(errorRunnable);
    }

    /**
     * Runs SubscriberLoginCallback off the UI thread. The activity goes in twice, as the Anko
     * receiver and as the callback's target.
     */
    public static final void startLogin(SubscriberActivity activity) {
        AsyncKt.doAsync(activity, new SubscriberLoginCallback(activity, activity));
    }

    /**
     * Called with the login JSON. On an error response it posts SubscriberRunnable code 0 and
     * clears currentUser. A missing-casl state then opens the CASL screen; any other error resets
     * the Google client and posts SubscriberLoginStateTask. On success it clears errorState and
     * continues with SubscriberSignInLambda on a background thread.
     */
    public static final void handleLoginResponse(SubscriberActivity activity, JSONObject response) {
        SubscriberRunnable resultRunnable;
        try {
            // Lets the checked exceptions below be caught.
            if (false) {
                throw (ValidationException) null;
            }
            if (false) {
                throw (NetworkException) null;
            }
            if (Intrinsics.areEqual(response.optBoolean(activity.getString(R.string.request_error), false), Boolean.TRUE)) {
                activity.runOnUiThread(new SubscriberRunnable(0, activity));
                activity.currentUser = null;
                // With the literal on the left the comparison is null-safe, and optString returns
                // an empty string rather than null for a missing key.
                if (Intrinsics.areEqual("missing-casl", response.optString(activity.getString(R.string.login_state_code)))) {
                    String caslText = response.optString(activity.getString(R.string.casl_text_param));
                    // A missing CASL text is sent as an empty string, so the extra is never null.
                    activity.showCasl(caslText == null ? "" : caslText);
                    return;
                }
                // Passing true signs the new client out, so the next Google attempt does not
                // silently reuse the earlier account.
                activity.configureGoogleSignIn(true);
                activity.runOnUiThread(new SubscriberLoginStateTask(activity, response));
                return;
            }
            activity.errorState = new Bundle();
            AsyncKt.doAsync(activity, new SubscriberSignInLambda(activity));
            return;
        } catch (ValidationException validationException) {
            resultRunnable = new SubscriberRunnable(1, activity);
        } catch (AppException appException) {
            resultRunnable = new SubscriberRunnable(2, activity);
        } catch (NetworkException networkException) {
            // A network failure shows the sign-in error task with the exception and returns
            // without posting a result runnable.
            activity.runOnUiThread(new SubscriberSigninErrorTask(activity, networkException));
            return;
        }
        activity.runOnUiThread(resultRunnable);
    }

    /**
     * Builds Google sign-in options from the defaults with this app's client id and replaces
     * googleSignInClient. With resetClient true the new client is also signed out.
     */
    public final void configureGoogleSignIn(boolean resetClient) {
        try {
            // requestIdToken with the app's client id makes the chosen account carry the id token
            // that the sign-in calls send. requestEmail adds the email address to the requested
            // scopes.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.google_client_id)).requestEmail().build();
            GoogleSignInClient client = GoogleSignIn.getClient(this, options);
            Intrinsics.checkExpressionValueIsNotNull(client, "GoogleSignIn.getClient(this, gso)");
            googleSignInClient = client;
            if (resetClient) {
                client.signOut();
            }
        } catch (Exception exception) {
            Toast toast = Toast.makeText(this, R.string.google_signin_unavailable, Toast.LENGTH_LONG);
            toast.show();
            Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(\u2026         show()\n        }");
        }
    }

    public final void showCasl(String caslText) {
        // The text is stored under the casl_text_param key, the same key handleLoginResponse reads
        // it from.
        final Intent caslIntent = new Intent(this, CaslActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.casl_text_param), caslText);
        caslIntent.putExtras(bundle);
        // Posted to the UI thread because callers such as handleLoginResponse may be running on a
        // background thread. Request code 43 is matched in onActivityResult.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                SubscriberActivity.this.startActivityForResult(caslIntent, 43);
            }
        });
    }

    @Override
    public void onItemSelected(Session user, boolean created) {
        if (user == null) {
            Intrinsics.checkNotNullParameter(user, "user");
            throw null;
        }
        FirebaseAnalytics firebaseAnalytics;
        if (created) {
            AnalyticsTracker.Companion tracker = AnalyticsTracker.Companion;
            firebaseAnalytics = this.firebaseAnalytics;
            ReaderSettings settings;
            if (firebaseAnalytics != null) {
                tracker.logEvent(firebaseAnalytics, "login", null);
                String uuid;
                boolean hasUuid;
                uuid = user.uuid;
                Boolean uuidPresent = null;
                if (uuid != null) {
                    if (uuid.length() > 0) {
                        hasUuid = true;
                    } else {
                        hasUuid = false;
                    }

                    uuidPresent = hasUuid;
                }

                // With the created flag set, a null uuid throws; an empty uuid is allowed.
                if (uuidPresent == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                if (uuidPresent.booleanValue()) {
                    settings = new ReaderSettings(uuid, 3, "light");
                } else {
                    settings = new ReaderSettings("", 3, "light");
                }

                // The activity is both context and listener for the save. The task receives a
                // one-element argument array holding the settings.
                SettingsSaveTask task = new SettingsSaveTask(this, this);
                Object[] taskArgs = new Object[1];
                taskArgs[0] = settings;
                task.execute(taskArgs);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                throw null;
            }
        } else {
            AnalyticsTracker.Companion tracker = AnalyticsTracker.Companion;
            firebaseAnalytics = this.firebaseAnalytics;
            if (firebaseAnalytics != null) {
                tracker.logEvent(firebaseAnalytics, "login", null);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                throw null;
            }
        }

        // Every path that gets here opens MainActivity with the same flags as onUserLoaded.
        Intent newsIntent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task, removing this
        // screen from the back stack.
        newsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(newsIntent);
    }

    @Override
    public void onNoUser() {
        Session user = this.currentUser;
        if (user != null) {
            // Read before the overwrite below; after that line the old value is only available
            // here.
            String previousUuid = user.uuid;
            // The Session is changed in place, so currentUser itself ends up with an empty uuid as
            // well as the copy handed to the task.
            user.uuid = "";
            UserSaveTask task = new UserSaveTask(this, this);
            Object[] taskArgs = new Object[2];
            taskArgs[0] = this.currentUser;
            taskArgs[1] = previousUuid;
            task.execute(taskArgs);
        }

    }

    @Override
    public void onUserLoaded(Session user) {
        if (Intrinsics.areEqual("valid-account", user.state)) {
            Intent articlesIntent = new Intent(this, MainActivity.class);
            articlesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(articlesIntent);
        }

    }

    @Override
    public void onAction() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String idToken = null;
        if (requestCode == 41) {
            if (resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                Intrinsics.checkExpressionValueIsNotNull(signInTask, "GoogleSignIn.getSignedInAccountFromIntent(data)");
                // The sign-in group is hidden before the result is resolved, so it is also hidden
                // when resolving fails.
                this.runOnUiThread(new HideSigninGroupTask(this));
                // The account may come back null; idToken then stays null and is passed on as
                // null.
                try {
                    // getResult(ApiException.class) rethrows a failed sign-in as an ApiException.
                    this.googleAccount = signInTask.getResult(ApiException.class);
                } catch (ApiException apiException) {
                    // A failed result goes to throwableHandler, which logs its status code.
                    this.throwableHandler.invoke(apiException);
                    return;
                }
                GoogleSignInAccount googleAccount = this.googleAccount;
                if (googleAccount != null) {
                    idToken = googleAccount.getIdToken();
                }

                // Anko runs SubscriberFetchCallback in the background with the id token. Any
                // exception it throws goes to SubscriberErrorCallback.
                AsyncKt.doAsync(this, new SubscriberErrorCallback(this), new SubscriberFetchCallback(this, idToken));
            }
        } else if (requestCode == 43) {
            try {
                // Lets the checked exception below be caught.
                if (false) {
                    throw (NetworkException) null;
                }
                // After consent the Google account stored from the code-41 result is signed in
                // again with the flag set to true. If the account is null, the call gets a null
                // token through code.
                if (resultCode == Activity.RESULT_OK) {
                    // Signs in with the Google account once the CASL consent was given.
                    final class CaslSigninLambda extends SubscriberHost {
                        @Override
                        public Unit invoke(AnkoAsyncContext<SubscriberActivity> receiver) {
                            AnkoAsyncContext asyncContext = receiver;
                            // Never assigned, so it only serves as the null token used when
                            // googleAccount is null.
                            String code = null;
                            if (asyncContext == null) {
                                Intrinsics.checkNotNullParameter(null, "$receiver");
                                throw null;
                            }
                            SubscriberActivity activity = SubscriberActivity.this;
                            SignInApi.Companion signInApi = SignInApi.Companion;
                            Context applicationContext = activity.getApplicationContext();
                            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
                            GoogleSignInAccount account = SubscriberActivity.this.googleAccount;
                            try {
                                // The server response goes through handleSigninResponse like any
                                // other Google sign-in, so UserLoadTask and session creation
                                // follow from it.
                                SubscriberActivity.handleSigninResponse(activity, signInApi.signInGoogle(applicationContext, account != null ? account.getIdToken() : code, true));
                            } catch (Exception exception) {
                                // Any failure of the call or its handling goes to throwableHandler
                                // instead of ending the background task.
                                activity.throwableHandler.invoke(exception);
                            }
                            // Posted after both success and failure, so the screen reloads either
                            // way.
                            SubscriberActivity.this.runOnUiThread(new SubscriberReloadTask(this));
                            return Unit.INSTANCE;
                        }

                        public CaslSigninLambda() {
                            super(SubscriberActivity.this);
                        }
                    }
                    AsyncKt.doAsync(this, new CaslSigninLambda());
                } else {
                    // Refusing consent drops the stored account, so a later consent result cannot
                    // reuse it.
                    this.googleAccount = null;
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            String error_title = SubscriberActivity.this.getString(R.string.dialog_error_title_subscriber_casl);
                            Intrinsics.checkExpressionValueIsNotNull(error_title, "getString(R.string.dialo\u2026or_title_subscriber_casl)");
                            String error_message = SubscriberActivity.this.getString(R.string.dialog_error_message_subscriber_casl);
                            Intrinsics.checkExpressionValueIsNotNull(error_message, "getString(R.string.dialo\u2026_message_subscriber_casl)");
                            SubscriberActivity subscriberActivity = SubscriberActivity.this;
                            ErrorDialog dialog = SubscriberActivity.getErrorDialog(subscriberActivity);
                            Bundle errorState = SubscriberActivity.this.errorState;
                            // The dialog saves into the current errorState before showing, and
                            // that same Bundle is then handed to show together with the CASL title
                            // and message.
                            ErrorDialog.saveState$default(dialog, errorState, null, null, 6);
                            subscriberActivity.errorState = errorState;
                            SubscriberActivity.getErrorDialog(SubscriberActivity.this).show(SubscriberActivity.this.errorState, error_title, error_message);
                        }
                    });
                }
            } catch (final NetworkException networkException) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The exception's own message becomes the dialog text, shown under the
                        // sign-in error title.
                        final String error_title = SubscriberActivity.this.getString(R.string.dialog_error_title_subscriber_signin);
                        Intrinsics.checkExpressionValueIsNotNull(error_title, "getString(R.string.dialo\u2026_title_subscriber_signin)");
                        final String error_message = networkException.getMessage();
                        SubscriberActivity activity = SubscriberActivity.this;
                        ErrorDialog dialog = SubscriberActivity.getErrorDialog(activity);
                        Bundle state = SubscriberActivity.this.errorState;
                        ErrorDialog.saveState$default(dialog, state, null, null, 6);
                        activity.errorState = state;
                        SubscriberActivity.getErrorDialog(SubscriberActivity.this).show(SubscriberActivity.this.errorState, error_title, error_message);
                    }
                });
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_subscriber);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Intrinsics.checkExpressionValueIsNotNull(firebaseAnalytics, "FirebaseAnalytics.getInstance(this)");
        this.firebaseAnalytics = firebaseAnalytics;
        BusyIndicator busyIndicator = new BusyIndicator();
        busyIndicator.attach(this, R.id.subscriberSigninContainer);
        busyAnimation = busyIndicator;

        ErrorDialog errorDialog = new ErrorDialog();
        ErrorDialog.attach$default(errorDialog, this, R.id.subscriberSigninLayout, null, 4);
        this.errorDialog = errorDialog;

        Bundle errorState = this.errorState;
        // The listener captures this errorState instance. Later replacements of the field do not
        // reach it.
        footerClickListener = new SubscribeClickListener(this, errorDialog, errorState);

        View signinView = this.findViewById(R.id.subscriberLoginBtn);
        Intrinsics.checkExpressionValueIsNotNull(signinView, "findViewById(R.id.subscriberLoginBtn)");
        this.signinButton = (Button)signinView;

        View googleSigninView = this.findViewById(R.id.subscriberGoogleSigninText);
        Intrinsics.checkExpressionValueIsNotNull(googleSigninView, "findViewById(R.id.subscriberGoogleSigninText)");
        this.googleSigninText = (TextView)googleSigninView;

        View emailView = this.findViewById(R.id.subscriberInputEmail);
        Intrinsics.checkExpressionValueIsNotNull(emailView, "findViewById(R.id.subscriberInputEmail)");
        this.emailField = (EditText)emailView;

        View passwordView = this.findViewById(R.id.subscriberInputPassword);
        Intrinsics.checkExpressionValueIsNotNull(passwordView, "findViewById(R.id.subscriberInputPassword)");
        this.passwordField = (EditText)passwordView;

        View forgottenPasswordView = this.findViewById(R.id.subscriberForgotPassword);
        Intrinsics.checkExpressionValueIsNotNull(forgottenPasswordView, "findViewById(R.id.subscriberForgotPassword)");
        this.forgotPasswordText = (TextView)forgottenPasswordView;

        View footerView = this.findViewById(R.id.newsBreakAvailableFooterSubscriber);
        Intrinsics.checkExpressionValueIsNotNull(footerView, "findViewById(R.id.newsBr\u2026vailableFooterSubscriber)");
        this.footerText = (TextView)footerView;

        View backView = this.findViewById(R.id.signinSubscriberBack);
        Intrinsics.checkExpressionValueIsNotNull(backView, "findViewById(R.id.signinSubscriberBack)");
        this.backView = backView;

        // The same Lato typeface is applied to the button, the four text views and both input
        // fields.
        Typeface fontTypeface = ResourcesCompat.getFont(this, R.font.lato_regular);
        Button signinBtn = this.signinButton;
        if (signinBtn != null) {
            signinBtn.setTypeface(fontTypeface);
            TextView googleSigninText2 = this.googleSigninText;
            if (googleSigninText2 != null) {
                googleSigninText2.setTypeface(fontTypeface);
                EditText emailEl = this.emailField;
                if (emailEl != null) {
                    emailEl.setTypeface(fontTypeface);
                    EditText passwordEl = this.passwordField;
                    if (passwordEl != null) {
                        passwordEl.setTypeface(fontTypeface);
                        TextView forgot = this.forgotPasswordText;
                        if (forgot != null) {
                            forgot.setTypeface(fontTypeface);
                            TextView footer = this.footerText;
                            if (footer != null) {
                                footer.setTypeface(fontTypeface);
                                final View activityRootView = this.findViewById(R.id.subscriberSigninLayout);
                                Intrinsics.checkExpressionValueIsNotNull(activityRootView, "activityRootView");
                                // Hides the footer while the soft keyboard is open.
                                activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public final void onGlobalLayout() {
                                        Rect visibleFrame = new Rect();
                                        activityRootView.getWindowVisibleDisplayFrame(visibleFrame);
                                        EditText emailEl1 = SubscriberActivity.this.emailField;
                                        if (emailEl1 != null) {
                                            View emailRoot = emailEl1.getRootView();
                                            Intrinsics.checkExpressionValueIsNotNull(emailRoot, "emailEl.rootView");
                                            // Root height minus visible height estimates how much
                                            // of the window the keyboard covers. With a root of
                                            // 1920 and a visible frame of 1100 the difference is
                                            // 820, above 150, so the footer is hidden; a visible
                                            // frame of 1880 gives 40 and shows it again.
                                            int emailHeightDiff = emailRoot.getHeight() - (visibleFrame.bottom - visibleFrame.top);
                                            EditText passwordEl1 = SubscriberActivity.this.passwordField;
                                            if (passwordEl1 != null) {
                                                View passwordRoot = passwordEl1.getRootView();
                                                Intrinsics.checkExpressionValueIsNotNull(passwordRoot, "passwordEl.rootView");
                                                int passwordHeightDiff = passwordRoot.getHeight() - (visibleFrame.bottom - visibleFrame.top);
                                                // Both fields usually share one root, so the two
                                                // differences are normally equal. The footer is
                                                // hidden when either one passes the threshold.
                                                if (emailHeightDiff > SubscriberActivity.this.keyboardHeightThreshold || passwordHeightDiff > SubscriberActivity.this.keyboardHeightThreshold) {
                                                    TextView footer3 = SubscriberActivity.this.footerText;
                                                    if (footer3 != null) {
                                                        footer3.setVisibility(View.GONE);
                                                        return;
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("footer");
                                                    throw null;
                                                }

                                                TextView footer2 = SubscriberActivity.this.footerText;
                                                if (footer2 != null) {
                                                    footer2.setVisibility(View.VISIBLE);
                                                    return;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("footer");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("passwordEl");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("emailEl");
                                        throw null;
                                    }
                                });
                                // Resetting on every create signs out any account left over from
                                // an earlier visit.
                                configureGoogleSignIn(true);
                                ConstraintLayout googleSigninBtn = (ConstraintLayout) this.findCachedView(ViewIds.subscriberGoogleSigninBtn);
                                googleSigninBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        Intent signInIntent;
                                        GoogleSignInClient googleSignInClient2 = SubscriberActivity.this.googleSignInClient;
                                        if (googleSignInClient2 != null) {
                                            // The sign-in intent is started with request code 41,
                                            // and the result returns to onActivityResult.
                                            signInIntent = googleSignInClient2.getSignInIntent();
                                            Intrinsics.checkExpressionValueIsNotNull(signInIntent, "mGoogleSignInClient.signInIntent");
                                            SubscriberActivity subscriberActivity = SubscriberActivity.this;
                                            subscriberActivity.startActivityForResult(signInIntent, 41);
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("mGoogleSignInClient");
                                        throw null;
                                    }
                                });
                                // Reaching this return means every view was bound; the throw
                                // statements below cover each missing view.
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("footer");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("forgot");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("passwordEl");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("emailEl");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("googleSigninText");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("signinBtn");
        throw null;
    }

    @Override
    public void onPause() {
        Button signinBtn = this.signinButton;
        if (signinBtn != null) {
            signinBtn.setOnClickListener(ClickListeners.signin);
            TextView forgot = this.forgotPasswordText;
            if (forgot != null) {
                forgot.setOnClickListener(ClickListeners.forgot);
                TextView footer = this.footerText;
                if (footer != null) {
                    footer.setOnClickListener(ClickListeners.footer);
                    View back = this.backView;
                    if (back != null) {
                        back.setOnClickListener(ClickListeners.back);
                        EditText emailEl = this.emailField;
                        if (emailEl != null) {
                            emailEl.setOnEditorActionListener(EditorActionListeners.email);
                            EditText passwordEl = this.passwordField;
                            if (passwordEl != null) {
                                passwordEl.setOnEditorActionListener(EditorActionListeners.password);
                                super.onPause();
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("passwordEl");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("emailEl");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("back");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("footer");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("forgot");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("signinBtn");
        throw null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
            throw null;
        } else {
            super.onRestoreInstanceState(savedInstanceState);
            this.errorState = new Bundle();
            // These are the same resource keys onSaveInstanceState writes, so a save followed by a
            // restore round-trips the pair.
            String errorTitle = savedInstanceState.getString(this.getString(R.string.state_error_title));
            String errorMessage = savedInstanceState.getString(this.getString(R.string.state_error_message));
            String validMessage = null;
            if (errorTitle != null) {
                boolean nonEmpty;
                if (errorTitle.length() > 0) {
                    nonEmpty = true;
                } else {
                    nonEmpty = false;
                }

                // The title check carries into this test, so an empty title skips the message
                // check and nonEmpty stays false.
                if (nonEmpty && errorMessage != null) {
                    if (errorMessage.length() > 0) {
                        nonEmpty = true;
                    } else {
                        nonEmpty = false;
                    }
                } else {
                    nonEmpty = false;
                }

                if (nonEmpty) {
                    validMessage = errorMessage;
                }
            }

            if (validMessage != null) {
                Bundle errorState = this.errorState;
                if (errorState != null) {
                    errorState.putString(this.getString(R.string.state_error_title), errorTitle);
                }

                errorState = this.errorState;
                if (errorState != null) {
                    errorState.putString(this.getString(R.string.state_error_message), validMessage);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Button signinButton = this.signinButton;
        if (signinButton != null) {
            signinButton.setOnClickListener(new ButtonClickListener(0, this));
            TextView forgot = this.forgotPasswordText;
            if (forgot != null) {
                Bundle errorState = this.errorState;
                ErrorDialog errorDialog = this.errorDialog;
                if (errorDialog != null) {
                    // A new listener is built on each resume so that it holds the current
                    // errorState, unlike the footer listener, which keeps the one from onCreate.
                    forgot.setOnClickListener(new ForgotPasswordClickListener(this, errorDialog, errorState));
                    TextView footer = this.footerText;
                    if (footer != null) {
                        footer.setOnClickListener(footerClickListener);
                        View back = this.backView;
                        if (back != null) {
                            back.setOnClickListener(new ButtonClickListener(1, this));
                            EditText emailEl = this.emailField;
                            if (emailEl != null) {
                                emailEl.setOnEditorActionListener(new SubscriberEditorListener(0, this));
                                EditText passwordEl = this.passwordField;
                                if (passwordEl != null) {
                                    passwordEl.setOnEditorActionListener(new SubscriberEditorListener(1, this));
                                    Bundle errorState2 = this.errorState;
                                    // A non-empty errorState means an unresolved error. Its stored
                                    // title and message are shown again together with the Bundle
                                    // itself.
                                    if (errorState2 != null && !errorState2.isEmpty()) {
                                        ErrorDialog dialog = this.errorDialog;
                                        if (dialog != null) {
                                            String title = errorState2.getString(this.getString(R.string.state_error_title));
                                            String message = errorState2.getString(this.getString(R.string.state_error_message));
                                            dialog.show(errorState2, title, message);
                                            return;
                                        }

                                        Intrinsics.throwUninitializedPropertyAccessException("mErrorDialog");
                                        throw null;
                                    }

                                    return;
                                }

                                Intrinsics.throwUninitializedPropertyAccessException("passwordEl");
                                throw null;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("emailEl");
                                throw null;
                            }

                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("back");
                            throw null;
                        }

                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("footer");
                        throw null;
                    }

                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mErrorDialog");
                    throw null;
                }

            } else {
                Intrinsics.throwUninitializedPropertyAccessException("forgot");
                throw null;
            }

        } else {
            Intrinsics.throwUninitializedPropertyAccessException("signinBtn");
            throw null;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            Intrinsics.checkNotNullParameter(outState, "outState");
            throw null;
        } else {
            super.onSaveInstanceState(outState);
            Bundle errorState = this.errorState;
            if (errorState != null && !errorState.isEmpty()) {
                outState.putString(this.getString(R.string.state_error_title), this.errorState.getString(this.getString(R.string.state_error_title)));
                outState.putString(this.getString(R.string.state_error_message), this.errorState.getString(this.getString(R.string.state_error_message)));
            }

        }
    }

    @Override
    public void onDismiss() {
        this.errorState = new Bundle();
    }

    @Override
    public void onDestroy() {
        ErrorDialog dialog = this.errorDialog;
        if (dialog != null) {
            dialog.hide();
            super.onDestroy();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mErrorDialog");
            throw null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.setGoogleSignInVisible(null);

        new UserLoadTask(this, this).execute();
    }

    /**
     * Static accessor that throws instead of returning null when onCreate has not set the
     * indicator.
     */
    public static final BusyIndicator getBusyAnimation(SubscriberActivity activity) {
        BusyIndicator busyIndicator = activity.busyAnimation;
        if (busyIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBusyAnimation");
            throw null;
        }
        return busyIndicator;
    }

    /**
     * Static accessor used by the CASL result runnables. It throws instead of returning null when
     * the dialog was never attached.
     */
    public static final ErrorDialog getErrorDialog(SubscriberActivity activity) {
        ErrorDialog dialog = activity.errorDialog;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mErrorDialog");
            throw null;
        }
        return dialog;
    }

    /**
     * Static wrapper around configureGoogleSignIn for callers outside this class.
     */
    public static final void setupGoogleSignIn(SubscriberActivity activity, boolean resetClient) {
        activity.configureGoogleSignIn(resetClient);
    }

    /**
     * Delegates with null, so the button ends up visible whatever account is passed.
     */
    public static final void showGoogleSignInButton(SubscriberActivity activity, GoogleSignInAccount account) {
        activity.setGoogleSignInVisible(null);
    }

    /**
     * Handles errors from the background sign-in work.
     */
    private final class ErrorHandler extends kotlin.jvm.internal.Lambda<Unit> implements Function1<Throwable, Unit> {

        /**
         * Arity 1 matches the single Throwable argument of Function1.
         */
        ErrorHandler() {
            super(1);
        }

        /**
         * Reports the error according to its type and then resets the screen.
         */
        @Override
        public Unit invoke(Throwable throwable) {
            Throwable error = throwable;
            if (error == null) {
                Intrinsics.checkNotNullParameter(throwable, "throwable");
                throw null;
            } else {
                SubscriberActivity activity = SubscriberActivity.this;
                // Network failures post SubscriberSigninErrorTask. Validation failures are only
                // logged, using the exception message or a fallback string from resources. Storage
                // failures post ErrorRunnable 0. ApiException failures are logged with their
                // status code and post ErrorRunnable 1. Any other type gets only the common step
                // below.
                if (error instanceof NetworkException) {
                    activity.runOnUiThread(new SubscriberSigninErrorTask(activity, error));
                } else if (error instanceof ValidationException) {
                    // The log tag comes from the application info's name field, not from the
                    // app_name string used in the ApiException branch.
                    String appName = activity.getApplicationInfo().name;
                    String errorMsg = error.getMessage();
                    if (errorMsg == null) {
                        errorMsg = activity.getString(R.string.exception_api_param_error);
                    }

                    Log.w(appName, errorMsg);
                } else if (error instanceof StorageException) {
                    activity.runOnUiThread(new ErrorRunnable(0, activity));
                } else if (error instanceof ApiException) {
                    String appName = activity.getString(R.string.app_name);
                    Intrinsics.checkExpressionValueIsNotNull(appName, "getString(R.string.app_name)");
                    // The error's status code is formatted into the
                    // google_signin_failed_with_code message.
                    LoggingKt.warn(LoggingKt.AnkoLogger(appName), activity.getString(R.string.google_signin_failed_with_code, Integer.valueOf(((ApiException) error).getStatusCode())));
                    activity.runOnUiThread(new ErrorRunnable(1, activity));
                }

                // Posted after every branch, so an ApiException, for example, queues ErrorRunnable
                // 1 and then ErrorRunnable 2 on the UI thread, in that order.
                activity.runOnUiThread(new ErrorRunnable(2, activity));
                return Unit.INSTANCE;
            }
        }
    }
}
