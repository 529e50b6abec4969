/*
 * Runs the host's share screen and a viewer session on the same machine, so the viewer reaches the
 * host's LAN server directly on TCP 6030/6040 instead of through the relay. share() first frees
 * those ports if an earlier screen still holds them, then opens the share screen from the launcher
 * and waits until the ID is shown and the LAN listener is ready; ChatTest uses it as well. The
 * first test answers the host's consent prompt, wires in a real CaptureService and checks frames,
 * a tap and the end of the session. The second leaves the ports free, so the viewer has to reach a
 * HostPeer over the relay. Teardown destroys whichever screens a test left.
 */
package com.fennetra.screenshare.session.view;

import static com.fennetra.screenshare.session.view.SessionActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import app.broker.ProxySocketListener;
import com.fennetra.screenshare.R;
import com.fennetra.screenshare.host.capture.ScreenCaptureStandIn;
import com.fennetra.screenshare.host.service.CaptureService;
import com.fennetra.screenshare.host.view.HostActivity;
import com.fennetra.screenshare.main.view.MainActivity;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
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
import org.robolectric.shadows.ShadowSettings;
import stubs.StubServer;

/**
 * Jobs 9 and 16: the host's LAN server (TCP 6030/6040) and the viewer's direct LAN session, on this machine
 * (a wrong key on the LAN server: HostActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenCaptureStandIn.Manager.class, ScreenCaptureStandIn.Projection.class, ScreenCaptureStandIn.Reader.class})
public class LanSessionTest {
    // Kept as fields so that reset can tear down whatever a test opened, even when an assert
    // failed.
    private ActivityController<HostActivity> host;
    private ActivityController<SessionActivity> session;

    @BeforeClass
    public static void startStub() throws Exception {
        StubServer.start();
    }

    @After
    public void reset() throws Exception {
        // The host is destroyed only if it still runs; the first test may have ended its session,
        // but the screen stays open until here.
        if (session != null) session.destroy();
        if (host != null && !host.get().isDestroyed()) host.pause().stop().destroy();
    }

    /** A share screen another test left open may listen still: a viewer leaving frees it. */
    private static void freeLanPorts() throws Exception {
        // Connecting to both ports and closing at once acts like a viewer leaving; if either
        // connection is refused, nobody listens and there is nothing to wait for.
        try (Socket control = new Socket("127.0.0.1", 6030); Socket events = new Socket("127.0.0.1", 6040)) {
        } catch (IOException nobodyListens) {
            return;
        }
        await(() -> {
            // Polls until 6030 can be bound; the probe socket closes at once, so the port stays
            // free for the next listener. Only 6030 is checked.
            try (ServerSocket free = new ServerSocket(6030)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    /** Launcher -> "Share this device": the share screen, once its ID is shown and its LAN server listens. */
    static ActivityController<HostActivity> share() throws Exception {
        freeLanPorts();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set before the share click, so this ID value is already in place when the share screen
        // is created.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "77aa0c2a9e7b3f41");
        main.findViewById(R.id.btn_share).performClick();
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Both conditions are needed: an ID to connect with, and the listener at step 1, so that a
        // connection made right away is not refused.
        await(() -> host.get().binding.root.tvConnectionId.getText().length() > 0 && ProxySocketListener.INSTANCE.step == 1);
        return host;
    }

    /** The session screen for partner id, LAN enabled (as by default). */
    private SessionActivity view(String id) throws Exception {
        // Kept in the field so that reset destroys the session even when the test fails.
        session = SessionActivityTest.openSession(id, true);
        return session.get();
    }

    @Test
    public void viewerRunsTheSessionOverTheHostsLanServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE);
        ShadowSettings.setCanDrawOverlays(true); // the host shows the viewer's touches (no remote control granted)
        host = share();
        // The shown ID contains spaces; removing them gives the form the session screen is opened
        // with.
        SessionActivity viewer = view(host.get().binding.root.tvConnectionId.getText().toString().replace(" ", ""));
        HostActivity activity = host.get();
        // peek leaves the request in the queue, so it can still be taken when the consent is
        // answered below.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null); // key accepted: the host asks its user
        ServiceController<CaptureService> service = Robolectric.buildService(CaptureService.class).create();
        // Registered before the consent result is delivered, so a bind the host makes after
        // consent reaches this service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CaptureService.class), service.get().onBind(null));
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent("consent")); // "allow"
        // Delivers the service intent the host started after consent to the service's
        // onStartCommand, with flags 0 and start id 1.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // H.264 frames (well over 255 bytes) decoded whole, no proxy asked for
        await(() -> viewer.isFirstFrameReceived && viewer.binding.canvas.renderer.yPlane != null);
        // A direct connection: the LAN socket carries the session, and no proxy was chosen.
        assertTrue(viewer.socketHandler.isLanConnection());
        assertNull(viewer.bestProxy);
        // Child 1 of the host's flipper is the in-session view; it returns to child 0 once the
        // session ends.
        assertEquals(1, activity.binding.root.viewFlipper.getDisplayedChild());
        int frames = ScreenCaptureStandIn.frames;
        await(() -> ScreenCaptureStandIn.frames > frames + 1); // the viewer's frame acks ask for more
        // a tap on the viewer reaches the host's input handling (shown as the touch marker)
        SessionActivityTest.touch(viewer.binding.canvas, MotionEvent.ACTION_DOWN, 100, 100);
        SessionActivityTest.touch(viewer.binding.canvas, MotionEvent.ACTION_UP, 100, 100);
        // The viewer's down and up reach the host and set this flag in its touch handling.
        await(() -> ProxySocketListener.INSTANCE.touchController.dismissPending);
        viewer.findViewById(R.id.iv_end_session).performClick();
        await(() -> activity.binding.root.viewFlipper.getDisplayedChild() == 0); // the host's session ended
        // The test built this service itself, so it also destroys it.
        service.destroy();
    }

    @Test
    public void withoutTheLanServerTheViewerFallsBackToTheProxy() throws Exception {
        // With the LAN ports free and only a HostPeer present, the viewer's direct LAN attempt has
        // nothing to connect to.
        freeLanPorts();
        SessionActivityTest.HostPeer peer = new SessionActivityTest.HostPeer(); // a host with no LAN server
        view(peer.id);
        // Pairing on the relay must happen before the handshake bytes can be checked.
        await(() -> peer.paired);
        peer.expect('4'); // the session handshake starts on the relay
    }
}
