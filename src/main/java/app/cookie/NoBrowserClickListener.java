package app.cookie;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evtatro.newsbreak.R;

import app.tabs.ErrorDialog;

import z.f_2;
import z.j.a.l;
import z.j.b.g;
import z.j.b.h;

/**
 * Opens the site's base web address in a browser. When no activity can handle the view intent,
 * shows the no-browser error naming that address.
 */
public final class NoBrowserClickListener implements View.OnClickListener {
    public NoBrowserClickListener(Context context, ErrorDialog dialogHost, Bundle arguments){
        this.context=context;
        this.dialogHost=dialogHost;
        this.arguments=arguments;
    }

    @Override
    public  final void onClick(View view) {
        try {
            context.startActivity(WebIntents.Companion.createBaseWebIntent(context));
        } catch (ActivityNotFoundException e) {
            // Runs later with a Context and reads every string from that receiver, not from the
            // captured context. A null receiver throws.
            class NoBrowserDialog extends h implements l<Context, f_2> {

                @Override
                public Object c(Object o) {
                    Context ctx = (Context) o;
                    if (ctx == null) {
                        g.f("$receiver");
                        throw null;
                    } else {

                            // Same resource as WebIntents.getBaseWebUrl, so the message names the
                            // address that failed to open.
                            String url = ctx.getString(R.string.news_break_base_web_url);
                            g.b(url, "ctx.getString(R.string.news_break_base_web_url)");
                            String title = ctx.getString(R.string.dialog_error_title_no_browser);
                            g.b(title, "ctx.getString(R.string.d…g_error_title_no_browser)");
                            String message = ctx.getString(R.string.dialog_error_message_no_browser, url);
                            g.b(message, "ctx.getString(\n         …    url\n                )");
                            ErrorDialog errorDialog = dialogHost;
                             // With no dialog host, the failure passes without any message.
                             if(errorDialog!=null) {
                                 errorDialog.show(arguments, title, message);
                             }
                            return f_2.a;
                    }
                }

                NoBrowserDialog() {
                    super(1);
                }
            }

            c0.a.a.d.d(context, new NoBrowserDialog());
        }
    }
    public final Context context;
    public final ErrorDialog dialogHost;
    public final Bundle arguments;
}
