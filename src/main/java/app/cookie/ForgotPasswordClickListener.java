/*
 * On click, opens the forgot-password page in a view intent. Its URL is the platform base URL
 * resource followed by the forgot-password path resource. If no activity can handle the intent, a
 * function object is posted to the UI thread through Anko's runOnUiThread. That function rebuilds
 * the same URL and, through the ErrorDialog host and the stored arguments, shows the no-browser
 * error with that URL in its message.
 */
package app.cookie;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.evtatro.newsbreak.R;

import app.tabs.ErrorDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ForgotPasswordClickListener implements View.OnClickListener {
    public ForgotPasswordClickListener(Context context, ErrorDialog dialogHost, Bundle arguments) {
        this.context=context;
        this.dialogHost=dialogHost;
        this.arguments=arguments;
    }

    @Override
    public final void onClick(View view) {

        try{
            final  Context context = this.context;
            // A null context is rejected with Kotlin's null-parameter exception. The catch below
            // takes only ActivityNotFoundException, so this exception escapes onClick.
            if (context==null) {
                Intrinsics.checkNotNullParameter(context, "ctx");
                throw null;
            }
            Intent intent=new Intent(Intent.ACTION_VIEW);
            // The two resources are joined with no separator. Example: base "B" and path "P" give
            // the URI "BP".
            intent.setData(Uri.parse(context.getString(R.string.fpplatform_base_web_url) + context.getString(R.string.news_break_forgot_password_web_url)));


            // Throws ActivityNotFoundException when no installed app can view the URI, which leads
            // to the fallback dialog.
            context.startActivity(intent);

        }catch (ActivityNotFoundException e) {

            // Local function object of arity 1. Anko invokes it with the context as its receiver.
            class ForgotPasswordDialog extends Lambda<Unit> implements Function1<Context, Unit> {
                @Override
                public Unit invoke(Context ctx) {
                    if (ctx == null) {
                        Intrinsics.checkNotNullParameter(null, "$receiver");
                        throw null;
                    } else {

                        String url = ctx.getString(R.string.fpplatform_base_web_url) + ctx.getString(R.string.news_break_forgot_password_web_url);
                        String title = ctx.getString(R.string.dialog_error_title_no_browser);
                        Intrinsics.checkExpressionValueIsNotNull(title, "ctx.getString(R.string.d…g_error_title_no_browser)");
                        // The message embeds the same URL the intent tried to open.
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

                ForgotPasswordDialog() {
                    super(1);
                }
            }
            // Anko runs the function on the UI thread with this.context as the receiver.
            org.jetbrains.anko.AsyncKt.runOnUiThread(this.context, new ForgotPasswordDialog()); }
    }



    public final Context context;
    public final ErrorDialog dialogHost;
    public final Bundle arguments;
}
