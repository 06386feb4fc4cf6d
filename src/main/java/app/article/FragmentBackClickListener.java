/*
 * Click listener that pops the back stack of the fragment manager of the given
 * FullscreenImageDialog. It does nothing when that manager is null.
 */
package app.article;

import android.view.View;

import androidx.fragment.app.FragmentManager;

public final class FragmentBackClickListener  implements View.OnClickListener {


    @Override
    public final void onClick(View view) {
        FragmentManager manager = host.getFragmentManager();
        if (manager != null) {
            manager.popBackStack();
        }

    }

    public FragmentBackClickListener(FullscreenImageDialog host) {
        this.host = host;
    }
    public  final FullscreenImageDialog host;
}
