/*
 * Shows and hides a looping frame animation inside a FrameLayout of an activity. attach must run
 * first, because it sets the activity and parent that show reads. show inflates the busy layout
 * into that parent and starts the animation, and hide stops it and removes the view. The busy flag
 * stops repeated calls from inflating twice or removing a view that is not there.
 */
package app.tabs

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.evtatro.newsbreak.R

class BusyIndicator {
    private var busy = false
    private lateinit var activity: Activity
    private lateinit var view: View
    private lateinit var parent: FrameLayout
    private lateinit var busyAnimation: AnimationDrawable

    fun hide() {
        if (busy) {
            busyAnimation.stop()
            view.visibility = View.GONE
            parent.removeView(view)
        }
        busy = false
    }

    fun attach(activity: Activity, frameId: Int): BusyIndicator {
        this.activity = activity
        this.parent = activity.findViewById<FrameLayout>(frameId)
        return this
    }

    fun show() {
        if (!busy) {
            val inflater = activity.layoutInflater
            inflater.inflate(R.layout.busy_indicator, parent, true)
            // Looked up through the whole activity, so the first view with this id in the window
            // is the one used.
            val view = activity.findViewById<View>(R.id.busyContainer)
            this.view = view

            val image = view?.findViewById<ImageView>(R.id.busyAnimationView)
            if (image != null) {
                image.setBackgroundResource(R.drawable.ic_busy_animation)
                busyAnimation = image.background as AnimationDrawable
            }
            view.visibility = View.VISIBLE
            busyAnimation.start()
            busy = true
        }
    }
}
