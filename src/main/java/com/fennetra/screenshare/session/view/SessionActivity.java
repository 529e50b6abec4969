/*
 * Runs one viewer session on the shared SessionConnection singleton. onCreate parses the intent
 * extras, binds SessionBackgroundService, registers with EventBus and takes either the LAN path or
 * the broker path. On the broker path, event 305 then brings the proxy that connect uses. The
 * tasks and listeners built here get this activity and work through its public fields and methods.
 * Every way out (back, end buttons, host close, cancel, onDestroy) ends in closeSession, which
 * isSessionClosed limits to one run.
 */
package com.fennetra.screenshare.session.view;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.common.input.keys.ClientUtils;
import app.connection.watchdog.LanConnectThread;
import app.connection.watchdog.SessionConnection;
import app.databinding.SessionBinding;
import app.dialog.InstructionsDialog;
import app.dialog.InteractionsDialog;
import app.dialog.SingleButtonDialog;
import app.screenshare.viewer.ScreenShareBrokerSocket;
import app.session.handlers.ApplyLayoutTask;
import app.session.handlers.ConnectionFailedTask;
import app.session.handlers.ReconnectRunnable;
import app.session.handlers.SafeSessionCleanupTask;
import app.session.handlers.SessionCallbackListener;
import app.session.handlers.SessionServiceConnection;
import app.session.handlers.ShowMouseButtonsHint;
import app.session.handlers.SystemUiVisibilityListener;
import app.session.handlers.ToolbarHideListener;
import app.session.handlers.ToolbarShowListener;
import app.session.handlers.UpdateRemoteLayoutMargin;
import app.session.handlers.adapters.SessionUtilityAdapter;
import app.session.touch.SessionGestureListener;
import app.share.client.settings.SettingPageType;
import app.ui.item.ListItem;
import app.util.AppPrefs;
import app.util.DeviceUtils;

import com.fennetra.screenshare.R;
import com.fennetra.screenshare.session.SessionBackgroundService;
import com.fennetra.screenshare.settings.view.activity.SettingsActivity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import remote.session.data.HostDetail;
import remote.session.data.SessionUtilityItemData;

/**
 * The viewer's remote session screen, started by ViewShareActivity with the partner's HostDetail
 * ("sessionData", JSON) and the broker URL. It asks the host for its best proxy through the broker (or
 * connects over LAN), lets SessionConnection run the session on the proxy relay, draws the host's screen
 * on the CanvasView and sends touches and keys. Ending the session returns RESULT_OK.
 */
public class SessionActivity extends BaseActivity implements InteractionsDialog.TouchModeCallback {

    public static final String TAG = SessionActivity.class.getSimpleName();
    /**
     * Only the LAN path uses this port. The relay path reaches the host through the proxy.
     */
    private static final int LAN_PORT = 6030;
    /** Mouse (touchpad) interaction: a finger moves the remote pointer, a tap clicks where it is. */
    public static boolean isTouchpadMode;

    public SessionBinding binding;
    public SessionConnection socketHandler;
    public HostDetail hostDetails;
    public String brokerUrl;
    public String bestProxy;
    /**
     * Main-looper handler for view work. stopTimers and closeSession clear every callback posted
     * to it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable hideSystemUiRunnable = new SafeSessionCleanupTask(this);
    /**
     * Replaced rather than reused in reconnect, because a shut-down executor rejects new tasks.
     */
    public ScheduledExecutorService reconnectExecutor = Executors.newSingleThreadScheduledExecutor();
    public SingleButtonDialog errorDialog;
    /** Bound as activity_session's variable 3 (the bottom toolbar's host-connected state). */
    public Boolean viewModel = Boolean.TRUE;
    public int screenWidth, keyboardHeight, monitorCount, currentMonitor, retryCount, dialogType, reconnectAttempts;
    public int connectionType;
    public int connectionStatusIcon = R.drawable.ic_logo;
    /**
     * The show-toolbar handle's position as a percentage of the screen width. 100 is the right
     * edge.
     */
    public double toolbarPositionPercent = 100;
    public boolean connectionErrorShown, keyboardShown, connected, systemUiVisible, isSessionReady, isToolbarExpanded,
            hasAccessLimits, isHostScreenVisible, isClipboardFromHost, isFirstFrameReceived, isSessionStarted,
            isFitToScreen, isPaused, isReconnecting, isSessionClosed;
    private SessionServiceConnection serviceConnection;
    private AlertDialog utilityDialog;
    /** Text copied here goes to the host's clipboard; text the host sent (isClipboardFromHost) does not go back. */
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = () -> {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (!isClipboardFromHost && connected && clipboard.hasPrimaryClip()) {
            // Only the first clip item goes out, coerced to text.
            socketHandler.sendClipboardText(String.valueOf(clipboard.getPrimaryClip().getItemAt(0).coerceToText(this)));
        }
        // Reset after every change, so the flag skips just the one change the host's text caused.
        isClipboardFromHost = false;
    };

    public interface RevealCallback {
        void onComplete();
    }

    /** The show-toolbar handle: dragged along the top edge, a tap reveals the top control bar. */
    public static class ToolbarTouchListener implements View.OnTouchListener {
        public final SessionActivity activity;
        private float downX;

        public ToolbarTouchListener(SessionActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The start position tells a tap from a drag.
                downX = event.getRawX();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && activity.screenWidth > 0) {
                // A finger at x=540 on a 1080-wide screen gives 50.0. While screenWidth is still
                // 0, this branch is skipped, which avoids dividing by zero.
                activity.toolbarPositionPercent = event.getRawX() * 100.0 / activity.screenWidth;
                activity.handler.post(new UpdateRemoteLayoutMargin(activity));
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getRawX() - downX) < 10) {
                view.setVisibility(View.GONE);
                // The bar is revealed from where the handle stood.
                DeviceUtils.revealView(activity.binding.topControlBar.toolbarLayout, (int) view.getX(), true,
                        new ToolbarShowListener(this));
            }
            // Every touch is consumed, so the canvas below never sees touches on the handle.
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_session);
        // HostDetail arrives as JSON text and is parsed once here. Everything after reads
        // hostDetails.
        hostDetails = new Gson().fromJson(getIntent().getStringExtra("sessionData"), HostDetail.class);
        brokerUrl = getIntent().getStringExtra("screenShareBrokerURL");
        isTouchpadMode = AppPrefs.INSTANCE.isMouseInteraction(this);
        EventBus.getDefault().register(this);
        serviceConnection = new SessionServiceConnection(this);
        // BIND_AUTO_CREATE keeps the service alive while the binding lasts. onDestroy unbinds.
        bindService(new Intent(this, SessionBackgroundService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // One connection shared across screens. init points it at this activity, and onEvent
        // compares against that to ignore events meant for a newer screen.
        socketHandler = SessionConnection.getInstance();
        socketHandler.init(this, hostDetails);
        setupViews();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(clipListener);
        // LAN only when the user chose it and the host reported a non-empty IP. Otherwise the
        // broker path is used.
        if (AppPrefs.INSTANCE.isLanChecked() && hostDetails.getHostIp() != null && !hostDetails.getHostIp().isEmpty()) {
            connectOverLan();
        } else {
            connectViaTcp();
        }
    }

    private void setupViews() {
        binding.canvas.setOnTouchListener(new SessionGestureListener(this));
        binding.keypad.setKeyboard(new Keyboard(this, R.xml.function_keys));
        binding.showToolbarLayout.setOnTouchListener(new ToolbarTouchListener(this));
        binding.cancelText.setOnClickListener(v -> closeSession(false));
        // Each action is wired for both layout variants. click skips ids the current layout lacks.
        click(R.id.iv_end_session, v -> closeSession(false));
        click(R.id.iv_end_session_mobile, v -> closeSession(false));
        click(R.id.iv_keyboard, v -> showKeyboard(!keyboardShown));
        click(R.id.iv_keyboard_mobile_host, v -> showKeyboard(!keyboardShown));
        click(R.id.iv_interaction, v -> {
            InteractionsDialog dialog = new InteractionsDialog();
            dialog.callback = this;
            dialog.show(getSupportFragmentManager(), "Interactions");
        });
        click(R.id.iv_settings, v -> startActivity(new Intent(this, SettingsActivity.class)
                .putExtra("SettingPageType", SettingPageType.IN_SESSION_SETTINGS)));
        click(R.id.iv_utilities, v -> showUtilities());
        click(R.id.layout_hide_toolbar, v -> DeviceUtils.revealView(binding.topControlBar.toolbarLayout, 0, false,
                new ToolbarHideListener(this)));
        binding.mouseButtons.leftButton.setOnClickListener(v -> sendMouseClick(false));
        binding.mouseButtons.rightButton.setOnClickListener(v -> sendMouseClick(true));
        // Mouse buttons show only in touchpad mode and once the user accepted them in
        // onPositiveClick.
        binding.mouseButtons.mouseClickLayout.setVisibility(
                isTouchpadMode && AppPrefs.INSTANCE.getBoolean("showMouseButtons") ? View.VISIBLE : View.GONE);
        // top control bar: sticky modifiers, edit shortcuts, function keys, hide keyboard
        binding.topControlBar.ivCommand.setOnClickListener(v -> toggleModifier(v, 0xffeb));
        binding.topControlBar.ivShift.setOnClickListener(v -> toggleModifier(v, 0xffe1));
        binding.topControlBar.ivControl.setOnClickListener(v -> toggleModifier(v, 0xffe3));
        binding.topControlBar.ivAlt.setOnClickListener(v -> toggleModifier(v, 0xffe9));
        // Cut, copy and paste are sent as Control plus a letter, see sendControlKey.
        binding.topControlBar.ivCut.setOnClickListener(v -> sendControlKey('x'));
        binding.topControlBar.ivCopy.setOnClickListener(v -> sendControlKey('c'));
        binding.topControlBar.ivPaste.setOnClickListener(v -> sendControlKey('v'));
        // Toggles the function-key rows.
        binding.topControlBar.ivFunctionKeyboard.setOnClickListener(v -> binding.keyboardScroll.setVisibility(
                binding.keyboardScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        binding.topControlBar.ivHideKeyboard.setOnClickListener(v -> showKeyboard(false));
        // arrow pad
        View arrows = binding.arrowKeys.getRoot();
        int[][] arrowKeys = {{R.id.iv_left_arrow, 0xff51}, {R.id.iv_up_arrow, 0xff52}, {R.id.iv_right_arrow, 0xff53},
                {R.id.iv_down_arrow, 0xff54}};
        // Each lambda captures its own key array, so every arrow sends its own keysym.
        for (int[] key : arrowKeys) {
            arrows.findViewById(key[0]).setOnClickListener(v -> socketHandler.sendKey(key[1]));
        }
        arrows.findViewById(R.id.iv_keyboard_close).setOnClickListener(v -> arrows.setVisibility(View.GONE));
        // Posted to the root, so it runs on the main thread after onCreate has returned.
        binding.getRoot().post(new ApplyLayoutTask(this));
    }

    private void click(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * A sticky modifier. The first tap presses the key on the host and selects the button; the
     * second releases it. Keys sent in between arrive with the modifier held.
     */
    private void toggleModifier(View view, int keySym) {
        view.setSelected(!view.isSelected());
        socketHandler.getProtocolWriter().sendKeyEvent(keySym, view.isSelected());
    }

    private void sendControlKey(char key) {
        // The same keysym the Control button toggles: it is pressed around the letter and released
        // after.
        socketHandler.getProtocolWriter().sendKeyEvent(0xffe3, true);
        socketHandler.sendKey(key);
        socketHandler.getProtocolWriter().sendKeyEvent(0xffe3, false);
    }

    /** Left (mask 1) or right (mask 4) click at the remote pointer. */
    private void sendMouseClick(boolean right) {
        // A down then an up at the canvas's stored pointer position, with no move between, makes
        // one click.
        binding.canvas.sendPointerEvent(binding.canvas.touchX, binding.canvas.touchY, MotionEvent.ACTION_DOWN, true, right);
        binding.canvas.sendPointerEvent(binding.canvas.touchX, binding.canvas.touchY, MotionEvent.ACTION_UP, true, right);
    }

    /** Keys of the soft or a hardware keyboard go to the host as X11 keysyms (press and release). */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Before the session is up, and for Back always, keys keep normal Android handling. Back
        // therefore still reaches onBackPressed and ends the session.
        if (!connected || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        // ACTION_MULTIPLE with characters carries a whole string. Each code point goes out as its
        // own key.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getCharacters() != null) {
            event.getCharacters().codePoints().forEach(socketHandler::sendKey);
            return true;
        }
        int unicode = event.getUnicodeChar();
        // Printable characters above space use their Unicode value: "a" gives 0x61. Space, control
        // characters such as Enter, and keys with no character go through toKeySym.
        int keySym = unicode > 0x20 ? unicode : ClientUtils.toKeySym(event.getKeyCode());
        // No mapping, so Android handles the key.
        if (keySym == -1) {
            return super.dispatchKeyEvent(event);
        }
        // Only the down event sends, because sendKey covers press and release. The matching up is
        // consumed without sending.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            socketHandler.sendKey(keySym);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        closeSession(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListItem item) {
        if (socketHandler.activity != this) {
            return; // an older session screen: the connection serves the newest one
        }
        switch (item.id) {
            case 305: // the host's best proxy: open the relay socket
                bestProxy = item.label;
                socketHandler.connect(bestProxy, machineId());
                break;
            // The host's name for the session header.
            case 311:
                binding.hostNameText.setText(item.label);
                break;
            case 302: // closed by the host
                closeSession(true);
                break;
            case 303:
                isPaused = true;
                break;
            case 304:
                isPaused = false;
                break;
            case 308:
                binding.keyboardScroll.setVisibility(View.GONE);
                break;
            case 309:
                showSessionErrorDialog(getString(R.string.label_partner_refused));
                break;
            default:
                break;
        }
    }

    /** Direct TCP session to the host's LAN address (LanConnectThread); on failure it falls back to the proxy. */
    public void connectOverLan() {
        // Every field is set before the reader thread starts, because that thread works from this
        // connection. The cancelled, closing and open flags are reset in case an earlier attempt
        // left them set.
        SessionConnection connection = socketHandler;
        connection.hostAddress = hostDetails.getHostIp();
        connection.setPort(LAN_PORT);
        connection.setReadTimeout(30000);
        connection.setClientVersion(6);
        connection.setConnectionType(connectionType);
        connection.setConnectsToHost(true);
        connection.userName = String.valueOf(machineId());
        connection.setClosing(false);
        connection.setCancelled(false);
        connection.setConnectionOpen(false);
        Thread thread = new LanConnectThread(connection);
        connection.setReaderThread(thread);
        // The connect runs on its own thread, kept by the connection as its reader thread.
        thread.start();
    }

    /**
     * Over the proxy relay: the broker's connect request (marked as a reconnection when resuming) makes the host
     * join the relay and answer its best proxy (event 305).
     */
    public void connectViaTcp() {
        // A host without a proxy sends an empty string.
        String proxy = hostDetails.getProxy();
        ScreenShareBrokerSocket.INSTANCE.sendConnectMessage(hostDetails, AppPrefs.INSTANCE.getString("remoteIp", ""),
                proxy == null ? "" : proxy, 5, true, isReconnecting);
    }

    private String machineId() {
        // Read from the machine_id query parameter: a URL ending "?machine_id=42" gives "42". It
        // is null without a URL or without that parameter.
        return brokerUrl == null ? null : Uri.parse(brokerUrl).getQueryParameter("machine_id");
    }

    /** The connection dropped: ReconnectRunnable retries every second (session again from the 12th). */
    public void reconnect() {
        // The flags change first, so the runnable and connectViaTcp see a resuming session.
        isReconnecting = true;
        connected = false;
        reconnectAttempts = 0;
        // shutdownNow cancels any earlier schedule, so two reconnect loops never run together.
        reconnectExecutor.shutdownNow();
        reconnectExecutor = Executors.newSingleThreadScheduledExecutor();
        // The first attempt runs at once. Each later one starts one second after the previous
        // attempt ends, because the delay is fixed, not the rate.
        reconnectExecutor.scheduleWithFixedDelay(new ReconnectRunnable(this), 0, 1, TimeUnit.SECONDS);
    }

    public void restartSession(long delay) {
        // The delay is in milliseconds, and reconnect then runs on the main thread.
        handler.postDelayed(this::reconnect, delay);
    }

    /** Handshake and resolution done: the session is up. */
    public void onSessionReady() {
        // Ends any reconnect state. retryCount goes back to 0, so a later drop counts from the
        // start.
        connected = true;
        isSessionReady = true;
        isReconnecting = false;
        retryCount = 0;
    }

    public void onMonitorSwitch() {
        // the remote cursor image belongs to the previous monitor
        runOnUiThread(() -> binding.cursorImage.setImageDrawable(null));
    }

    public void onSocketCancelled() {
        closeSession(true);
    }

    public void showSessionErrorDialog(String message) {
        runOnUiThread(new ConnectionFailedTask(this, message));
    }

    public void showProgressDialog(String message, boolean show, boolean cancelable) {
        runOnUiThread(() -> {
            // No dialog is shown on a finishing activity, whose window is going away.
            if (!isFinishing()) {
                showProgressDialog(this, message);
            }
        });
    }

    public void hideProgress() {
        dismissProgressOnUiThread();
    }

    public void stopTimers() {
        // Resets the session, drops every pending main-thread task and stops reconnect attempts.
        // The socket is left to releaseConnection or closeSession.
        socketHandler.resetSession();
        handler.removeCallbacksAndMessages(null);
        reconnectExecutor.shutdownNow();
    }

    public void releaseConnection() {
        socketHandler.cancelForcefully(101, null);
        socketHandler.cancelConnection();
    }

    /**
     * Ends the session: unless the host closed it, the host is told (broker EndInsession and [123]); the relay
     * socket is closed and the screen returns RESULT_OK to the viewer screen.
     */
    public void closeSession(boolean closedByHost) {
        // Runs once. Later calls, such as onDestroy after an end button has already finished the
        // screen, return here.
        if (isSessionClosed) {
            return;
        }
        isSessionClosed = true;
        // Without a protocol writer there is no session to tell the host about.
        if (!closedByHost && socketHandler.getProtocolWriter() != null) {
            socketHandler.sendCloseHost(true);
        }
        socketHandler.setCancelled(true);
        socketHandler.resetSession();
        if (socketHandler.getSocket() != null) {
            socketHandler.getSocket().close(1000, "Exit");
        }
        socketHandler.cancelConnection();
        // Unregistered before 307 is posted, so this screen's own onEvent never gets it.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new ListItem(307));
        // Can be called off the main thread, so the view and result work is posted there.
        runOnUiThread(() -> {
            handler.removeCallbacksAndMessages(null);
            reconnectExecutor.shutdownNow();
            // RESULT_OK whether or not the host closed the session.
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onOkClicked() {
        finish();
    }

    /** Answer of the mouse-buttons offer (dialogType 1). */
    @Override
    public void onPositiveClick() {
        // dialogType names the open dialog: 1 is the mouse-buttons offer, 0 none.
        if (dialogType == 1) {
            AppPrefs.INSTANCE.putBoolean("showMouseButtons", true);
            binding.mouseButtons.mouseClickLayout.setVisibility(View.VISIBLE);
        }
        // Reset on any answer, so a later dialog's clicks are not taken for this one.
        dialogType = 0;
    }

    @Override
    public void onNegativeClick() {
        if (dialogType == 1) {
            AppPrefs.INSTANCE.putBoolean("showMouseButtons", false);
        }
        dialogType = 0;
    }

    @Override
    public void onTouchModeChanged(String touchModeText) {
        // The interaction dialog passes the chosen label. Only the mouse label selects touchpad
        // mode.
        isTouchpadMode = getString(R.string.label_mouse).equals(touchModeText);
        boolean buttons = isTouchpadMode && AppPrefs.INSTANCE.getBoolean("showMouseButtons");
        binding.mouseButtons.mouseClickLayout.setVisibility(buttons ? View.VISIBLE : View.GONE);
        // Touchpad mode without the buttons shows the hint, posted so it runs after this callback
        // returns.
        if (isTouchpadMode && !buttons) {
            handler.post(new ShowMouseButtonsHint(this));
        }
    }

    /** Soft keyboard with the top control bar and the arrow pad. */
    public void showKeyboard(boolean show) {
        keyboardShown = show;
        binding.topControlBar.toolbarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.arrowKeys.getRoot().setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // The canvas takes focus first, so the soft keyboard attaches to it.
            binding.canvas.requestFocus();
            DeviceUtils.showKeyboard(this, binding.canvas);
        } else {
            DeviceUtils.hideKeyboard(this, binding.canvas);
            // Hiding the keyboard also hides the function-key rows.
            binding.keyboardScroll.setVisibility(View.GONE);
        }
    }

    public void hideSystemUi() {
        // Sticky immersive mode: the bars come back on a swipe and hide again by themselves.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void onScreenTouched() {
        hideSystemUi();
    }

    public void refreshToolbar() {
        // The bottom toolbar follows the current connected flag through the binding.
        viewModel = connected;
        binding.setVariable(3, viewModel);
    }

    public void setToolbarExpanded(boolean expanded) {
        isToolbarExpanded = expanded;
        binding.topControlBar.toolbarLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    public void selectHost(String address) {
        socketHandler.hostAddress = address;
    }

    public boolean hasControlAccess() {
        // Control and transfer rights both follow the one hasAccessLimits flag.
        return !hasAccessLimits;
    }

    public boolean hasTransferAccess() {
        return !hasAccessLimits;
    }

    public void showHints(boolean force) {
        new InstructionsDialog(this, R.style.InstructionDialogTheme, true, isTouchpadMode).show();
    }

    public void openChat() {
        // The chat screen gets the host's name and connection ID as a two-element array, in that
        // order.
        startActivity(new Intent(this, ChatActivity.class).putExtra("chatDataArray",
                new String[]{hostDetails.getHostName(), hostDetails.getConnectionID()}));
    }

    private void showUtilities() {
        View view = getLayoutInflater().inflate(R.layout.dialog_session_utility_item, null);
        RecyclerView list = view.findViewById(R.id.recycler_view_utility);
        // Two entries, chat and session info. onUtilityItemClick tells them apart by their label.
        list.setAdapter(new SessionUtilityAdapter(Arrays.asList(
                new SessionUtilityItemData(1, getString(R.string.label_chat), 0, true, false, false, true),
                new SessionUtilityItemData(1, getString(R.string.label_session_info), 0, true, false, false, false)),
                this, new SessionCallbackListener(this)));
        utilityDialog = new AlertDialog.Builder(this).setView(view).show();
    }

    public void onUtilityItemClick(SessionUtilityItemData item) {
        // Dismissed first, so the dialog does not stay over the next screen.
        utilityDialog.dismiss();
        // Any item not labelled chat opens session info.
        if (item.getItemName().equals(getString(R.string.label_chat))) {
            openChat();
        } else {
            startActivity(new Intent(this, com.fennetra.screenshare.settings.view.activity.SessionInfoActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        // Covers a screen destroyed without going through an end button. isSessionClosed stops a
        // second teardown.
        closeSession(false); // also unregisters from the EventBus
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipListener);
        // Matches the bindService in onCreate.
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
