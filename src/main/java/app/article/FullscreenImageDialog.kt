/*
 * Shows one image full-screen in a dialog, loading the URL from the "url" argument with Glide,
 * circle-cropped, with a placeholder until it arrives. Lifecycle callbacks drive it in order:
 * onCreate picks the full-screen style, onStart stretches the window, and onResume binds the back
 * button and starts the image load. onPause unbinds the back button. onDestroyView empties the
 * view cache that getCachedView fills, so lookups after a new view is created do not return views
 * from the old one.
 */
package app.article

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evtatro.newsbreak.R
import java.util.HashMap

class FullscreenImageDialog : androidx.fragment.app.DialogFragment() {

    /**
     * Caches views by id, and stays null until the first lookup.
     */
    private var cachedViews: HashMap<Int, View?>? = null

    // Looks up views under the fragment's root view once and caches them by id.
    fun getCachedView(viewId: Int): View? {

        // A lookup that finds nothing stores null, and null counts as a miss, so the next call
        // searches again; with no root view the method returns null and caches nothing.
        if (cachedViews == null)
            cachedViews = HashMap()
        var view = cachedViews!![viewId]
        if (view == null) {
            val parentView = this.view ?: return null
            view = parentView.findViewById(viewId)
            cachedViews!![viewId] = view
        }
        return view
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built, or it has no effect.
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, R.style.Fullscreen_Dialog)
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.dialog_fullscreen_image, container, false)
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here because the cached views belong to the destroyed view hierarchy.
        cachedViews?.clear()
    }

    public override fun onPause() {
        (getCachedView(ViewIds.fullscreenImageBackBtn) as TextView).setOnClickListener(null)
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        (getCachedView(ViewIds.fullscreenImageBackBtn) as TextView).setOnClickListener(FragmentBackClickListener(this))

        val activity = this.activity
        // onResume runs on the main thread, so runOnUiThread runs the block at once; it is skipped
        // if the fragment is detached.
        activity?.runOnUiThread {

            val context = this.activity as Context

            Glide.with(context)
                    .load(this.arguments?.getString("url"))
                    .apply(
                            RequestOptions.circleCropTransform()
                    )
                    .placeholder(R.drawable.image_placeholder)
                    .into((getCachedView(ViewIds.fullscreenImageView) as ImageView))
        }
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is shown, so the size is set here and not in
        // onCreate.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
