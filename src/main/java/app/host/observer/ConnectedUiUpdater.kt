package app.host.observer

import com.fennetra.screenshare.host.view.HostActivity

/**
 * Handles the UI update to the connected state.
 */
class ConnectedUiUpdater(private val activity: HostActivity) : Runnable {

    @Override
    override fun run() {
        // Shows flipper child 1 and removes the toolbar navigation icon.
        activity.binding.root.viewFlipper.displayedChild = 1
        activity.binding.layoutToolbar.toolbar.navigationIcon = null
        activity.setConnectedState(true)
    }
}
