/*
 * Shows a settings list whose rows depend on the page type passed in the fragment arguments. Taps
 * toggle stored preferences, open pickers and dialogs, and forward changes over the remote session
 * connection. refreshItems builds the ChatViewModel rows from AppPrefs and installs a new
 * SettingsAdapter. onItemClicked dispatches on the tapped row's title, and picker results return
 * through onOptionSelected, onSelectedItem or onTouchModeChanged, which update the row at
 * selectedPosition. EventBus HostMessage events, received between onCreate and onDestroy, either
 * rebuild the list after a license result or cancel the pending resolution timeout.
 */
package app.feedback

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Build
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import app.access.isAccessGranted
import app.access.isServiceSupported
import app.base.BaseFragment
import app.connection.watchdog.SessionConnection
import app.databinding.RecyclerListBaseBinding
import app.dialog.InstructionsDialog
import app.dialog.InteractionsDialog
import app.dialog.MessageDialogFragment
import app.dialog.RadioListDialog
import app.event.HostMessage
import app.share.client.settings.SettingPageType
import app.help.SettingsListener
import app.help.adapter.SettingsAdapter
import app.help.model.ChatViewModel
import app.license.receiver.SamsungLicenceReceiver
import app.model.list.RadioItem
import app.util.AppPrefs
import app.util.ChatSession
import app.util.DebugLog
import app.util.DeviceUtils

import com.fennetra.screenshare.R
import com.fennetra.screenshare.settings.view.activity.SessionInfoActivity
import com.samsung.android.knox.EnterpriseDeviceManager
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The fragment is handed to SettingsAdapter as its third argument and is set as the callback of
 * RadioListDialog, InteractionsDialog and the confirmation dialog, so every result from those
 * comes back to these methods.
 */
class SettingsFragment : BaseFragment(), ChatSession, RadioListDialog.OnOptionSelectedListener,
    InteractionsDialog.TouchModeCallback {

    /**
     * Set in onAttach by casting the host context. The ?. calls skip feedback and help when it is
     * null.
     */
    private var settingsListener: SettingsListener? = null
    private lateinit var binding: RecyclerListBaseBinding
    /**
     * Read from the arguments in onActivityCreated. refreshItems and onOptionSelected both read
     * it, so neither may run before that.
     */
    private lateinit var mType: SettingPageType
    /**
     * Replaced on every refreshItems call, so notify calls always go to the adapter built most
     * recently.
     */
    private lateinit var mAdapter: SettingsAdapter
    /**
     * Elapsed-realtime timestamp of the last accepted click, used for the 500 ms debounce in
     * onItemClicked.
     */
    private var lastClickTime = 0L
    private var instructionDialog: InstructionsDialog? = null
    private val className = SettingsFragment::class.java.simpleName
    /**
     * Backing rows handed to each new SettingsAdapter. Handlers change an element's value or
     * checked here, then call notifyItemChanged for that index.
     */
    private val items = mutableListOf<ChatViewModel>()
    /**
     * Resolved on first use. Every send goes through ?., so nothing is sent when getInstance
     * yields null.
     */
    private val remoteService by lazy {
        SessionConnection.getInstance()
    }

    /**
     * Index of the last tapped row, and -1 until the first click. Picker callbacks carry no row
     * index of their own, so they write to this row.
     */
    private var selectedPosition = -1
    private val eventBus = EventBus.getDefault()
    /**
     * Resolution currently in effect. It is seeded from the monitor preferences and compared with
     * a new choice so the same value is not sent again.
     */
    private var resolution = ""
    /**
     * Main-looper handler that only holds the resolution timeout. removeCallbacksAndMessages(null)
     * therefore clears exactly that timeout.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept so the code 212 branch of onEvent can unregister the receiver that activateKnox
     * registered.
     */
    private var knoxReceiver: SamsungLicenceReceiver? = null

    /**
     * True only for IN_SESSION_SETTINGS. It is passed to InstructionsDialog on every show.
     */
    private var isInSessionSettings = false

    /**
     * Adds one entry with first argument 0, followed by four entries with 1, the same pattern each
     * section uses: a 0 entry, then its 1 entries.
     */
    private fun buildAboutItems(): List<ChatViewModel> = mutableListOf<ChatViewModel>().apply {
        add(ChatViewModel(0, getString(R.string.label_about_screen_share)))
        add(
            ChatViewModel(
                1,
                getString(R.string.label_settings_app_version),
                DeviceUtils.getAppVersionName(requireContext()),
                showIcon = true
            )
        )
        add(ChatViewModel(1, getString(R.string.label_settings_feedback), showIcon = true, showArrow = true))
        add(ChatViewModel(1, getString(R.string.label_settings_rate_us), showIcon = true, showArrow = true))
        add(ChatViewModel(1, getString(R.string.label_settings_help), showIcon = true, showArrow = true))
    }

    /**
     * Clears and rebuilds every row for mType from current preferences and access state, then
     * installs a new adapter. Calling it again after state changes elsewhere, as onEvent does,
     * brings all rows up to date.
     */
    private fun refreshItems() {
        items.clear()
        when (mType) {
            SettingPageType.APP_SETTINGS, SettingPageType.HOST -> {
                items.addAll(buildAboutItems())
                // The remote control row is added only when isServiceSupported returns true. Its
                // subtitle reports whether access is granted, and the arrow shows only while it is
                // not.
                if (isServiceSupported(requireContext())) {
                    val isAccessGranted = isAccessGranted(requireContext())
                    val title = if (isAccessGranted) {
                        R.string.text_remote_control_enabled
                    } else {
                        R.string.text_activate_remote_control
                    }

                    items.add(
                        ChatViewModel(
                            1,
                            getString(R.string.text_remote_control),
                            getString(title),
                            showIcon = true,
                            showArrow = (title == R.string.text_activate_remote_control),
                            showToggleButton = false,
                            checked = false
                        )
                    )
                }
            }

            // These page types list their general and display entries first and the about block
            // last, whereas APP_SETTINGS and HOST start with the about block.
            SettingPageType.RUNNING_SETTINGS, SettingPageType.VIEWER -> {
                items.add(ChatViewModel(0, getString(R.string.label_settings_general)))

                items.add(ChatViewModel(1, getString(R.string.label_settings_instructions), showIcon = true, showArrow = true))
                // The value is the stored display text, so onSelectedItem and onTouchModeChanged
                // only change the row. They do not save anything here.
                items.add(
                    ChatViewModel(
                        1,
                        getString(R.string.label_settings_interactions),
                        value = AppPrefs.getString("settingsInteraction", getString(R.string.label_touch)),
                        showIcon = true,
                        showArrow = true
                    )
                )
                // Toggle rows default to checked when the key was never written. saveToggleSetting
                // must use the same key so the row and the preference stay in step.
                items.add(
                    ChatViewModel(
                        1,
                        getString(R.string.label_settings_show_hints),
                        showIcon = true,
                        showArrow = false,
                        showToggleButton = true,
                        checked = AppPrefs.mSharedPreferences.getBoolean("isShowHintChecked", true),
                    )
                )

                items.add(
                    ChatViewModel(
                        1,
                        getString(R.string.label_settings_enable_lan),
                        showIcon = true,
                        showArrow = false,
                        showToggleButton = true,
                        checked = AppPrefs.mSharedPreferences.getBoolean("isLANChecked", true),
                    )
                )
                // Defaults to label_always text. The choice from RadioListDialog is put into the
                // row by onOptionSelected.
                items.add(
                    ChatViewModel(
                        1,
                        getString(R.string.label_run_in_background),
                        value = AppPrefs.getString("settingsRunInBackground", getString(R.string.label_always)),
                        showIcon = true,
                        showArrow = true
                    )
                )

                items.add(ChatViewModel(0, getString(R.string.label_settings_display_settings)))

                // The value is label text, and onOptionSelected later compares it with
                // label_better_speed to choose the byte it sends.
                items.add(
                    ChatViewModel(
                        1,
                        getString(R.string.label_settings_quality),
                        value = AppPrefs.mSharedPreferences.getString(
                            "settingsQuality",
                            getString(R.string.label_better_speed)
                        ) ?: "",
                        showIcon = false,
                        showArrow = true
                    )
                )

                items.addAll(buildAboutItems())
            }

            SettingPageType.IN_SESSION_SETTINGS -> {
                items.add(ChatViewModel(0, getString(R.string.label_settings_general)))
                items.add(ChatViewModel(1, getString(R.string.label_settings_instructions), showIcon = true, showArrow = true))
                items.add(ChatViewModel(1, getString(R.string.label_settings_session_info), showIcon = true, showArrow = true))

                // The lock-on-session and remote cursor rows appear only when isHostOsSupported
                // returns false.
                if (!DeviceUtils.isHostOsSupported()) {
                    items.add(
                        ChatViewModel(
                            1,
                            getString(R.string.label_lock_on_session_end),
                            showIcon = true,
                            showArrow = false,
                            showToggleButton = true,
                            checked = AppPrefs.mSharedPreferences.getBoolean("isLockOnSessionChecked", false)
                        )
                    )
                    // The elvis binds before !=, so a missing hostOsType becomes "", differs from
                    // "6", and the cursor row is shown.
                    if (AppPrefs.mSharedPreferences.getString("hostOsType", "") ?: "" != "6") {
                        items.add(
                            ChatViewModel(
                                1,
                                getString(R.string.label_show_remote_cursor),
                                showIcon = true,
                                showArrow = false,
                                showToggleButton = true,
                                checked = AppPrefs.mSharedPreferences.getBoolean("isShowRemoteCursorChecked", true)
                            )
                        )
                    }
                }

                items.add(ChatViewModel(0, getString(R.string.label_settings_display_settings)))

                // Same stored quality text as on the running settings page, but shown with an
                // icon.
                items.add(
                    ChatViewModel(
                        1,
                        getString(R.string.label_settings_quality),
                        value = AppPrefs.mSharedPreferences.getString(
                            "settingsQuality",
                            getString(R.string.label_better_speed)
                        ) ?: "",
                        showIcon = true,
                        showArrow = true
                    )
                )

                // Reads the value onActivityCreated writes just before calling refreshItems. The
                // "-" default applies only if that write has not happened.
                if (!DeviceUtils.isHostOsSupported()) {
                    items.add(
                        ChatViewModel(
                            1,
                            getString(R.string.label_settings_resolution),
                            value = AppPrefs.mSharedPreferences.getString(
                                "settingsResolution", "-"
                            ) ?: "",
                            showIcon = true,
                            showArrow = true
                        )
                    )
                }
            }
        }
        // A new adapter each time, with this fragment as the third argument. onItemClicked is
        // therefore reached from its rows.
        mAdapter = SettingsAdapter(
            items,
            requireContext(),
            this
        )
        binding.recyclerViewSettings.adapter = mAdapter
    }

    /**
     * isChecked is the row state before the tap, and the opposite is stored and mirrored into the
     * item. For example, checked true stores false and unchecks the row. selectedPosition equals
     * position here because onItemClicked sets it first.
     */
    private fun saveToggleSetting(key: String, isChecked: Boolean, position: Int) {
        if (isChecked) {
            AppPrefs.mSharedPreferences.edit().putBoolean(key, false).apply()
            items[position].checked = false
        } else {
            AppPrefs.mSharedPreferences.edit().putBoolean(key, true).apply()
            items[position].checked = true
        }
        mAdapter.notifyItemChanged(selectedPosition)
    }

    /**
     * Builds a new dialog on each call and keeps the reference, so onDestroy and
     * onConfigurationChanged act on the one shown last.
     */
    private fun showInstructionDialog() {
        instructionDialog = InstructionsDialog(requireContext(), R.style.InstructionDialogTheme, false, isInSessionSettings)
        instructionDialog?.show()
    }

    /**
     * The "SettingPageType" argument must be present and of that type, otherwise the cast throws
     * before any list is built.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mType = arguments?.getSerializable("SettingPageType") as SettingPageType
        // Only the IN_SESSION_SETTINGS branch changes state, by setting isInSessionSettings before
        // the list or any instructions dialog uses it.
        when (mType) {
            SettingPageType.RUNNING_SETTINGS -> {
                getString(R.string.label_settings)
            }

            SettingPageType.IN_SESSION_SETTINGS -> {
                isInSessionSettings = true
                getString(R.string.label_session_settings)
            }

            else -> getString(R.string.label_settings)
        }

        // Chooses the second monitor's stored resolution when isSwitchMonitor is true, otherwise
        // the first. A missing key gives "".
        resolution = if (AppPrefs.mSharedPreferences.getBoolean("isSwitchMonitor", false)) {
            AppPrefs.mSharedPreferences.getString("secondMonitorResolution", "") ?: ""
        } else {
            AppPrefs.mSharedPreferences.getString("firstMonitorResolution", "") ?: ""
        }

        // Copied into settingsResolution so the resolution row built by refreshItems shows the
        // value in effect.
        AppPrefs.mSharedPreferences.edit().putString("settingsResolution", resolution)
            .apply()

        refreshItems()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement SettingsListener, otherwise this cast throws when the fragment
        // attaches.
        settingsListener = context as SettingsListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so onEvent receives HostMessage events from
        // creation to destruction.
        eventBus.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerListBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // runCatching discards any exception thrown by unregister.
        runCatching {
            eventBus.unregister(this)
        }
        // A resolution timeout still pending would run against the destroyed page.
        handler.removeCallbacksAndMessages(null)
        // A dialog still showing is dismissed so it does not stay on screen after the fragment is
        // destroyed.
        instructionDialog?.let {
            if (it.isShowing)
                it.dismiss()
        }
    }

    /**
     * Writes the picked text into the last tapped row. It needs a prior click, because with
     * selectedPosition at -1 the index is out of range.
     */
    fun onSelectedItem(selectedItem: String?) {
        items[selectedPosition].value = selectedItem
        mAdapter.notifyItemChanged(selectedPosition)
    }

    /**
     * Reuses onSelectedItem, so the text lands on the interactions row, which was the last tapped.
     */
    override fun onTouchModeChanged(touchModeText: String) {
        onSelectedItem(touchModeText)
    }

    /**
     * Called from the remote control confirmation dialog whose callback onItemClicked sets to this
     * fragment.
     */
    override fun onPositiveClick() {
        activateKnox()
    }

    /**
     * data must be non-null, since !! throws otherwise. The text is always stored in the row. It
     * is sent to the remote side only on the in-session page, and only for the quality and
     * resolution rows.
     */
    override fun onOptionSelected(data: RadioItem?, position: Int) {
        val selectedItem = data!!.text
        items[selectedPosition].value = selectedItem
        if (mType == SettingPageType.IN_SESSION_SETTINGS) {
            if (items[selectedPosition].title == getString(R.string.label_settings_quality)) {
                // Choosing label_better_speed sends 0x30, and any other option sends 0x36.
                val quality =
                    if (selectedItem == getString(R.string.label_better_speed)) 0x30.toByte() else 0x36.toByte()
                remoteService?.sendQuality(quality)
            } else if (items[selectedPosition].title == getString(R.string.label_settings_resolution)) {
                // Sends only when the choice differs from the resolution in effect and the option
                // carries a value. The local resolution is then updated, and a progress dialog
                // waits for confirmation.
                if (resolution != selectedItem) {
                    data.value?.let {
                        remoteService?.sendResolution(it)
                        resolution = selectedItem
                        showProgressDialog(
                            activity,
                            getString(R.string.dialog_changing_resolution)
                        )
                        // Clears any earlier timeout, so a second quick change restarts the full
                        // 5000 ms window instead of stacking two timeouts.
                        handler.removeCallbacksAndMessages(null)
                        // Hide the progress dialog if no confirmation arrives in time
                        val onTimeout = {
                            dismissProgressDialog()
                        }
                        // If a code 310 HostMessage arrives first, onEvent removes this callback
                        // and dismisses the dialog itself.
                        handler.postDelayed(onTimeout, 5000)
                    }
                }
            }
        }
        // Runs on every page type, so the row text updates even when nothing is sent.
        mAdapter.notifyItemChanged(selectedPosition)
    }

    override fun onItemClicked(view: View?, position: Int, item: Any?) {
        // Debounce example: a click at 1000 ms is accepted, a click at 1300 ms is ignored, and a
        // click at 1600 ms is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) return
        lastClickTime = SystemClock.elapsedRealtime()
        // Dispatch compares the row title with current string resources, so a title that matches
        // no branch does nothing.
        val item = item as ChatViewModel?
        val selectedOption = item?.title
        // Stored before any dialog opens, because the dialog callbacks rely on it to find the row.
        selectedPosition = position
        when (selectedOption) {
            getString(R.string.text_remote_control) -> {
                // When access is already granted, tapping this row does nothing.
                if (!isAccessGranted(requireContext())) {
                    confirmDialog = MessageDialogFragment.newInstance(
                        getString(R.string.dialog_remote_control_title),
                        getString(R.string.dialog_remote_control_msg),
                        getString(R.string.label_enable),
                        getString(R.string.label_cancel)
                    )
                    confirmDialog.callback = this@SettingsFragment
                    confirmDialog.show(childFragmentManager, "Confirmation Dialog")
                }
            }
            getString(R.string.label_settings_instructions) -> {
                showInstructionDialog()
            }

            getString(R.string.label_settings_show_hints) -> {
                // item must be non-null here, as !! throws otherwise.
                saveToggleSetting("isShowHintChecked", item!!.checked, position)
            }

            getString(R.string.label_settings_enable_lan) -> {
                saveToggleSetting("isLANChecked", item!!.checked, position)
            }

            getString(R.string.label_settings_interactions) -> {
                val interactionDialog = InteractionsDialog()
                interactionDialog.callback = this
                interactionDialog.show(childFragmentManager, "InteractionDialog")
            }

            getString(R.string.label_run_in_background) -> {
                // The dialog receives the row title and reports the pick through onOptionSelected.
                val dialog = RadioListDialog(requireContext(), selectedOption!!, this)
                dialog.show()
            }

            // After toggling, the new stored value is read back and sent as 1 or 0. The false
            // default matches the row's default.
            getString(R.string.label_lock_on_session_end) -> {
                saveToggleSetting("isLockOnSessionChecked", item!!.checked, position)
                if (AppPrefs.mSharedPreferences.getBoolean("isLockOnSessionChecked", false)) {
                    DeviceUtils.logIfEnabled(" Lock on session - ON : sending 1", true, className)
                    remoteService?.sendLockOnSession(1)
                } else {
                    DeviceUtils.logIfEnabled(" Lock on session : OFF : sending 0", true, className)
                    remoteService?.sendLockOnSession(0)
                }
            }

            getString(R.string.label_show_remote_cursor) -> {
                saveToggleSetting("isShowRemoteCursorChecked", item!!.checked, position)
                // The true default here matches the cursor row's default in refreshItems.
                if (AppPrefs.mSharedPreferences.getBoolean("isShowRemoteCursorChecked", true)) {
                    DebugLog.log(" Remote Cursor enabled in setting - ON : sending 1")
                    remoteService?.sendCursorVisibility(1)
                } else {
                    DebugLog.log(" Remote Cursor disabled in setting - OFF : sending 0")
                    remoteService?.sendCursorVisibility(0)
                }
            }

            getString(R.string.label_settings_quality) -> {
                val dialog = RadioListDialog(requireContext(), selectedOption!!, this)
                dialog.show()
            }

            getString(R.string.label_settings_resolution) -> {
                val dialog = RadioListDialog(requireContext(), selectedOption!!, this)
                dialog.show()
            }

            getString(R.string.label_settings_feedback) -> {
                settingsListener?.showFeedback()
            }

            getString(R.string.label_settings_rate_us) -> {
                try {
                    // If no installed app handles the market URI, startActivity throws
                    // ActivityNotFoundException, and a toast is shown instead.
                    val uri = Uri.parse("market://details?id=${context?.packageName}")
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        requireContext(),
                        "Couldn't launch Play store. Try again",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            getString(R.string.label_settings_help) -> {
                // Help opens only while a network connection is reported. Otherwise only a toast
                // is shown.
                if (DeviceUtils.isNetworkConnected(requireContext())) {
                    settingsListener?.showHelpQuestion()
                } else
                    DeviceUtils.showToast(requireContext(), getString(R.string.toast_no_connection_try_again))
            }

            getString(R.string.label_settings_session_info) -> {
                startActivity(Intent(requireContext(), SessionInfoActivity::class.java))
            }
        }
    }

    /**
     * An instructions dialog that is showing is dismissed and rebuilt so it uses the new
     * configuration. A closed dialog stays closed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        instructionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                showInstructionDialog()
            }
        }
    }

    @Subscribe
    fun onEvent(event: HostMessage) {
        when (event.code) {
            212 -> {
                refreshItems()
                dismissProgressDialog()
                if (!event.enabled) DeviceUtils.showToast(context, getString(R.string.toast_licence_activation_failed))
                runCatching {
                    if (knoxReceiver != null) {
                        requireContext().apply {
                            try {
                                unregisterReceiver(knoxReceiver)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }

            // Code 310 cancels the pending resolution timeout and hides the progress dialog shown
            // by onOptionSelected.
            310 -> {
                handler.removeCallbacksAndMessages(null)
                dismissProgressDialog()
            }
        }
    }

    /**
     * If getAPILevel throws a RuntimeException, the Knox path is treated as unsupported and the
     * accessibility settings screen opens instead. Otherwise a receiver is registered, activation
     * is requested, and a progress dialog stays up until the code 212 branch of onEvent dismisses
     * it.
     */
    fun activateKnox() {
        var isSupport = true
        try {
            EnterpriseDeviceManager.getAPILevel()
        } catch (e: RuntimeException) {
            isSupport = false
        }
        if (isSupport) {
            val intentFilter = IntentFilter().apply {
                addAction("com.samsung.android.knox.intent.action.LICENSE_STATUS")
                addAction("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS")
            }
            knoxReceiver = SamsungLicenceReceiver()
            // The receiver is registered before activation is requested so license status
            // broadcasts sent in response are not missed.
            // The status comes from the Knox service, another app: Android 13+ asks for the flag.
            if (Build.VERSION.SDK_INT >= 33) requireContext().registerReceiver(knoxReceiver, intentFilter, Context.RECEIVER_EXPORTED)
            else requireContext().registerReceiver(knoxReceiver, intentFilter)
            val context: Context = requireContext()
            // Failures from the license manager are only printed. The progress dialog below is
            // shown in either case.
            try {
                val manager = KnoxEnterpriseLicenseManager.getInstance(context)
                manager.activateLicense(context.getString(R.string.KNOX_LICENSE), context.packageName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            showProgressDialog(
                requireContext(),
                getString(R.string.label_activating_remote_control)
            )
        } else {
            startActivity(Intent(ACTION_ACCESSIBILITY_SETTINGS))
        }
    }
}
