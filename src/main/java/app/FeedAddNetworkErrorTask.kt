package app

import android.content.Context
import android.net.ConnectivityManager
import app.errors.StorageException
import com.evtatro.newsbreak.R

/**
 * FeedAddNetworkErrorTask
 *
 * shows an error dialog after a failed attempt to add a feed due to network issues
 */
class FeedAddNetworkErrorTask (val owner: FeedAddLoadTask,
                               val error: StorageException
) : Runnable {
    /**
     * Chooses the error text, then shows the dialog with the activity's errorState.
     */
    override fun run() {
        val title = owner.activity.getString(R.string.dialog_error_title_network_unavailable)
        // A null or empty exception message always gets the generic network-unavailable text.
        val message =
            if (error.message.isNullOrEmpty()) {
                owner.activity.getString(R.string.dialog_error_message_network_unavailable)
            } else {
                val connectivityManager =
                    owner.threadContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // This is null when there is no active network. Comparing with == true counts null
                // as not connected, which selects the network-unavailable text.
                val isConnected = connectivityManager.activeNetworkInfo?.isConnected
                if (isConnected == true) {
                    owner.activity.getString(R.string.dialog_error_message_network_custom_feeds)
                } else {
                    owner.activity.getString(R.string.dialog_error_message_network_unavailable)
                }
            }

        owner.activity.apply {
            // The dialog's state is saved into errorState before show() receives that same object.
            mErrorDialog.saveState(errorState)
            errorState = errorState
        }
        owner.activity.mErrorDialog.show(owner.activity.errorState, title, message)
    }
}
