package app.article;

import android.view.View;

import w.k.d.r;

/**
 * Nothing happens while the host's manager is null. The operation is created with a null name.
 */
public final class FragmentBackClickListener  implements View.OnClickListener {


    @Override
    public final void onClick(View view) {
        r manager = host.s;
        if (manager != null) {
            r.g popState = manager.new g((String)null, -1, 0);
            manager.z(popState, false);
        }

    }

    public FragmentBackClickListener(FullscreenImageDialog host) {
        this.host = host;
    }
    public  final FullscreenImageDialog host;
}
