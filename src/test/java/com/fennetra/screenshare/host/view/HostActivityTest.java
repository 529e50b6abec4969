/*
 * Drives the host's share screen end to end against the stub server, playing the viewer's side
 * with OkHttp: a REST lookup of the ID, a broker WebSocket, and a proxy WebSocket carrying the RFB
 * handshake and key. The tests check that the screen shows and registers its ID and goes offline
 * on cancel, that an allowed viewer receives H.264 frames until the host ends the session, and
 * that an unanswered request and a LAN viewer with a wrong key are both refused. Screen capture
 * runs through the ScreenCaptureStandIn shadows, and every wait pumps the main looper because
 * replies often need main-thread work.
 */
package com.fennetra.screenshare.host.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import app.broker.ProxySocketListener;
import app.util.AppPrefs;
import com.fennetra.screenshare.R;
import com.fennetra.screenshare.host.capture.ScreenCaptureStandIn;
import com.fennetra.screenshare.host.service.CaptureService;
import com.fennetra.screenshare.main.view.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import stubs.StubServer;

/** The host's share screen, opened from the launcher, against the stub's REST, broker and proxy relay. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenCaptureStandIn.Manager.class, ScreenCaptureStandIn.Projection.class, ScreenCaptureStandIn.Reader.class})
public class HostActivityTest {
    // One client for every REST call and socket a test opens.
    private final OkHttpClient client = new OkHttpClient();
    // Set by openHost, which every test calls; the @After method dereferences it.
    private ActivityController<HostActivity> host;

    @BeforeClass
    public static void startStub() throws Exception {
        StubServer.start(); // before the Application builds its Retrofit client
    }

    @After
    public void resetProcess() throws Exception {
        // Only a host still alive is torn down; the cancel test has already destroyed its own.
        if (!host.get().isDestroyed()) host.pause().stop().destroy();
    }

    // Checks the condition every 20 ms for up to 20 s, idling the main looper in between so posted
    // UI updates can land; a timeout fails the test.
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Launcher -> "Share this device" -> the share screen showing its ID; returns the ID as shown. */
    private String openHost() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fixed ANDROID_ID is set before the click, so anything the host derives from it is the
        // same in every run.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "77aa0c2a9e7b3f41");
        main.findViewById(R.id.btn_share).performClick();
        host = Robolectric.buildActivity(HostActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        HostActivity activity = host.get();
        // The progress bar shows while the ID is fetched and is gone once the ID text appears.
        assertEquals(View.VISIBLE, activity.binding.root.progressBar.getVisibility());
        await(() -> activity.binding.root.tvConnectionId.getText().length() > 0);
        assertEquals(View.GONE, activity.binding.root.progressBar.getVisibility());
        return activity.binding.root.tvConnectionId.getText().toString();
    }

    /** A text or binary message received by the test's viewer sockets. */
    private static WebSocketListener into(BlockingQueue<Object> queue) {
        // Text and binary frames share one queue; a close and a failure both enqueue the marker
        // string closed, which the tests read as end of stream.
        return new WebSocketListener() {
            @Override public void onMessage(WebSocket ws, String text) { queue.add(text); }
            @Override public void onMessage(WebSocket ws, ByteString bytes) { queue.add(bytes.toByteArray()); }
            @Override public void onClosing(WebSocket ws, int code, String reason) {
                queue.add("closed");
                ws.close(1000, null); // answer the close, as a client must
            }
            @Override public void onFailure(WebSocket ws, Throwable t, Response r) { queue.add("closed"); }
        };
    }

    // Waits up to 20 s for the next item, polling in 20 ms steps and idling the main looper
    // meanwhile.
    private static Object next(BlockingQueue<Object> queue) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        Object item;
        while ((item = queue.poll(20, TimeUnit.MILLISECONDS)) == null) {
            if (System.currentTimeMillis() > end) fail("nothing received");
            shadowOf(Looper.getMainLooper()).idle();
        }
        return item;
    }

    /** The viewer's side as the app's viewer does it: instant access, broker, connect request. */
    private static class Viewer {
        /**
         * broker and proxy queue what each socket receives; access is the lookup reply's message
         * object, holding the token and client id.
         */
        final BlockingQueue<Object> broker = new LinkedBlockingQueue<>(), proxy = new LinkedBlockingQueue<>();
        WebSocket brokerSocket, proxySocket;
        JsonObject access;
    }

    private Viewer lookUp(String id) throws Exception {
        Viewer viewer = new Viewer();
        // The REST lookup of the ID, whose reply supplies the token that both sockets present.
        String reply = client.newCall(new Request.Builder().url(StubServer.baseUrl()
            + "api/instantaccess/viewer?machine_id=v1&api_version=4&app_version=1&access_id=" + id).build()).execute().body().string();
        viewer.access = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("message");
        // A broker socket named after the ID; its first message reports the host's status.
        viewer.brokerSocket = client.newWebSocket(new Request.Builder().url("wss://" + StubServer.address()
            + "/proxy/remotehosts?action=connect&username=" + id + "&token=" + viewer.access.get("access_token").getAsString()
            + "&machine_id=v1").build(), into(viewer.broker));
        return viewer;
    }

    // Returns host_status of the first host in the next broker message: the tests expect 1 before
    // a request, 0 after cancel and 2 during a session.
    private static String hostStatus(Viewer viewer) throws InterruptedException {
        JsonObject details = JsonParser.parseString((String) next(viewer.broker)).getAsJsonObject();
        return details.getAsJsonArray("host_details").get(0).getAsJsonObject().get("host_status").getAsString();
    }

    /** Request -> best proxy -> relay -> handshake and key; returns when the host asks its user. */
    private Viewer requestSession(String id) throws Exception {
        Viewer viewer = lookUp(id);
        assertEquals("1", hostStatus(viewer));
        // The connect request names the stub as vproxy; the broker answers with a bestproxy
        // message, whose address the proxy socket then uses.
        viewer.brokerSocket.send("{\"message_type\":\"MESSAGE_TO\",\"to_username\":\"" + id + "\",\"to_machine_id\":\"" + id
            + "\",\"message_details\":{\"hostdesc\":\"" + id + "\",\"type\":\"connect\",\"ip\":\"127.0.0.1\",\"conntype\":\"0\","
            + "\"allow_deny\":\"1\",\"vproxy\":\"" + StubServer.address() + "\",\"pno\":\"5\",\"reconnect\":\"0\"}}");
        JsonObject best = JsonParser.parseString((String) next(viewer.broker)).getAsJsonObject();
        assertEquals("bestproxy", best.get("type").getAsString());
        viewer.proxySocket = client.newWebSocket(new Request.Builder().url("wss://" + best.get("bestproxy").getAsString()
            + "/proxy/connect?username=" + id + "&machine_id=v1&token=" + viewer.access.get("access_token").getAsString()
            + "&topic=" + viewer.access.get("client_id").getAsString() + "&action=start_viewer_machine").build(), into(viewer.proxy));
        // The relay first confirms the join with a JSON text frame; only then do binary frames
        // carry the handshake.
        assertEquals("{\"result\":\"success\"}", next(viewer.proxy));
        viewer.proxySocket.send(ByteString.encodeUtf8("4"));
        assertTrue(new String((byte[]) next(viewer.proxy), StandardCharsets.US_ASCII).startsWith("RFB 004.03"));
        viewer.proxySocket.send(ByteString.encodeUtf8("RFB 004.037\n"));
        assertArrayEquals(new byte[] {0, 0, 0, 4}, (byte[]) next(viewer.proxy));
        byte[] key = new byte[16];
        // Only the first four bytes are set, each an ID character plus 4: '1' (49) becomes 53, '2'
        // becomes 54.
        for (int i = 0; i < 4; i++) key[i] = (byte) (id.charAt(i) + 4);
        viewer.proxySocket.send(ByteString.of(key));
        assertArrayEquals(new byte[] {0, 0, 0, 5}, (byte[]) next(viewer.proxy));
        await(() -> host.get().getSessionTimer() != null); // the user is asked (the countdown runs)
        return viewer;
    }

    @Test
    public void shareScreenShowsItsIdAndCancelTakesItOffline() throws Exception {
        String shown = openHost();
        // The ID shows as three groups of three digits; the prefs keep that spaced form, while the
        // stub registers the digits alone.
        assertTrue(shown, shown.matches("\\d{3} \\d{3} \\d{3}"));
        String id = shown.replace(" ", "");
        assertEquals(shown, AppPrefs.getSharedPreferences().getString("hostConnectionID", ""));
        assertTrue(StubServer.hostIds().contains(id));
        host.get().binding.root.cancelButton.performClick();
        assertTrue(host.get().isFinishing());
        host.pause().stop().destroy();
        // A fresh lookup after destroy must report the host as 0.
        assertEquals("0", hostStatus(lookUp(id)));
    }

    @Test
    public void allowedViewerReceivesTheScreenAsH264UntilTheHostEnds() throws Exception {
        String id = openHost().replace(" ", "");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE); // granted at install
        Viewer viewer = requestSession(id);
        // The capture service, as the system creates, binds and starts it.
        ServiceController<CaptureService> service = Robolectric.buildService(CaptureService.class).create();
        // No system runs the service, so Robolectric is told to hand its onBind binder to anyone
        // binding that component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CaptureService.class), service.get().onBind(null));
        HostActivity activity = host.get();
        ShadowActivity.IntentForResult consent;
        // Earlier started-for-result intents are skipped until the one with request code 32, the
        // capture consent.
        do consent = shadowOf(activity).getNextStartedActivityForResult(); while (consent.requestCode != 32);
        // Answering RESULT_OK delivers the consent, after which the activity starts the capture
        // service.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent("consent")); // "allow"
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CaptureService.class.getName(), start.getComponent().getClassName());
        // The recorded start intent goes to the already created service, which then starts writing
        // to the viewer.
        service.withIntent(start).startCommand(0, 1);
        // The session opens with a four-byte frame; then name and resolution each come as a length
        // frame followed by the value.
        assertArrayEquals(new byte[] {0, 0, 0, 0}, (byte[]) next(viewer.proxy));
        next(viewer.proxy); // name length
        next(viewer.proxy); // device name
        next(viewer.proxy); // resolution length
        String resolution = new String((byte[]) next(viewer.proxy), StandardCharsets.US_ASCII);
        // The resolution text is matched only in shape: fields separated by ||, with the sizes as
        // digits joined by *.
        assertTrue(resolution, resolution.matches("1\\|\\|1\\|\\|\\d+\\*\\d+\\*1\\|\\|\\d+\\*\\d+\\*0\\*1\\|\\|"));
        await(() -> activity.binding.root.viewFlipper.getDisplayedChild() == 1); // connected
        assertEquals("2", hostStatus(lookUp(id))); // HOST_DETAILS_UPDATE: in session
        // Each frame arrives as three messages: the one-byte marker 64, a length, then the H.264
        // data.
        for (int frame = 0; frame < 2; frame++) {
            assertArrayEquals(new byte[] {64}, (byte[]) next(viewer.proxy));
            next(viewer.proxy); // length
            byte[] h264 = (byte[]) next(viewer.proxy);
            // A 3-byte start code puts 1 at index 2, so the NAL header is at 3; a 4-byte code
            // 0,0,0,1 puts it at 4.
            int nal = h264[2] == 1 ? 3 : 4; // after the Annex B start code
            assertArrayEquals(new byte[] {0, 0, 1}, Arrays.copyOfRange(h264, nal - 3, nal));
            // The low five bits of a NAL header give its type, and type 7 is a sequence parameter
            // set.
            if (frame == 0) assertEquals(7, h264[nal] & 0x1f); // the first starts with the sequence parameter set
            viewer.proxySocket.send(ByteString.of((byte) 68)); // the next frame, please
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is up during the session, and none once the service is
        // destroyed.
        assertEquals(1, shadowOf(notifications).size());
        activity.binding.root.endSessionButton.performClick();
        boolean closedByHost = false;
        // Reads until the socket closes, noting whether a one-byte 70 message came before the
        // close.
        for (Object item; !"closed".equals(item = next(viewer.proxy)); ) {
            closedByHost |= item instanceof byte[] && ((byte[]) item).length == 1 && ((byte[]) item)[0] == 70;
        }
        assertTrue(closedByHost);
        shadowOf(Looper.getMainLooper()).idle();
        // The service must stop itself; destroy() then does what the system would do next.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void unansweredRequestIsRefused() throws Exception {
        String id = openHost().replace(" ", "");
        Viewer viewer = requestSession(id);
        // Advancing the looper's clock by 21 s runs out the 20 s answer timeout with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // The refusal reaches both channels: four bytes on the proxy socket and an Error message
        // on the broker.
        assertArrayEquals(new byte[] {1, 0, 0, 0}, (byte[]) next(viewer.proxy));
        JsonObject refusal = JsonParser.parseString((String) next(viewer.broker)).getAsJsonObject();
        assertEquals("Error", refusal.get("type").getAsString());
        assertEquals("Host Rejected Connection", refusal.get("desc").getAsString());
    }

    @Test
    public void lanViewerWithAWrongKeyGetsNoSession() throws Exception {
        String id = openHost().replace(" ", ""); // the share screen's LAN server listens from here on
        // Both ports must accept a connection; connect() retries until the LAN server listens.
        try (Socket control = connect(6030); Socket second = connect(6040)) {
            OutputStream out = control.getOutputStream();
            DataInputStream in = new DataInputStream(control.getInputStream());
            out.write(new byte[1 + 1555 + 1]); // structure version, connection block, viewer type
            // The 12-byte reply to the opening block is read whole before the version is sent.
            in.readFully(new byte[12]);
            out.write("RFB 004.037\n".getBytes(StandardCharsets.US_ASCII));
            in.readFully(new byte[4]);
            byte[] key = new byte[16];
            // Every character is moved to a different digit before the +4: '9' wraps to '0',
            // giving 52 instead of 61, and any other digit d gives d+1+4.
            for (int i = 0; i < 4; i++) key[i] = (byte) ((id.charAt(i) == '9' ? '0' : id.charAt(i) + 1) + 4); // not the ID
            out.write(key);
            byte[] result = new byte[4];
            in.readFully(result);
            assertArrayEquals(new byte[] {1, 0, 0, 0}, result);
            assertEquals(-1, in.read()); // closed: no success, device info or session after the refusal
            // The listener records the failed check as authResult 1.
            assertEquals(1, ProxySocketListener.INSTANCE.authResult);
        }
    }

    // Retries every 50 ms for up to 10 s, rethrowing the last IOException once time is up.
    private static Socket connect(int port) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
            try {
                return new Socket("localhost", port);
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }
}
