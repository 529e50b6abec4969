/*
 * Builds the launcher activity under Robolectric and checks, in one pass, what starting the app
 * leaves behind and where its two buttons lead. The activity is set up first because the
 * Application checks (its type, the network client, preferences and scheduled work) read state
 * that this launch created. The clicks are checked afterwards, each right after it is made,
 * against the shadow's queue of started intents.
 */
package com.fennetra.screenshare.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import app.network.RetrofitClient;
import app.util.AppPrefs;
import com.fennetra.screenshare.R;
import com.fennetra.screenshare.base.ScreenShareApplication;
import com.fennetra.screenshare.host.view.HostActivity;
import com.fennetra.screenshare.viewer.ViewShareActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher through the app's own Application, and both ways in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsAppAndOpensHostAndViewer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ScreenShareApplication);
        assertNotNull(RetrofitClient.instance);
        // AppPrefs is read back through the private preferences file named after the package, so
        // the assert holds only if AppPrefs writes to that file.
        AppPrefs.putString("startCheck", "set");
        assertEquals("set", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("startCheck", null));
        // getWorkInfosForUniqueWork returns a future, and get() blocks until the list is ready;
        // exactly one entry, still ENQUEUED, is expected under this name.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("PING_EVERY_24_HOUR").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        activity.findViewById(R.id.btn_share).performClick();
        // getNextStartedActivity removes the oldest started intent, so each button's target is
        // checked before the next click.
        assertEquals(HostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_view_share).performClick();
        assertEquals(ViewShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
