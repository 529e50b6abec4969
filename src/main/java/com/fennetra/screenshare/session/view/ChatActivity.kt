/*
 * The chat screen of a session keeps the sent and received messages in one list that backs the
 * RecyclerView adapter, and sends typed text through the shared SessionConnection's protocol
 * writer. Incoming EventBus ListItem events add received messages, close the chat or show and hide
 * the typing dots. The Clear and End menu items depend on the message count, so every add or clear
 * calls invalidateOptionsMenu. A confirm dialog records pendingAction before it is shown, and
 * onPositiveClick acts on it. onCreate needs a non-null protocol writer, because it reads the
 * writer's minor version with a non-null assertion.
 */
package com.fennetra.screenshare.session.view

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import app.common.input.keys.ClientUtils
import com.google.android.material.snackbar.Snackbar
import com.fennetra.screenshare.R
import app.base.BaseActivity
import app.ui.item.ListItem
import app.databinding.ChatBinding
import app.connection.watchdog.LanProtocolHandler
import app.connection.watchdog.SessionConnection
import remote.session.data.ChatMessageData
import app.session.handlers.ChatTextWatcher
import app.session.handlers.ChatTouchListener
import app.session.handlers.ShowKeyboardRunnable
import app.session.handlers.adapters.ChatMessageAdapter
import app.util.AppPrefs
import app.util.DebugLog
import app.util.DeviceUtils
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * To establish chat communication between host and remote devices
 */
class ChatActivity : BaseActivity(), View.OnClickListener,
    ChatMessageAdapter.OnMessageLongPressListener {
    /**
     * Stays null until onCreate builds it, so addMessage and clearMessages check it before
     * notifying.
     */
    private var adapter: ChatMessageAdapter? = null
    /**
     * The same list instance is handed to the adapter, so adapter positions index straight into it
     * (see onMessageLongPress), and every change must be followed by an adapter notify.
     */
    private val messages: MutableList<ChatMessageData> = ArrayList()
    lateinit var inputMethodManager: InputMethodManager
    /**
     * Lazy, so getInstance is first called when mSocket is first used, at the latest on the minor
     * version read in onCreate.
     */
    val mSocket: SessionConnection by lazy { SessionConnection.getInstance() }
    private var optionsMenu: Menu? = null
    private var chatTitle: String? = null
    /**
     * Holds NO_ACTION, HISTORY_DELETE or END_CONVERSATION for the confirm dialog most recently
     * opened from the menu.
     */
    private var pendingAction = 0
    lateinit var binding: ChatBinding
    /**
     * Remove all chat messages from memory and refresh the list
     */
    fun clearMessages() {
        DebugLog.log("Cleared all chat messages")
        // The whole range changes at once, so the adapter gets a full notifyDataSetChanged instead
        // of a range removal.
        messages.clear()
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }

        // Hide clear menu option
        invalidateOptionsMenu()
    }

    /**
     * apply display cutout mode in Android P or later versions
     */
    fun applyDisplayCutout(activity: Activity) {
        // Below Android P nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // In landscape, content never extends into the cutout and the area behind the window
            // is dimmed. In portrait the dim is cleared and the default cutout mode is restored.
            if (DeviceUtils.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            }
            // Written back, so the window takes the new cutout mode.
            activity.getWindow().setAttributes(activity.getWindow().getAttributes())
        }
    }

    /**
     * closed chat and hide keyboard and finish activity..chat end..sent end chat status
     */
    fun closeChat() {
        DeviceUtils.hideKeyboard(this, getCurrentFocus())
        // Every exit path sends this status before finishing: back, toolbar home, End
        // conversation, and events 300 and 302.
        mSocket.sendChatStatus(-2)
        finish()
    }

    override fun onMessageLongPress(position: Int) {
        // The position comes from the adapter and indexes messages directly. The copied text is
        // trimmed.
        val clickedMessage: String = messages.get(position).messageText
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setItems(
            arrayOf<CharSequence?>("Copy"),
            DialogInterface.OnClickListener { dialog, which ->
                val clipboard: ClipboardManager
                clipboard =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip: ClipData = ClipData.newPlainText("text", clickedMessage.trim())
                clipboard.setPrimaryClip(clip)
            })
        builder.show()
    }

    @Override
    override fun onBackPressed() {
        closeChat()
    }

    @Override
    override fun onClick(view: View) {
        when (view.getId()) {
            R.id.btn_chat_send -> {
                // Both typing flags are cleared on every tap of send, even when the network check
                // below fails.
                isTypingStoppedEventSent = false
                isTypingEventSent = isTypingStoppedEventSent
                /* Send only while the network is connected */if (DeviceUtils.isNetworkConnected(
                        this
                    )
                ) {
                    val message: String = ClientUtils.getText(binding.edtChat)
                    // An empty field sends nothing and is left as it is.
                    if (message.length > 0) {
                        // The message is listed locally before it is sent, so it stays in the list
                        // even if sending throws.
                        addMessage(message, MESSAGE_TYPE_SEND)
                        // A null protocol writer throws here, outside the try below.
                        val protocolWriter: LanProtocolHandler = mSocket.protocolWriter!!
                        try {
                            val hostOSType: String = AppPrefs.getString("hostOsType", "")
                            var textLength: Int
                            var textBytesArray: ByteArray
                            // For host OS type "2" the length is the UTF-8 byte count. Otherwise
                            // it is the character count, while the bytes use the default charset.
                            // For example, "é" gives 2 in the first case and 1 in the second.
                            if (hostOSType == "2") {
                                textBytesArray = message.toByteArray(StandardCharsets.UTF_8)
                                textLength = textBytesArray.size
                            } else {
                                textLength = message.length
                                textBytesArray = message.toByteArray()
                            }
                            // The 8-byte header is the type byte 11, three zero bytes, then four
                            // bytes from intToBytes(textLength). For "hi" sent to an OS type "2"
                            // host, those last four bytes encode 2.
                            val chatBuffer: ByteBuffer =
                                ByteBuffer.allocate(8)
                            chatBuffer.put(11.toByte())
                            chatBuffer.put(0.toByte())
                            chatBuffer.put(0.toByte())
                            chatBuffer.put(0.toByte())
                            chatBuffer.put(DeviceUtils.intToBytes(textLength))
                            // The frame goes out as a one-byte prefix 11, the header, then the
                            // text bytes.
                            protocolWriter.connection.send(byteArrayOf(11), chatBuffer.array(), textBytesArray)
                        } catch (e: java.lang.Exception) {
                            // A failed send is only printed. The field is still cleared and the
                            // message stays listed.
                            e.printStackTrace()
                        }
                        binding.edtChat.setText("")
                        binding.edtChat.requestFocus()
                    }
                } else {
                    // Display error message if network disconnected
                    Snackbar.make(
                        binding.root, R.string.toast_no_connection_try_again,
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * configuration change on screen rotation..closes the options menu and applies the display cutout
     */
    @Override
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // optionsMenu stays null until onCreateOptionsMenu first runs.
        if (optionsMenu != null) {
            optionsMenu!!.close()
        }
        applyDisplayCutout(this)
    }

    /**
     * initailize variable and set activity and actionbar etc.
     */
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind data to views
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_chat
        )
        setToolbar(binding.toolbar)
        EventBus.getDefault().register(this)

        // Set listeners for views
        binding.sendButton.setOnClickListener(this)
        val extras: Bundle? = getIntent().getExtras()
        if (extras != null) {
            val chatInfo: Array<String?>? = extras.getStringArray("chatDataArray")
            if (chatInfo != null) {
                // Index 0 of chatDataArray is the toolbar title, and "chat" is used when it is
                // null. Without the extras the title stays null.
                chatTitle = if (chatInfo.get(0) != null) chatInfo.get(0) else "chat"
                val remoteId = chatInfo.get(REMOTE_ID_INDEX)
            }
        }
        updateToolbarTitle(chatTitle, true)
        binding.layoutTyping.setVisibility(View.GONE)
        inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // In landscape the keyboard is shown 300 ms after creation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) Handler(
            Looper.getMainLooper()
        ).postDelayed(
            ShowKeyboardRunnable(this), 300L
        )
        // The typing indicator is enabled only when the host's minor version is 37 or higher.
        // Otherwise isChatActive stays false.
        hostMinorVersion = mSocket.protocolWriter!!.minorVersion
        if (hostMinorVersion >= MIN_VERSION_SUPPORT_TYPING_INDICATOR) {
            isChatActive = true
        }
        DebugLog.log("Send typing status ? : " + isChatActive)
        binding.recyclerViewChat.setHasFixedSize(true)
        binding.recyclerViewChat.setItemAnimator(DefaultItemAnimator())
        // The activity is also the long-press listener, so onMessageLongPress gets the pressed
        // position.
        adapter = ChatMessageAdapter(messages, this, this)
        binding.recyclerViewChat.setAdapter(adapter)
        binding.edtChat.setOnTouchListener(ChatTouchListener)
        binding.edtChat.addTextChangedListener(ChatTextWatcher(this))
        binding.edtChat.requestFocus()
    }

    @Override
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat, menu)
        optionsMenu = menu
        val clear: MenuItem = menu.findItem(R.id.action_delete_chat_history)
        val end: MenuItem = menu.findItem(R.id.action_end_chat_conversation)
        // Both items are shown only when at least one message exists. invalidateOptionsMenu in
        // addMessage and clearMessages re-runs this check.
        if (messages.size > 0) {
            clear.setVisible(true)
            end.setVisible(true)
        } else {
            clear.setVisible(false)
            end.setVisible(false)
        }
        return true
    }

    /**
     * if chat destroy..hide keypad, stop the typing dots and stop receiving events
     */
    @Override
    override fun onDestroy() {
        super.onDestroy()
        // The typing runnable reposts itself, so it must be removed here or it keeps running after
        // destroy.
        mainHandler.removeCallbacks(typingRunnable)
        DeviceUtils.hideKeyboard(this, binding.edtChat)
        DebugLog.log("Chat Activity closed")
        // A failure to unregister from EventBus is ignored.
        runCatching {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Method to add message objects to list and notify adapter
     * @param message text of the message
     */
    private fun addMessage(message: String, messageType: Int) {
        // Each message is stamped with the current time in US "h:mm a" form, such as "3:07 PM".
        val chatMessageData = ChatMessageData(
            message, messageType,
            SimpleDateFormat("h:mm a", Locale.US).format(Date())
        )
        messages.add(chatMessageData)
        if (adapter != null) {
            runOnUiThread {
                // The appended item is the last one, at index size - 1. The list then scrolls to
                // it.
                adapter!!.notifyItemRangeInserted(messages.size - 1, 1)
                binding.recyclerViewChat.scrollToPosition(adapter!!.getItemCount() - 1)

                // Show clear menu option
                invalidateOptionsMenu()
            }
        }
    }

    /**
     * Handle chat events: received messages, chat end and typing status
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ListItem?) {
        if (event == null) {
            return
        }
        when (event.id) {
            // Event 301 carries a received message in its label.
            301 -> addMessage(event.label, MESSAGE_TYPE_RECEIVE)
            300, 302 -> closeChat()
            306 -> {
                // A count of -5 shows the typing row only while it is hidden. It restarts the dots
                // at index 0 and returns. A repeated -5 while the row is visible does nothing, so
                // the runnable is never posted twice.
                if ((event.count
                            == -5)
                ) {
                    if (binding.layoutTyping.getVisibility() == View.GONE) {
                        binding.layoutTyping.setVisibility(View.VISIBLE)
                        typingDotIndex = 0
                        mainHandler.post(typingRunnable)
                        return
                    }
                }
                // A count of -6 stops the dots and hides the row only while it is visible.
                if ((event.count
                            == -6)
                ) {
                    if (binding.layoutTyping.getVisibility() == View.VISIBLE) {
                        mainHandler.removeCallbacks(typingRunnable)
                        binding.layoutTyping.setVisibility(View.GONE)
                    }
                }
            }
        }
    }

    /**
     * Handles the menu items and the back button from the toolbar.
     *
     * @param item a ActionBar item
     * @return boolean value of the options item selected callback
     */
    @Override
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.action_delete_chat_history -> {
                pendingAction = HISTORY_DELETE
                showConfirmDialog(
                    getString(R.string.label_clear_history),
                    getString(R.string.dialog_chat_clear_history),
                    getString(R.string.label_yes),
                    getString(R.string.label_no)
                )
                return true
            }
            R.id.action_end_chat_conversation -> {
                pendingAction = END_CONVERSATION
                showConfirmDialog(
                    getString(R.string.label_end_conversation),
                    getString(R.string.dialog_end_chat_conversation),
                    getString(R.string.label_yes),
                    getString(R.string.label_no)
                )
                return true
            }
            android.R.id.home -> {
                closeChat()
                return true
            }
        }
        return true
    }

    /**
     * hides keyboard when activity stopped
     */
    @Override
    override fun onStop() {
        super.onStop()
        DeviceUtils.hideKeyboard(this, binding.edtChat)
    }

    @Override
    override fun onPositiveClick() {
        // Runs only for an action that was set from the menu. With NO_ACTION a positive answer
        // does nothing.
        if (pendingAction != NO_ACTION) {
            when (pendingAction) {
                HISTORY_DELETE -> clearMessages()
                END_CONVERSATION -> {
                    // The messages are cleared before the close, so the local history is gone when
                    // the chat ends.
                    clearMessages()
                    closeChat()
                }
            }
        }
    }

    /*
     * For typing indicator
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private var typingDotIndex = 0
    var isTypingEventSent = false
    var isTypingStoppedEventSent = false
    private var hostMinorVersion = 0
    /**
     * Set only in onCreate, when the host's minor version supports typing status.
     */
    var isChatActive = false //Check minor version

    // Cycles the typing dots once a second
    private val typingRunnable: Runnable = object : Runnable {
        @Override
        override fun run() {
            // The index cycles 0, 1, 2, 0, one step per TYPING_DELAY, so a full cycle of the dots
            // takes 3 seconds.
            when (typingDotIndex) {
                0 -> binding.typingView.setText(R.string.label_typing_one_dot)
                1 -> binding.typingView.setText(R.string.label_typing_two_dots)
                2 -> binding.typingView.setText(R.string.label_typing_three_dots)
            }
            typingDotIndex++
            if (typingDotIndex > 2) typingDotIndex = 0
            // Reposts itself until onEvent or onDestroy removes it.
            mainHandler.postDelayed(this, TYPING_DELAY)
        }
    }

    companion object {
        /**
         * Message types for received and sent messages
         */
        private val MESSAGE_TYPE_RECEIVE: Int = 1
        private val MESSAGE_TYPE_SEND: Int = 2
        /**
         * The position of the remote id inside the chatDataArray extra.
         */
        private val REMOTE_ID_INDEX: Int = 1
        /**
         * The lowest host minor version for which isChatActive is set.
         */
        private val MIN_VERSION_SUPPORT_TYPING_INDICATOR: Int = 37
        /**
         * The milliseconds between steps of the typing dots.
         */
        private val TYPING_DELAY: Long = 1000

        // int values for menu actions to perform on response
        private val NO_ACTION: Int = 0
        private val HISTORY_DELETE: Int = 1
        private val END_CONVERSATION: Int = 2
    }
}
