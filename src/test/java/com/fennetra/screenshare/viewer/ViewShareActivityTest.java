/*
 * Tests the viewer's connect screen under Robolectric against the loopback stub server. Most tests
 * reach ViewShareActivity as a user would, through MainActivity's view-share button, then type an
 * access ID and press connect. Results are read back from the next started activity's intent, the
 * latest toast, the field's error or the values AppPrefs keeps in shared preferences. Host IDs
 * come from HostPeer or from a HostActivity this class opens, and the teardown closes that
 * HostActivity after each test. Waits for network answers go through the shared await helper with
 * a condition.
 */
package com.fennetra.screenshare.viewer;

import static com.fennetra.screenshare.session.view.SessionActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import app.screenshare.viewer.BrokerListener;
import app.screenshare.viewer.ScreenShareBrokerSocket;
import app.util.AppPrefs;
import com.fennetra.screenshare.R;
import com.fennetra.screenshare.host.view.HostActivity;
import com.fennetra.screenshare.main.view.MainActivity;
import com.fennetra.screenshare.session.view.ChatTest;
import com.fennetra.screenshare.session.view.SessionActivityTest.HostPeer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubs.StubServer;

/** The viewer's connect screen, opened from the launcher, against the stub REST + broker server. */
@RunWith(RobolectricTestRunner.class)
public class ViewShareActivityTest {

    /**
     * StubServer.start only builds a server when none is recorded in the system properties, so a
     * repeat call here returns the running stub's base URL.
     */
    @BeforeClass
    public static void startStub() throws Exception {
        StubServer.start(); // before the Application builds its Retrofit client
    }

    /**
     * Only ownHostIdIsRefused sets this; JUnit makes a new instance per test, so it is null
     * elsewhere and the teardown skips it.
     */
    private ActivityController<HostActivity> host;

    /** A share screen the test opened closes with it: its broker link and LAN server would serve the next test. */
    @After
    public void closeShareScreen() {
        if (host != null) host.pause().stop().destroy();
    }

    /**
     * Goes through MainActivity so the viewer gets the intent the launcher button builds; setup
     * drives the activity through create, start and resume.
     */
    public static ViewShareActivity openViewer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0c2a9e7b3f40"); // as on a device
        main.findViewById(R.id.btn_view_share).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees
        // only newer starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ViewShareActivity.class, intent).setup().get();
    }

    /**
     * Returns the latest toast of the whole test, which may be older than this connect or null;
     * callers expecting a field error ignore it.
     */
    private static String connect(ViewShareActivity activity, String id) throws InterruptedException {
        activity.getBinding().edtAccessId.setText(id);
        activity.getBinding().btnConnect.layoutLoadingBtn.performClick();
        // Polls the flag rather than sleeping, since the reply comes from the stub server over
        // TLS.
        await(() -> !activity.isLoading);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void typingFormatsTheIdAndEnablesConnect() {
        ViewShareActivity activity = openViewer();
        EditText field = activity.getBinding().edtAccessId;
        // Worked example: seven digits come back grouped in threes as "123 456 7" and the button
        // stays unclickable; nine digits give "123 456 789" and make it clickable.
        field.setText("1234567");
        assertEquals("123 456 7", field.getText().toString());
        assertTrue(!activity.getBinding().btnConnect.layoutLoadingBtn.isClickable());
        field.setText("123456789");
        assertEquals("123 456 789", field.getText().toString());
        assertTrue(activity.getBinding().btnConnect.layoutLoadingBtn.isClickable());
    }

    @Test
    public void connectToRegisteredHostStartsTheSession() throws Exception {
        String id = new HostPeer().id; // registered at the broker
        ViewShareActivity activity = openViewer();
        activity.getBinding().edtAccessId.setText(id);
        activity.getBinding().btnConnect.layoutLoadingBtn.performClick();
        // Peeking leaves the intent queued for the getNextStartedActivity call below.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent session = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fennetra.screenshare.session.view.SessionActivity", session.getComponent().getClassName());
        // sessionData is JSON text; "1" is the host_status the stub broker stores for a host whose
        // socket is open.
        JsonObject detail = JsonParser.parseString(session.getStringExtra("sessionData")).getAsJsonObject();
        assertEquals("1", detail.get("host_status").getAsString());
        assertEquals(id, detail.get("connectionID").getAsString());
        // The stub makes token and topic from random bytes, so only non-emptiness can be checked.
        assertTrue(!detail.get("token").getAsString().isEmpty() && !detail.get("proxyTopic").getAsString().isEmpty());
        Uri broker = Uri.parse(session.getStringExtra("screenShareBrokerURL"));
        assertEquals("wss://" + StubServer.address() + "/proxy/remotehosts", broker.buildUpon().clearQuery().toString());
        assertEquals(id, broker.getQueryParameter("username"));
        // The test requires the connected ID to show up in getAccessIdHistory.
        assertTrue(activity.getAccessIdHistory().contains(id));
    }

    @Test
    public void aBrokerSocketCancelledThenReplacedReportsNoErrorToTheNewListener() throws Exception {
        String id = new HostPeer().id;
        ViewShareActivity activity = openViewer();
        activity.getBinding().edtAccessId.setText(id);
        activity.getBinding().btnConnect.layoutLoadingBtn.performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("screenShareBrokerURL");
        // A thread-safe list, because the listener may be called on another thread than the test's
        // while the test reads it.
        List<String> calls = new CopyOnWriteArrayList<>();
        BrokerListener listener = new BrokerListener() {
            @Override public void onSocketMessage(String message) { calls.add("message"); }
            @Override public void onConnectionError() { calls.add("error"); }
            @Override public void clearAccessId() { }
        };
        ScreenShareBrokerSocket.INSTANCE.cancel(); // as a reconnection does: the old socket fails after this
        ScreenShareBrokerSocket.INSTANCE.connect(url, listener);
        await(() -> calls.contains("message")); // the broker greets the new socket
        // Exactly one entry: an error from the cancelled socket reaching the new listener would
        // add "error" and break this equality.
        assertEquals(List.of("message"), calls);
        // Closes the shared singleton's socket so it does not outlive the test.
        ScreenShareBrokerSocket.INSTANCE.cancel();
    }

    @Test
    public void unknownIdShowsTheServersError() throws Exception {
        // 000000000 is not registered at the stub broker, so the viewer access call gets the
        // stub's 404 body and its description comes back as the toast.
        assertEquals("Invalid partner ID. Please check the ID and try again.", connect(openViewer(), "000000000"));
    }

    @Test
    public void emptyIdAsksForThePartnerId() throws Exception {
        ViewShareActivity activity = openViewer();
        connect(activity, "");
        // The message is read from the field's error; connect's toast result plays no part here.
        assertEquals(activity.getString(R.string.error_enter_partner_id), activity.getBinding().edtAccessId.getError().toString());
    }

    @Test
    public void ownHostIdIsRefused() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_share).performClick();
        host = Robolectric.buildActivity(HostActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The ID exists only once hostConnectionID is non-empty in preferences, so the test waits
        // for it before typing it.
        await(() -> !AppPrefs.getSharedPreferences().getString("hostConnectionID", "").isEmpty());
        ViewShareActivity activity = openViewer();
        activity.getBinding().edtAccessId.setText(AppPrefs.getSharedPreferences().getString("hostConnectionID", ""));
        activity.getBinding().btnConnect.layoutLoadingBtn.performClick();
        // Only the main looper is idled, with no await, so the assertions expect the refusal
        // without any server reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isLoading);
        // The refusal is looked for among the texts ChatTest.texts gathers from the content view,
        // not in the latest toast.
        assertTrue(ChatTest.texts(activity.findViewById(android.R.id.content), new ArrayList<>())
            .contains(activity.getString(R.string.toast_connecting_same_device)));
    }

    /** A phone with a network: the screen asks its base for the network and stays portrait; closed, it leaves the event bus. */
    @Test
    public void networkIsReportedAndTheClosedScreenLeavesTheEventBus() {
        // Built with no intent, unlike openViewer.
        ActivityController<ViewShareActivity> screen = Robolectric.buildActivity(ViewShareActivity.class).setup();
        ViewShareActivity activity = screen.get();
        assertTrue(activity.hasNetworkConnection());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The full teardown must be run for the activity to leave the default EventBus.
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void publicIpIsSavedAndFetchedAgainWhenTheNetworkReturns() throws Exception {
        ViewShareActivity activity = openViewer();
        await(() -> !remoteIp().isEmpty());
        assertEquals("127.0.0.1", remoteIp());
        // commit, not apply, so the key is gone before the broadcast goes out.
        AppPrefs.getSharedPreferences().edit().remove("remoteIp").commit();
        // With the stored value removed, only this connectivity broadcast can bring remoteIp back.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> !remoteIp().isEmpty());
    }

    /**
     * A missing key reads as "", which the waits treat as not fetched yet.
     */
    private static String remoteIp() {
        return AppPrefs.getSharedPreferences().getString("remoteIp", "");
    }
}
