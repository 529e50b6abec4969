/*
 * Tests the settings screen as reached from the main screen through the viewer's menu, together
 * with its Help, Feedback and host pages, which load data from StubServer. Every activity is
 * opened through open, which records its controller in the shared opened list so resetOpened can
 * destroy them newest first after each test. row and click find list rows through their data
 * bindings and advance the looper past a 500 ms click guard before acting, so rows must be on
 * screen, which the tall window from @Config allows. rotate wraps the window's callback for one
 * configuration change to read back the cutout mode the window passes on.
 */
package com.fennetra.screenshare.settings.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.databinding.ItemBinding;
import app.dialog.InstructionsDialog;
import app.dialog.InteractionsDialog;
import app.dialog.MessageDialogFragment;
import app.feedback.FeedbackFragment;
import app.feedback.HelpAnswerFragment;
import app.feedback.SettingsFragment;
import app.share.client.settings.SettingPageType;
import app.util.AppPrefs;
import app.util.DebugLog;
import com.fennetra.screenshare.R;
import com.fennetra.screenshare.main.view.MainActivity;
import com.fennetra.screenshare.viewer.ViewShareActivity;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import stubs.StubServer;

/** Jobs 18-20 (and 11's refusal): Settings opened from the viewer's menu, Help and Feedback against the stub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SettingsActivityTest {

    @BeforeClass
    public static void startStub() throws Exception {
        StubServer.start();
    }

    /**
     * Static and shared across tests; each test's controllers stay here until resetOpened clears
     * the list.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys what a test opened (their bus subscriptions go with them), last first. */
    @After
    public void resetProcessState() throws Exception {
        resetOpened();
    }

    public static void resetOpened() {
        // Walks the list backwards, so a screen is destroyed before the screen that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).destroy();
        opened.clear();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is handed back.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    public static ActivityController<?> lastOpened() {
        return opened.get(opened.size() - 1);
    }

    /** The device turned to "land" or "port" and the screen told (it handles rotation itself): the cutout mode
     * that its window last passed on to the window manager. */
    public static int rotate(ActivityController<?> screen, String orientation) {
        Window window = screen.get().getWindow();
        Window.Callback callback = window.getCallback();
        int[] passedOn = {-1};
        // The proxy forwards every call to the original callback, so the window behaves as before
        // while onWindowAttributesChanged is watched.
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
            new Class<?>[] {Window.Callback.class}, (proxy, method, args) -> {
                if (method.getName().equals("onWindowAttributesChanged")) {
                    passedOn[0] = ((WindowManager.LayoutParams) args[0]).layoutInDisplayCutoutMode;
                }
                return method.invoke(callback, args);
            }));
        // The leading "+" adds the orientation to the current qualifiers, so the w400dp-h1600dp
        // size stays set.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        // configurationChange delivers the change to the running activity without recreating it.
        screen.configurationChange();
        // Restored before returning so later attribute changes are not recorded; -1 comes back if
        // no attributes changed.
        window.setCallback(callback);
        return passedOn[0];
    }

    private static SettingsActivity openViewerSettings() {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btn_view_share).performClick();
        // Each screen is opened from the intent its predecessor started, so the whole path from
        // the main screen is exercised.
        ViewShareActivity viewer = open(ViewShareActivity.class, shadowOf(main).getNextStartedActivity());
        shadowOf(viewer).clickMenuItem(R.id.action_settings);
        return open(SettingsActivity.class, shadowOf(viewer).getNextStartedActivity());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Unlike the session tests' await, each round also advances the looper clock by 20 ms,
            // so delayed posts make progress too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The settings row with this title (the list's row bindings), after the click guard's 500 ms. */
    public static ItemBinding row(SettingsActivity activity, String title) {
        // 600 ms of looper time moves past the 500 ms click guard, so the next click on the row is
        // accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView list = activity.findViewById(R.id.recycler_view_settings);
        // Only children currently attached to the RecyclerView are searched, so a row that is
        // scrolled off is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object binding = DataBindingUtil.getBinding(list.getChildAt(i));
            if (binding instanceof ItemBinding && title.equals(((ItemBinding) binding).titleView.getText().toString())) {
                return (ItemBinding) binding;
            }
        }
        throw new AssertionError("no row " + title);
    }

    public static void click(SettingsActivity activity, int title) {
        row(activity, activity.getString(title)).getRoot().performClick();
        // Lets the click's posted work, such as fragment transactions and dialogs, run before the
        // caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Fragment shown(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    @Test
    public void viewerSettingsListRowsAndToggles() {
        SettingsActivity activity = openViewerSettings();
        for (int title : new int[] {R.string.label_settings_instructions, R.string.label_settings_interactions,
            R.string.label_run_in_background, R.string.label_settings_quality, R.string.label_settings_help}) {
            row(activity, activity.getString(title));
        }
        click(activity, R.string.label_settings_show_hints);
        // One click turns hints off; both the saved preference and the row's switch must show it.
        assertFalse(AppPrefs.getSharedPreferences().getBoolean("isShowHintChecked", true));
        assertFalse(row(activity, activity.getString(R.string.label_settings_show_hints)).switchView.isChecked());
        click(activity, R.string.label_settings_enable_lan);
        // Two clicks toggle LAN twice; afterwards the preference and the switch must both be on.
        click(activity, R.string.label_settings_enable_lan);
        assertTrue(AppPrefs.getSharedPreferences().getBoolean("isLANChecked", false));
        assertTrue(row(activity, activity.getString(R.string.label_settings_enable_lan)).switchView.isChecked());
    }

    @Test
    public void interactionsAndRunInBackgroundSaveTheirChoice() {
        SettingsActivity activity = openViewerSettings();
        click(activity, R.string.label_settings_interactions);
        // The dialog is added through the shown settings fragment's child manager, not the
        // activity's.
        InteractionsDialog dialog = (InteractionsDialog) shown(activity).getChildFragmentManager().findFragmentByTag("InteractionDialog");
        dialog.binding.mouseLayout.performClick();
        dialog.binding.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String mouse = activity.getString(R.string.label_mouse);
        assertEquals(mouse, AppPrefs.getSharedPreferences().getString("settingsInteraction", ""));
        assertEquals(mouse, row(activity, activity.getString(R.string.label_settings_interactions)).valueView.getText().toString());
        click(activity, R.string.label_run_in_background);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 1, 0);
        String fiveMinutes = activity.getString(R.string.label_5_min);
        assertEquals(fiveMinutes, AppPrefs.getSharedPreferences().getString("settingsRunInBackground", ""));
        assertEquals(fiveMinutes, row(activity, activity.getString(R.string.label_run_in_background)).valueView.getText().toString());
    }

    @Test
    public void instructionsPagerPages() {
        SettingsActivity activity = openViewerSettings();
        click(activity, R.string.label_settings_instructions);
        InstructionsDialog dialog = (InstructionsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(3, dialog.binding.viewPager.getAdapter().getCount());
        dialog.binding.viewPager.setCurrentItem(2);
        // 500 ms of looper time lets the pager finish moving to page 2 before currentPage is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, dialog.currentPage);
        assertTrue(dialog.binding.viewPager.getChildCount() > 0);
    }

    @Test
    public void helpListsStubQuestionsAndTapLoadsAnswer() throws Exception {
        SettingsActivity activity = openViewerSettings();
        click(activity, R.string.label_settings_help);
        RecyclerView questions = shown(activity).getView().findViewById(R.id.recycler_view);
        // Waits for three questions both in the adapter and laid out as children, so the first
        // child can be clicked.
        await(() -> questions.getAdapter().getItemCount() == 3 && questions.getChildCount() == 3);
        questions.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HelpAnswerFragment answer = (HelpAnswerFragment) shown(activity);
        for (View page : new View[] {(View) questions.getParent(), answer.getView()}) { // each covers the settings list
            // Alpha 255 and clickable: the page is opaque and takes taps itself, so nothing
            // reaches the settings list beneath it.
            assertEquals(255, ((android.graphics.drawable.ColorDrawable) page.getBackground()).getAlpha());
            assertTrue(page.isClickable());
        }
        ShadowWebView web = shadowOf((android.webkit.WebView) answer.getView().findViewById(R.id.web_view));
        assertEquals(StubServer.baseUrl() + "faq/answer/viewer-connect", web.getLastLoadedUrl());
    }

    @Test
    public void helpOfflineShowsRetryDialog() throws Exception {
        SettingsActivity activity = openViewerSettings();
        // Clicks without click()'s idle, so the connection can be dropped before the Help page
        // checks for it.
        row(activity, activity.getString(R.string.label_settings_help)).getRoot().performClick();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // the connection drops as Help opens
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialogFragment retry = (MessageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Confirmation Dialog");
        assertEquals(activity.getString(R.string.label_retry), retry.positiveText);
        // The network comes back before Retry is pressed, so the retry then loads the three
        // questions.
        shadowOf(cm).setActiveNetworkInfo(online);
        retry.dialog.findViewById(R.id.btn_positive).performClick();
        RecyclerView questions = shown(activity).getView().findViewById(R.id.recycler_view);
        await(() -> questions.getAdapter().getItemCount() == 3);
    }

    @Test
    public void feedbackReachesStubWithDeviceDetailsAndLog() throws Exception {
        DebugLog.log("feedback-log-marker");
        SettingsActivity activity = openViewerSettings();
        click(activity, R.string.label_settings_feedback);
        FeedbackFragment feedback = (FeedbackFragment) shown(activity);
        // Entries StubServer already holds are counted first, so this test's post is found by
        // index even after earlier posts.
        int before = StubServer.feedback().size();
        feedback.binding.edtEmail.setText("user@example.com");
        feedback.binding.edtFeedback.setText("Screen freezes");
        feedback.binding.btnSend.sendButton.performClick();
        await(() -> activity.getString(R.string.toast_feedback_sent).equals(ShadowToast.getTextOfLatestToast()));
        String body = StubServer.feedback().get(before);
        // The posted body must carry the email, the device model line, the earlier log line and
        // the feedback as a JSON field.
        assertTrue(body, body.contains("user@example.com") && body.contains("Device model : " + Build.MODEL)
            && body.contains("feedback-log-marker") && body.contains("\"userFeedback\":\"Screen freezes\""));
    }

    @Test
    public void recreatedSettingsKeepTheirPages() {
        SettingsActivity activity = openViewerSettings();
        click(activity, R.string.label_settings_feedback);
        ActivityController<?> controller = lastOpened();
        controller.recreate(); // e.g. a rotation: the page on top and the back stack come back
        SettingsActivity recreated = (SettingsActivity) controller.get();
        assertTrue(shown(recreated) instanceof FeedbackFragment);
        recreated.getSupportFragmentManager().popBackStackImmediate();
        // After popping Feedback only the settings list fragment remains, so the back stack was
        // rebuilt without duplicates.
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().size());
        assertTrue(shown(recreated) instanceof SettingsFragment);
    }

    @Test
    public void feedbackFieldErrors() {
        SettingsActivity activity = openViewerSettings();
        click(activity, R.string.label_settings_feedback);
        FeedbackFragment feedback = (FeedbackFragment) shown(activity);
        // Both errors are checked: a bad email with text present, then a good email with empty
        // feedback.
        feedback.binding.edtEmail.setText("not-an-email");
        feedback.binding.edtFeedback.setText("text");
        feedback.binding.btnSend.sendButton.performClick();
        assertEquals(activity.getString(R.string.error_invalid_email), feedback.binding.emailInput.getError().toString());
        feedback.binding.edtEmail.setText("user@example.com");
        feedback.binding.edtFeedback.setText("");
        feedback.binding.btnSend.sendButton.performClick();
        assertEquals(activity.getString(R.string.error_empty_feedback), feedback.binding.feedbackInput.getError().toString());
    }

    @Test
    public void remoteControlEnableIsRefusedByTheLicence() {
        // The manufacturer is set before the screen opens, so the remote-control row is there when
        // the host settings list is built.
        ShadowBuild.setManufacturer("samsung"); // Knox present: the row is offered
        Intent intent = new Intent().putExtra("SettingPageType", SettingPageType.HOST);
        SettingsActivity activity = open(SettingsActivity.class, intent);
        click(activity, R.string.text_remote_control);
        SettingsFragment settings = (SettingsFragment) shown(activity);
        MessageDialogFragment confirm = (MessageDialogFragment) settings.getChildFragmentManager().findFragmentByTag("Confirmation Dialog");
        confirm.dialog.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the confirmation the licence flag stays false, the row keeps its activate
        // subtitle, the progress dialog is hidden and the failure toast is the latest one.
        assertFalse(AppPrefs.getSharedPreferences().getBoolean("is_license_activated", false));
        assertEquals(activity.getString(R.string.text_activate_remote_control),
            row(activity, activity.getString(R.string.text_remote_control)).subtitleView.getText().toString());
        assertFalse(settings.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.toast_licence_activation_failed), ShadowToast.getTextOfLatestToast());
    }
}
