package app

import android.content.Context
import android.net.ConnectivityManager
import app.errors.StorageException
import com.evtatro.newsbreak.ArticleActivity
import com.evtatro.newsbreak.R

/**
 * ArticleNetworkErrorTask
 *
 * shows an error dialog when there is a networking issue
 */
class ArticleNetworkErrorTask (val owner: ArticleActivity,
                               val error: StorageException
) : Runnable {
    /**
     * Chooses the error text, then shows the dialog with the activity's pendingState.
     */
    override fun run() {
        val title = owner.getString(R.string.dialog_error_title_network_unavailable)
        // A null or empty exception message always gets the generic network-unavailable text.
        val message =
            if (error.message.isNullOrEmpty()) {
                owner.getString(R.string.dialog_error_message_network_unavailable)
            } else {
                    val connectivityManager =
                        owner
                            .getSystemService(
                                Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // This is null when there is no active network. Comparing with == true counts
                    // null as not connected, which selects the network-unavailable text.
                    val isConnected = connectivityManager.activeNetworkInfo?.isConnected
                    if (isConnected == true) {
                        owner.getString(R.string.dialog_error_message_network_feed)
                    } else {
                        owner.getString(R.string.dialog_error_message_network_unavailable)
                    }
            }
        owner.apply {
            // The dialog's state is saved into pendingState before show() receives that same
            // object.
            mErrorDialog.saveState(pendingState)
            pendingState = pendingState
        }
        owner.mErrorDialog.show(owner.pendingState, title, message)
    }
}
