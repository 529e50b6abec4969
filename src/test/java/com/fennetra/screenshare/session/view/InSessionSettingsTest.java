/*
 * Starts a viewer session against a HostPeer, opens the settings page from the session's toolbar
 * and checks the bytes each row sends to the host. The order matters: the resolution list is sent
 * and the host made desktop before settings opens, and each host.expect follows its click, in the
 * order the messages go out. The resolution change is then finished by the peer's reply, which
 * must close the progress dialog and update the row. Last, the session-info screen is checked for
 * connection type, version, elapsed time and cutout mode.
 */
package com.fennetra.screenshare.session.view;

import static com.fennetra.screenshare.session.view.SessionActivityTest.await;
import static com.fennetra.screenshare.settings.view.activity.SettingsActivityTest.click;
import static com.fennetra.screenshare.settings.view.activity.SettingsActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import app.feedback.SettingsFragment;
import app.util.AppPrefs;
import app.util.DeviceUtils;
import com.fennetra.screenshare.R;
import com.fennetra.screenshare.session.view.SessionActivityTest.HostPeer;
import com.fennetra.screenshare.settings.view.activity.SessionInfoActivity;
import com.fennetra.screenshare.settings.view.activity.SettingsActivity;
import com.fennetra.screenshare.settings.view.activity.SettingsActivityTest;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stubs.StubServer;

/** Job 17: the in-session settings page, opened from the session's toolbar, sends its choices to the host. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class InSessionSettingsTest {

    @BeforeClass
    public static void startStub() throws Exception {
        StubServer.start();
    }

    @After
    public void reset() throws Exception {
        // Both resets run after every test, so a failed assert still leaves no open settings
        // screens or session for the next test.
        SettingsActivityTest.resetOpened();
        new SessionActivityTest().endSession();
    }

    /**
     * Picks by list position on the most recently shown dialog, so it must run right after the
     * click that opened that dialog.
     */
    private static void choose(int option) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, option, 0);
    }

    @Test
    public void inSessionRowsReachTheHost() throws Exception {
        HostPeer host = new HostPeer();
        SessionActivity session = SessionActivityTest.startSession(host, 5, true);
        // The two options defined here are the ones choose(1) later picks from.
        SessionActivityTest.sendResolution(host, "640*480*0*1,800*600*0*1");
        host.dropAlive = true;
        AppPrefs.putString("hostOsType", "1"); // a desktop host: lock, cursor and resolution rows
        session.findViewById(R.id.iv_settings).performClick();
        SettingsActivity settings = SettingsActivityTest.open(SettingsActivity.class, shadowOf(session).getNextStartedActivity());

        click(settings, R.string.label_lock_on_session_end);
        host.expect(124);
        host.expect(1);
        click(settings, R.string.label_show_remote_cursor);
        host.expect(127);
        host.expect(127, 0);
        click(settings, R.string.label_settings_quality);
        choose(1);
        host.expect(30);
        host.expect(0x36);
        click(settings, R.string.label_settings_resolution);
        choose(1);
        host.expect(18);
        // Eleven matches the byte length of the ASCII string read next: "800*600*0*1" has 11
        // characters.
        host.expect(0, 0, 0, 11);
        // Option 1 of the list sent at the start, "640*480*0*1,800*600*0*1", is its second entry,
        // "800*600*0*1".
        assertEquals("800*600*0*1", new String(host.next(), StandardCharsets.US_ASCII));
        SettingsFragment page = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        // The page waits for the host's answer with a progress dialog; it stays open until the
        // reply below arrives.
        assertTrue(page.progressDialog.isShowing());
        host.send(new byte[] {18}); // the host switches and reports the new size
        host.send("1||1||800*600*1||640*480*0*1,800*600*0*1||");
        await(() -> !page.progressDialog.isShowing());
        // The row shows width*height from the host's report, not the option's raw text.
        assertEquals("800*600", row(settings, settings.getString(R.string.label_settings_resolution)).valueView.getText().toString());

        click(settings, R.string.label_settings_session_info);
        SessionInfoActivity info = SettingsActivityTest.open(SessionInfoActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("TCP", ((TextView) info.findViewById(R.id.tv_connection_type)).getText().toString());
        assertEquals(DeviceUtils.getAppVersionName(info), ((TextView) info.findViewById(R.id.tv_version)).getText().toString());
        String time = ((TextView) info.findViewById(R.id.chronometer_session_duration)).getText().toString();
        // Accepts minutes and seconds below ten minutes, with an optional "00:" hour part, such as
        // "00:07" or "00:00:07"; a short test stays in this range.
        assertTrue(time, time.matches("(00:)?0\\d:\\d\\d")); // counted from the session's start
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
            SettingsActivityTest.rotate(SettingsActivityTest.lastOpened(), "land")); // the window takes the cutout mode
    }
}
