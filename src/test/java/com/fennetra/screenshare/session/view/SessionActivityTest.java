/*
 * Drives the viewer's remote session end to end under Robolectric against HostPeer, which plays
 * the host's side over OkHttp sockets to StubServer. A test builds a HostPeer (it registers at the
 * broker), then startSession clicks through the connect screen and runs the handshake, and
 * sendResolution and sendFrame bring the session up. After that the test touches views and reads
 * the viewer's replies from the host's queue. Replies must be read in exactly the order the viewer
 * sends them, because every expect and next consumes one message. The static controller and
 * SessionActivity.isTouchpadMode are shared across tests and reset in endSession.
 */
package com.fennetra.screenshare.session.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import app.client.core.session.renderer.SessionRenderer;
import app.dialog.InteractionsDialog;
import app.util.AppPrefs;
import com.fennetra.screenshare.R;
import com.fennetra.screenshare.host.capture.X264Encoder;
import com.fennetra.screenshare.session.custom.CanvasView;
import com.fennetra.screenshare.viewer.ViewShareActivity;
import com.fennetra.screenshare.viewer.ViewShareActivityTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;
import javax.imageio.ImageIO;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import stubs.StubServer;

/**
 * The viewer's session from the app's start (launcher -> connect screen -> SessionActivity) against a host
 * peer that speaks the host's side of the broker and proxy-relay protocol through the stub servers.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {

    /**
     * Host screen size used for the resolution text, the encoded picture and every coordinate
     * check.
     */
    private static final int WIDTH = 640, HEIGHT = 480;

    @BeforeClass
    public static void startStub() throws Exception {
        StubServer.start();
    }

    private static ActivityController<SessionActivity> controller;

    @After
    public void endSession() {
        // The controller is static, so it must be destroyed here for each test's session to end
        // before the next one starts.
        controller.destroy(); // leaves the app-wide EventBus and session connection to the next test
        // isTouchpadMode is static on SessionActivity, so mouse mode chosen in one test would
        // otherwise carry into the next.
        SessionActivity.isTouchpadMode = false;
    }

    /** The host: registered at the broker, answers a connect request with its best proxy, joins the relay. */
    public static final class HostPeer extends WebSocketListener {
        /**
         * One client serves the HTTP registration call and both sockets, and every socket reports
         * back to this same listener.
         */
        final OkHttpClient client = new OkHttpClient();
        /**
         * Filled on OkHttp's threads and drained by the test thread through next, so it must be a
         * thread-safe queue.
         */
        final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        public final String id;
        final String token;
        WebSocket broker, proxy;
        /**
         * Written on socket threads and polled by await on the test thread, hence volatile;
         * dropAlive makes binary messages starting with byte 60 be discarded.
         */
        volatile boolean registered, paired, dropAlive;

        public HostPeer() throws Exception {
            // Asks the HTTP side for a host identity; the JSON reply carries host_desc (used as
            // the ID) and access_token under "message".
            String reply = client.newCall(new Request.Builder().url(StubServer.baseUrl()
                + "api/instantaccess/host?machine_id=h&api_version=4&app_version=1").build()).execute().body().string();
            JsonObject message = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("message");
            id = message.get("host_desc").getAsString();
            token = message.get("access_token").getAsString();
            broker = client.newWebSocket(new Request.Builder().url("wss://" + StubServer.address()
                + "/proxy/remotehosts?action=register&username=" + id + "&machine_id=" + id + "&token=" + token
                + "&host_name=Pixel&host_os=4&version=1.0").build(), this);
            // Blocks until the broker's "registered" message arrives, so a new HostPeer can be
            // connected to straight away.
            await(() -> registered);
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            // A text message without a "type" maps to an empty string, so it falls through to the
            // proxy's result check.
            String type = json.has("type") ? json.get("type").getAsString() : "";
            if (type.equals("registered")) {
                registered = true;
            } else if (ws == broker && type.equals("connect")) {
                JsonObject details = new JsonObject();
                details.addProperty("type", "bestproxy");
                details.addProperty("hostName", "Pixel");
                details.addProperty("bestproxy", json.get("vproxy").getAsString());
                JsonObject reply = new JsonObject();
                reply.addProperty("message_type", "MESSAGE_TO");
                reply.addProperty("to_username", json.get("from_username").getAsString());
                reply.addProperty("to_machine_id", json.get("from_machine_id").getAsString());
                reply.add("message_details", details);
                broker.send(reply.toString());
                // proxy is replaced on every connect, so after a reconnect, send and the queue
                // follow the new relay pair.
                proxy = client.newWebSocket(new Request.Builder().url("wss://" + json.get("vproxy").getAsString()
                    + "/proxy/connect?username=" + id + "&machine_id=" + id + "&token=" + token
                    + "&action=start_host_machine&auth=true").build(), this);
            } else if (ws == proxy && "success".equals(json.has("result") ? json.get("result").getAsString() : null)) {
                paired = true;
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null); // answer the relay's close, as a client must
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bytes) {
            // With dropAlive off every binary message is queued; with it on, only messages whose
            // first byte is 60 are dropped.
            if (!dropAlive || bytes.getByte(0) != 60) received.add(bytes.toByteArray());
        }

        void send(byte[]... messages) {
            // Each array goes out as its own binary message, so a length prefix and its data are
            // two separate messages.
            for (byte[] m : messages) proxy.send(ByteString.of(m));
        }

        void send(String text) {
            byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
            // Frames the text as a 4-byte big-endian length, then the ASCII bytes; "Pixel 7 Host"
            // goes out as {0,0,0,12} followed by 12 bytes.
            send(ByteBuffer.allocate(4).putInt(bytes.length).array(), bytes);
        }

        byte[] next() throws InterruptedException {
            // Runs the main looper while waiting, so the viewer's queued work can produce the
            // message being waited for.
            await(() -> !received.isEmpty());
            return received.poll();
        }

        void expect(int... message) throws InterruptedException {
            byte[] bytes = new byte[message.length];
            // Values above 127 wrap into Java's signed bytes, so expect(240) matches a received
            // byte of -16; the whole message, length included, must match.
            for (int i = 0; i < message.length; i++) bytes[i] = (byte) message[i];
            assertArrayEquals(bytes, next());
        }
    }

    /** Runs the main looper until value gives a result (not null, not false) and returns it; fails after 20 s. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round first drains the main looper, so posted callbacks from socket threads run
            // before the value is checked.
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            // Any non-null value other than Boolean.FALSE ends the wait; this lets one helper wait
            // on a boolean condition or hand back the object it found.
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            // The deadline is checked only after a failed check, so the value is always evaluated
            // at least once.
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    static void idleFor(int seconds) {
        // Advances Robolectric's main-looper clock instead of real time, so timers such as the
        // session's watchdogs fire without waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Connect screen -> session screen -> handshake; the host answers the key with keyResult (5: right key,
     * its user decides: allow or deny). */
    static SessionActivity startSession(HostPeer host, int keyResult, boolean allow) throws Exception {
        controller = openSession(host.id, false);
        SessionActivity session = controller.get();
        // The viewer only reaches the host once the relay reports success; the first message
        // through the relay is the single byte '4'.
        await(() -> host.paired);
        host.expect('4');
        host.send("RFB 004.037\n".getBytes(StandardCharsets.US_ASCII));
        // The host announces version 004.037 and the viewer must answer 004.038.
        assertEquals("RFB 004.038\n", new String(host.next(), StandardCharsets.US_ASCII));
        host.send(new byte[] {0, 0, 0, 4});
        byte[] key = host.next();
        // For example, an ID starting with 'A' (65) must give a first key byte of 69.
        for (int i = 0; i < 4; i++) assertEquals(host.id.charAt(i) + 4, key[i]); // the ID's first 4 chars, shifted
        host.send(new byte[] {0, 0, 0, (byte) keyResult});
        // Any result other than 5 ends the handshake here: no allow or deny step follows.
        if (keyResult != 5) return session;
        // The allow or deny answer is sent only once the viewer shows its waiting dialog, so the
        // reply cannot overtake it.
        await(() -> session.progressDialog != null && session.progressDialog.isShowing()); // waiting for allow
        // The allow/deny answer is four bytes whose first byte is 0 to allow and 1 to deny.
        host.send(new byte[] {(byte) (allow ? 0 : 1), 0, 0, 0});
        return session;
    }

    /** Launcher -> connect screen -> partner ID -> the session screen, over LAN (if the host has an address) or not. */
    static ActivityController<SessionActivity> openSession(String id, boolean lan) throws Exception {
        ViewShareActivity viewer = ViewShareActivityTest.openViewer();
        // one process, one prefs file: a share screen's own ID would be refused as this device's
        AppPrefs.getSharedPreferences().edit().remove("hostConnectionID").commit();
        viewer.getBinding().edtAccessId.setText(id);
        viewer.getBinding().btnConnect.layoutLoadingBtn.performClick();
        // Activities started for result are popped one at a time until the one aimed at
        // SessionActivity is found; others are skipped.
        Intent intent = await(() -> {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(viewer).getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent().getClassName().equals(SessionActivity.class.getName())) return r.intent;
            }
            return null;
        });
        // Both preferences are written before setup() so the session reads them while it is being
        // created.
        AppPrefs.INSTANCE.putBoolean("isLANChecked", lan);
        AppPrefs.INSTANCE.putBoolean("isShowHintChecked", false);
        return Robolectric.buildActivity(SessionActivity.class, intent).setup();
    }

    /** After allow: the host's name, screen size (WIDTH x HEIGHT) and monitor list (protocol minor 37+), the
     * viewer's setup messages. */
    static void sendResolution(HostPeer host, String monitors) throws InterruptedException {
        // For WIDTH x HEIGHT and monitor "640*480*0*1" the host sends
        // "1||1||640*480*1||640*480*0*1||".
        sendResolutionText(host, "1||1||" + WIDTH + "*" + HEIGHT + "*1||" + monitors + "||");
    }

    /** The same, with the host's resolution text as given. */
    static void sendResolutionText(HostPeer host, String resolution) throws InterruptedException {
        host.send("Pixel 7 Host");
        host.send(resolution);
        // The viewer answers with a fixed series of setup messages; only the first byte of the
        // first one is checked, the next two are skipped unread, and the rest must match exactly.
        assertEquals(90, host.next()[0]);
        host.next();
        host.next();
        host.expect(124);
        host.expect(0);
        host.expect(30);
        host.expect(48);
        host.expect(127);
        host.expect(127, 1);
    }

    /** One H.264 picture of the host's screen, a plain red, from the host side's encoder. */
    static byte[] redPicture() {
        X264Encoder encoder = new X264Encoder();
        // initEncoder is given height first, then width, and returns 0 on success.
        assertEquals(0, encoder.initEncoder(HEIGHT, WIDTH));
        ByteBuffer rgba = ByteBuffer.allocateDirect(WIDTH * HEIGHT * 4);
        // Writes each pixel as four bytes, 255, 0, 0, 255, for every one of WIDTH*HEIGHT pixels.
        for (int i = 0; i < WIDTH * HEIGHT; i++) rgba.put((byte) 255).put((byte) 0).put((byte) 0).put((byte) 255);
        return encoder.encode(rgba, 0, true);
    }

    static void sendFrame(HostPeer host) throws InterruptedException {
        byte[] frame = redPicture();
        // A picture message is the byte 64, a 4-byte big-endian length and the encoded data, each
        // as its own socket message; the viewer answers with 68.
        host.send(new byte[] {64}, ByteBuffer.allocate(4).putInt(frame.length).array(), frame);
        host.expect(68);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with the same down and event time, dispatched straight to the
        // view and recycled afterwards.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two fingers from distance `from` to `to` around the view's centre. */
    private static void pinch(View view, int from, int to) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        long now = SystemClock.uptimeMillis();
        // Pointer 1's down and up carry its index in the action bits, as multi-touch events must.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, MotionEvent.ACTION_UP};
        for (int step = 0; step < actions.length; step++) {
            // The first two steps, down and second finger down, place the fingers at `from`; move
            // and the two ups place them at `to`.
            int d = step < 2 ? from : to;
            for (int i = 0; i < 2; i++) {
                properties[i] = new MotionEvent.PointerProperties();
                properties[i].id = i;
                coords[i] = new MotionEvent.PointerCoords();
                // The fingers sit left and right of the centre on one line, so with 50 then 200
                // their gap grows from 100 to 400 px.
                coords[i].x = view.getWidth() / 2f + (i == 0 ? -d : d);
                coords[i].y = view.getHeight() / 2f;
            }
            // The first down and the last up carry one pointer only; the middle three steps carry
            // both.
            int count = step == 0 || step == 4 ? 1 : 2;
            MotionEvent event = MotionEvent.obtain(now, now, actions[step], count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void expectPointer(HostPeer host, int mask, int x, int y) throws InterruptedException {
        // A pointer event arrives as the single byte 5, then the event itself.
        host.expect(5);
        byte[] event = host.next();
        assertEquals(5, event[0]);
        assertEquals(mask, event[1]);
        // Coordinates are 16-bit big-endian; a delta of 1 absorbs rounding in the view-to-host
        // mapping.
        assertEquals(x, ((event[2] & 0xff) << 8 | event[3] & 0xff), 1);
        assertEquals(y, ((event[4] & 0xff) << 8 | event[5] & 0xff), 1);
    }

    private static void expectKey(HostPeer host, int keySym) throws InterruptedException {
        // A press (down = 1) then a release (down = 0), each a one-byte 4 followed by 4, the flag,
        // two zero bytes and the keysym big-endian; 0xffc2 gives 0, 0, 0xff, 0xc2.
        for (int down = 1; down >= 0; down--) {
            host.expect(4);
            host.expect(4, down, 0, 0, keySym >> 24, keySym >> 16 & 0xff, keySym >> 8 & 0xff, keySym & 0xff);
        }
    }

    @Test
    public void sessionShowsTheHostsScreenTakesInputAndEnds() throws Exception {
        HostPeer host = new HostPeer();
        SessionActivity session = startSession(host, 5, true);
        // Exactly one bound service connection is expected once the session is running.
        assertEquals(1, shadowOf(session.getApplication()).getBoundServiceConnections().size()); // notification service
        sendResolution(host, WIDTH + "*" + HEIGHT + "*0*1");
        await(() -> "Pixel 7 Host".equals(session.binding.hostNameText.getText().toString()));
        sendFrame(host);
        SessionRenderer renderer = session.binding.canvas.renderer;
        await(() -> renderer.yPlane != null);
        assertEquals(WIDTH, renderer.frameWidth);
        assertEquals(HEIGHT, renderer.frameHeight);
        // Checks the middle of the Y plane and a point in the V plane against red's values,
        // allowing ±3 for encoding loss.
        assertEquals(81, renderer.yPlane.get(WIDTH * HEIGHT / 2) & 0xff, 3); // red: Y 81, V 240
        assertEquals(240, renderer.vPlane.get(WIDTH * HEIGHT / 8) & 0xff, 3);
        idleFor(1);
        assertEquals(View.GONE, session.binding.loadingLayout.getVisibility());
        // Six more seconds of looper time make the viewer send the two messages starting with 60
        // that are read next.
        idleFor(6);
        host.expect(60);
        host.expect(60, 114);

        // a tap lands where it is on the host's screen: default (fill the height) and whole-screen zoom
        CanvasView canvas = session.binding.canvas;
        int w = canvas.getWidth(), h = canvas.getHeight();
        // The canvas is taller than wide, so by default the 640x480 picture fills its height and
        // is cropped at the sides.
        assertTrue(w > 0 && h > w);
        touch(canvas, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
        touch(canvas, MotionEvent.ACTION_UP, w / 2f, h / 2f);
        // Filling the height scales by HEIGHT/h; on a 400x800 canvas the centre tap at x 200 maps
        // to 200*480/800 = 120.
        expectPointer(host, 1, w / 2 * HEIGHT / h, HEIGHT / 2);
        expectPointer(host, 0, w / 2 * HEIGHT / h, HEIGHT / 2);
        // With zoom 1 and no pan the whole host screen fits, so the centre tap maps to the host's
        // centre, 320, 240.
        canvas.zoom = 1;
        canvas.panX = 0;
        touch(canvas, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
        touch(canvas, MotionEvent.ACTION_UP, w / 2f, h / 2f);
        expectPointer(host, 1, WIDTH / 2, HEIGHT / 2);
        expectPointer(host, 0, WIDTH / 2, HEIGHT / 2);
        pinch(canvas, 50, 200); // fingers apart: zoom in
        assertTrue(canvas.zoom > 1.5f);

        // keys: the soft keyboard's "a", F5 on the function keypad
        session.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        expectKey(host, 0x61);
        session.binding.keypad.onKey(KeyEvent.KEYCODE_F5, null);
        expectKey(host, 0xffc2);
        // the show-toolbar handle stands at the screen's right edge; a tap on it brings the top bar
        View handle = session.binding.showToolbarLayout;
        // The handle's right edge must equal the session's screenWidth.
        assertTrue(handle.getWidth() > 0 && handle.getRight() == session.screenWidth);
        touch(handle, MotionEvent.ACTION_DOWN, 5, 5);
        touch(handle, MotionEvent.ACTION_UP, 5, 5);
        idleFor(1);
        assertEquals(View.VISIBLE, session.binding.topControlBar.toolbarLayout.getVisibility());
        // Ctrl held, then let go, from the top bar: its placeholder shows each state in its own colour
        ImageView ctrl = session.binding.topControlBar.ivControl;
        // getCurrent picks the state drawable now shown, so a changed instance means the toggle's
        // state changed.
        Drawable released = ctrl.getDrawable().getCurrent();
        ctrl.performClick();
        assertNotSame(released, ctrl.getDrawable().getCurrent());
        ctrl.performClick();
        // The press and release are both read only after the second click, down first.
        expectKey(host, 0xffe3);
        assertSame(released, ctrl.getDrawable().getCurrent());

        // mouse mode from the interactions dialog: a tap now clicks at the remote pointer, not under the finger
        session.findViewById(R.id.iv_interaction).performClick();
        idleFor(0);
        InteractionsDialog dialog = (InteractionsDialog) session.getSupportFragmentManager().findFragmentByTag("Interactions");
        dialog.binding.mouseLayout.performClick();
        dialog.binding.okButton.performClick();
        // In mouse mode the tap at 5,5 clicks where the remote pointer is, still the host's
        // centre, not under the finger.
        touch(canvas, MotionEvent.ACTION_DOWN, 5, 5);
        touch(canvas, MotionEvent.ACTION_UP, 5, 5);
        expectPointer(host, 1, WIDTH / 2, HEIGHT / 2);
        expectPointer(host, 0, WIDTH / 2, HEIGHT / 2);
        // a finger moves the pointer by its own movement, the mouse buttons click there
        int x = WIDTH / 2 + (int) (100 * canvas.sampleScale / canvas.zoom);
        touch(canvas, MotionEvent.ACTION_DOWN, 5, 5);
        touch(canvas, MotionEvent.ACTION_MOVE, 105, 5);
        touch(canvas, MotionEvent.ACTION_UP, 105, 5);
        expectPointer(host, 0, x, HEIGHT / 2);
        session.binding.mouseButtons.rightButton.performClick();
        expectPointer(host, 4, x, HEIGHT / 2);
        expectPointer(host, 0, x, HEIGHT / 2);

        session.findViewById(R.id.iv_end_session).performClick();
        // Ending the session sends the single byte 123 before the activity finishes with
        // RESULT_OK.
        host.expect(123);
        idleFor(0);
        assertTrue(session.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(session).getResultCode());
    }

    /** Each host message is read whole, and the next one after it: a resolution text without its monitor list,
     * a picture with a copy of the viewer's between its length and its data, a copy of the host's of more than
     * 100000 bytes (fewer characters), a cursor image wider than high. */
    @Test
    public void theHostsMessagesAreReadInStep() throws Exception {
        HostPeer host = new HostPeer();
        SessionActivity session = startSession(host, 5, true);
        // The text stops after the size, with no monitor field, and the viewer's setup replies
        // must still come in full.
        sendResolutionText(host, "1||1||" + WIDTH + "*" + HEIGHT); // the screen's size still sets the session up

        byte[] frame = redPicture();
        // Only the picture's type and length go out here; its data follows after the clipboard
        // exchange, so the viewer must hold the length across a message of its own.
        host.send(new byte[] {64}, ByteBuffer.allocate(4).putInt(frame.length).array());
        host.expect(68);
        ClipboardManager clipboard = (ClipboardManager) session.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "copied on the viewer"));
        // A viewer clipboard change is sent as 112, a length that is skipped, then the UTF-8 text.
        host.expect(112);
        host.next();
        assertEquals("copied on the viewer", new String(host.next(), StandardCharsets.UTF_8));
        host.send(frame);
        await(() -> session.binding.canvas.renderer.yPlane != null);

        // Each é is two bytes in UTF-8, so 60000 characters make 120000 bytes, more than 100000
        // while the character count stays under it.
        String copied = "\u00e9".repeat(60000); // 120000 bytes
        byte[] text = copied.getBytes(StandardCharsets.UTF_8);
        host.send(new byte[] {111}, ByteBuffer.allocate(4).putInt(text.length).array(), text);
        await(() -> clipboard.hasPrimaryClip() && copied.equals(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));

        byte[] cursorInfo = new byte[20];
        // Width 60 in byte 2 and height 20 in byte 6; all other info bytes stay zero.
        cursorInfo[2] = 60; // image width and height, 16 bits low byte first
        cursorInfo[6] = 20;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
        host.send(new byte[] {59}, cursorInfo, png.toByteArray());
        ImageView cursor = session.binding.cursorImage;
        // Waits until the cursor view holds a bitmap and returns it; a 60x20 bitmap shows width
        // and height were not swapped.
        Bitmap image = await(() -> cursor.getDrawable() == null ? null : ((BitmapDrawable) cursor.getDrawable()).getBitmap());
        assertEquals(60, image.getWidth());
        assertEquals(20, image.getHeight());
    }

    @Test
    public void framesStoppingAreAskedForAgainThenTheSessionReconnects() throws Exception {
        HostPeer host = new HostPeer();
        SessionActivity session = startSession(host, 5, true);
        sendResolution(host, WIDTH + "*" + HEIGHT + "*0*1");
        sendFrame(host);
        await(() -> session.isFirstFrameReceived);
        // From here on the host neither queues nor answers the byte-60 messages; it only discards
        // them.
        host.dropAlive = true; // keep-alives run meanwhile
        idleFor(15);
        // With no picture for 15 s of looper time the viewer asks again with 68, then repeats the
        // request every 6 s.
        host.expect(68);
        for (int i = 0; i < 2; i++) {
            idleFor(6);
            host.expect(68);
        }
        idleFor(6);
        // A further 6 s without pictures makes the session start reconnecting.
        await(() -> session.isReconnecting);
        host.received.clear();
        // The old relay's messages are cleared first, so this '4' can come only from the new relay
        // pair.
        host.expect('4'); // ~12 s later: the broker asked the host again and the new relay pair starts over
        // Stops the reconnect executor so no further attempt keeps running once this test ends.
        session.reconnectExecutor.shutdownNow();
    }

    @Test
    public void aDeniedRequestEndsInItsMessage() throws Exception {
        HostPeer host = new HostPeer();
        SessionActivity session = startSession(host, 5, false);
        await(() -> session.errorDialog != null && session.errorDialog.isShowing());
        assertEquals(session.getString(R.string.dialog_allow_deny_rejected), session.errorDialog.message);
    }

    @Test
    public void aRefusedKeyEndsInTheConnectionFailedMessage() throws Exception {
        HostPeer host = new HostPeer();
        SessionActivity session = startSession(host, 1, false);
        // With key result 1 startSession returns before any allow step; 30 s of looper time with
        // no picture lets the first-frame watchdog fire.
        idleFor(30); // no picture came: the first-frame watchdog
        await(() -> session.errorDialog != null && session.errorDialog.isShowing());
        assertEquals(session.getString(R.string.dialog_connection_failed), session.errorDialog.message);
    }
}
