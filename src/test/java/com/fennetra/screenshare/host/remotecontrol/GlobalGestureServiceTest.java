/*
 * Drives the accessibility path of remote control on an emulated API 29 device. The first test
 * feeds a viewer's pointer and key messages to ProxySocketListener and checks that a connected
 * GlobalGestureService turns them into one tap gesture and one Home action. The second opens the
 * host's settings with the service off and follows the Remote control row to the system
 * accessibility settings. Both override Build.VERSION.SDK_INT by reflection, and @After restores
 * the saved value.
 */
package com.fennetra.screenshare.host.remotecontrol;

import static org.junit.Assert.assertEquals;
import static com.fennetra.screenshare.settings.view.activity.SettingsActivityTest.click;
import static com.fennetra.screenshare.settings.view.activity.SettingsActivityTest.row;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.ContentResolver;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import app.broker.ProxySocketListener;
import app.dialog.MessageDialogFragment;
import com.fennetra.screenshare.R;
import com.fennetra.screenshare.host.view.HostActivity;
import com.fennetra.screenshare.main.view.MainActivity;
import com.fennetra.screenshare.settings.view.activity.SettingsActivity;
import java.util.Collections;
import java.util.List;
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
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.util.ReflectionHelpers;
import stubs.StubServer;

/** Jobs 10-11 without Knox: the viewer's input through GlobalGestureService; the host's Remote control row opens the accessibility settings. */
@RunWith(RobolectricTestRunner.class)
public class GlobalGestureServiceTest {
    /**
     * Captured once at class load, before any test overrides it, so reset() can restore the real
     * level.
     */
    private static final int SDK = Build.VERSION.SDK_INT;

    @BeforeClass
    public static void startStub() throws Exception {
        StubServer.start();
    }

    @After
    public void reset() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    /** An API 29 device (accessibility remote control is offered on 26..29) with the gesture service enabled or not. */
    private static void api29(boolean serviceEnabled) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver(); // the app starts first
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        // The service is listed as package/class in both cases, so only accessibility_enabled
        // tells enabled from disabled.
        Settings.Secure.putInt(resolver, "accessibility_enabled", serviceEnabled ? 1 : 0);
        Settings.Secure.putString(resolver, "enabled_accessibility_services",
            RuntimeEnvironment.getApplication().getPackageName() + "/" + GlobalGestureService.class.getCanonicalName());
    }

    /** Launcher -> "Share this device". */
    private static ActivityController<HostActivity> openHost() {
        // The click only records the intent, since Robolectric starts no activity, so HostActivity
        // is built from that recorded intent and set up by hand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_share).performClick();
        return Robolectric.buildActivity(HostActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void viewerTapAndHomeKeyBecomeGestureAndGlobalAction() {
        api29(true);
        // create() alone does not connect an accessibility service, so onServiceConnected is
        // called by reflection, as the system would after binding.
        ServiceController<GlobalGestureService> controller = Robolectric.buildService(GlobalGestureService.class).create();
        ReflectionHelpers.callInstanceMethod(controller.get(), "onServiceConnected");
        ActivityController<HostActivity> host = openHost();
        ProxySocketListener viewer = ProxySocketListener.INSTANCE;
        viewer.initialize("key", host.get()); // as ProxyConnectTask does for a viewer's relay
        viewer.scale = 1.0; // as allowConnection sets it
        // Each message comes as a lone type byte, then the whole message: pointer events (type 5)
        // press then release, key events (type 4) go down then up; 0,100 and 0,200 give x 100 and
        // y 200, and 0,0,1,144 gives 1×256+144 = 400.
        for (byte[] message : new byte[][] {{5}, {5, 1, 0, 100, 0, (byte) 200}, {5}, {5, 0, 0, 100, 0, (byte) 200},
                {4}, {4, 1, 0, 0, 0, 0, 1, (byte) 144}, {4}, {4, 0, 0, 0, 0, 0, 1, (byte) 144}}) { // tap (100,200); Home (keysym 400)
            viewer.handleMessage(message);
        }
        // The looper is drained so that any dispatch posted to the main thread has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAccessibilityService service = shadowOf((AccessibilityService) controller.get());
        List<ShadowAccessibilityService.GestureDispatch> gestures = service.getGesturesDispatched();
        assertEquals(1, gestures.size());
        GestureDescription.StrokeDescription stroke = gestures.get(0).description().getStroke(0);
        RectF bounds = new RectF();
        stroke.getPath().computeBounds(bounds, true);
        // A tap is a single-point stroke, so with scale 1.0 its path bounds collapse to the point
        // (100,200).
        assertEquals(new RectF(100, 200, 100, 200), bounds);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME), service.getGlobalActionsPerformed());
        controller.destroy();
        host.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp") // every row laid out
    public void remoteControlWithoutKnoxOpensAccessibilitySettings() {
        api29(false);
        ActivityController<HostActivity> host = openHost();
        // Settings opens through the toolbar menu action; its recorded intent is then started by
        // hand, like the host's.
        host.get().binding.layoutToolbar.toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup().get();
        // With the service off, the row's subtitle asks the user to activate remote control.
        assertEquals(activity.getString(R.string.text_activate_remote_control),
            row(activity, activity.getString(R.string.text_remote_control)).subtitleView.getText().toString());
        click(activity, R.string.text_remote_control);
        // The confirmation lives in the child fragment manager of the fragment inside
        // settings_container, under the tag Confirmation Dialog.
        MessageDialogFragment confirm = (MessageDialogFragment) activity.getSupportFragmentManager()
            .findFragmentById(R.id.settings_container).getChildFragmentManager().findFragmentByTag("Confirmation Dialog");
        confirm.dialog.findViewById(R.id.btn_positive).performClick();
        // After the positive button and a drained looper, the next started intent must be the
        // system accessibility settings.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        host.pause().stop().destroy();
    }
}
