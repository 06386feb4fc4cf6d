/*
 * On click, opens the subscribe page using the intent from WebIntents. When no activity can handle
 * it, a function object is posted to the UI thread through Anko. That function shows the
 * no-browser error dialog through the ErrorDialog host with the stored arguments.
 */
package app.cookie;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evtatro.newsbreak.R;

import app.tabs.ErrorDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SubscribeClickListener implements View.OnClickListener {

    public SubscribeClickListener(Context context, ErrorDialog dialogHost, Bundle arguments) {
        this.context=context;
        this.dialogHost=dialogHost;
        this.arguments=arguments;
    }

    @Override
    public final void onClick(View view) {
        try {
            // A null context makes createSubscribeWebIntent throw before startActivity. Only
            // ActivityNotFoundException is caught.
            context.startActivity(WebIntents.Companion.createSubscribeWebIntent(context));
        } catch (ActivityNotFoundException e) {
            class SubscribeDialog extends Lambda<Unit> implements Function1<Context, Unit> {
                @Override
                public Unit invoke(Context ctx) {
                    // Anko passes the context as receiver. A null one is rejected with Kotlin's
                    // null-parameter exception.
                    if (ctx == null) {
                        Intrinsics.checkNotNullParameter(null, "$receiver");
                        throw null;
                    } else {

                        // This is the same concatenation as WebIntents.getSubscribeWebUrl, so the
                        // message names the URL the intent used.
                        String url = ctx.getString(R.string.fpplatform_base_web_url) + ctx.getString(R.string.news_break_subscribe_web_url);
                        String title = ctx.getString(R.string.dialog_error_title_no_browser);
                        Intrinsics.checkExpressionValueIsNotNull(title, "ctx.getString(R.string.d…g_error_title_no_browser)");
                        String message = ctx.getString(R.string.dialog_error_message_no_browser, url);
                        Intrinsics.checkExpressionValueIsNotNull(message, "ctx.getString(\n         …    url\n                )");
                        ErrorDialog errorDialog = dialogHost;
                        // With no dialog host the failure passes silently.
                        if (errorDialog != null) {
                            errorDialog.show(arguments, title, message);
                        }
                        return Unit.INSTANCE;
                    }
                }

                SubscribeDialog() {
                    super(1);
                }
            }
            // The error dialog is shown on the UI thread, whichever thread received the click.
            org.jetbrains.anko.AsyncKt.runOnUiThread(context, new SubscribeDialog());
        }


    }

    public final Context context;
    public final ErrorDialog dialogHost;
    public final Bundle arguments;
}
