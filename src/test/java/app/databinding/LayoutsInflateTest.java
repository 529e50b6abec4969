/*
 * Inflates every data-binding layout in turn through DataBindingUtil, under the screen-width
 * qualifier that selects each variant, and checks three things: the generated class chosen, that
 * its binding expressions execute, and that every public view and included binding it holds is
 * set, walking includes recursively. Each row sets its own qualifier, so the outcome does not
 * depend on row order.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each of the mapper's 36 layouts (40 with the folder variants) inflates to its binding with every bound view found. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {
    /**
     * Each row is {layout resource, expected binding class} with an optional qualifier;
     * activity_view_share and layout_host each appear three times, for the default, sw600dp and
     * sw720dp folders, each with its own generated class.
     */
    private static final Object[][] LAYOUTS = {
        {R.layout.activity_chat, ChatBindingImpl.class}, {R.layout.activity_host, ToolbarBindingImpl.class},
        {R.layout.activity_session, SessionBinding.class}, {R.layout.activity_session_info, SessionTopBarBinding.class},
        {R.layout.activity_settings, SettingsContainerBinding.class}, {R.layout.activity_view_share, ConnectFormBinding.class},
        {R.layout.activity_view_share, ConnectFormLandscapeBinding.class, "sw600dp"},
        {R.layout.activity_view_share, ConnectFormTabletBinding.class, "sw720dp"},
        {R.layout.dialog_custom_alert, DialogBinding.class}, {R.layout.dialog_custom_list_view, DialogListBinding.class},
        {R.layout.dialog_instructions, OnboardingBinding.class}, {R.layout.dialog_interactions, OptionsBinding.class},
        {R.layout.dialog_radio_list_view, ListViewBinding.class}, {R.layout.dialog_session_utility_item, RecyclerBinding.class},
        {R.layout.dialog_single_button_alert, ConfirmDialogBindingImpl.class}, {R.layout.fragment_chat, ChatInputBindingImpl.class},
        {R.layout.fragment_feedback, FeedbackBinding.class}, {R.layout.fragment_help_answer, WebContentBinding.class},
        {R.layout.fragment_help_questions, ProgressRecyclerBinding.class}, {R.layout.fragment_settings, SettingsListBinding.class},
        {R.layout.item_chat_received, MainLayoutBinding.class}, {R.layout.item_chat_received_message, IncomingBubbleBinding.class},
        {R.layout.item_chat_send_message, MainLayoutBinding2.class}, {R.layout.item_chat_sent, TextPairBinding.class},
        {R.layout.item_help, SingleTextBinding.class}, {R.layout.item_radio_list, RadioItemBinding.class},
        {R.layout.item_session_utility_content, SwitchRowBinding.class}, {R.layout.item_session_utility_heading, LoadingBindingImpl.class},
        {R.layout.item_settings_content, ItemBindingImpl.class}, {R.layout.item_settings_heading, LoaderTextBinding.class},
        {R.layout.layout_button_wave_loader, WaveLoaderButtonBinding.class}, {R.layout.layout_function_keyboard_hint, ArrowButtonsBinding.class},
        {R.layout.layout_host, ShareStatusBinding.class}, {R.layout.layout_host, ShareStatusAltBinding.class, "sw600dp"},
        {R.layout.layout_host, ShareStatusTabletBinding.class, "sw720dp"},
        {R.layout.layout_session_bottom_arrow_keys, ArrowPadBinding.class}, {R.layout.layout_session_bottom_toolbar, HostControlsBinding.class},
        {R.layout.layout_session_top_control_bar, KeyboardBinding.class}, {R.layout.toolbar, ToolbarBinding2.class},
        {R.layout.toolbar_logo, ToolbarBinding3.class},
    };

    @Test
    public void everyLayoutInflatesToItsBindingWithItsViews() throws Exception {
        for (Object[] row : LAYOUTS) {
            // Rows without a qualifier force sw320dp, so a wider setting left by the previous row
            // cannot pick a folder variant for them.
            RuntimeEnvironment.setQualifiers(row.length > 2 ? (String) row[2] : "sw320dp");
            // No parent and no attaching: the binding is built over the bare inflated tree.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(contextFor((Integer) row[0])), (Integer) row[0], null, false);
            // Exact class equality: a variant chosen for the wrong width shows up here as a
            // different generated class.
            assertEquals(row[1], binding.getClass());
            // Runs the pending binding expressions now, so an exception in one fails this row
            // instead of waiting for a frame.
            binding.executePendingBindings();
            assertBound(binding);
        }
    }

    /** The app's theme; activity_session's CanvasView takes its SessionActivity from the inflating context. */
    private static Context contextFor(int layout) throws ClassNotFoundException {
        if (layout != R.layout.activity_session) {
            // Every other layout inflates in the application context wrapped with AppTheme, so
            // theme attributes in its XML resolve.
            return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        }
        // The activity is only built, never set up, so none of its lifecycle runs; it is found by
        // name, and asSubclass throws if the class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName("com.fennetra.screenshare.session.view.SessionActivity")
                .asSubclass(Activity.class)).get();
        // setTheme gives it the same AppTheme the other layouts get.
        activity.setTheme(R.style.AppTheme);
        return activity;
    }

    /** Every public view or included binding the class (and its bases) holds is set, includes checked in turn. */
    private static void assertBound(ViewDataBinding binding) throws IllegalAccessException {
        // Climbs from the generated class through its bases, stopping at ViewDataBinding itself,
        // whose own fields are not checked.
        for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only public instance fields typed as a View or a binding count; static and
                // non-public fields are skipped.
                if (Modifier.isPublic(m) && !Modifier.isStatic(m) && (View.class.isAssignableFrom(f.getType())
                        || ViewDataBinding.class.isAssignableFrom(f.getType()))) {
                    Object value = f.get(binding);
                    // The failure message is the binding's simple class name plus the field name,
                    // pointing straight at the unset view.
                    assertNotNull(binding.getClass().getSimpleName() + "." + f.getName(), value);
                    // An included layout's binding is checked the same way, to any depth of
                    // inclusion.
                    if (value instanceof ViewDataBinding) assertBound((ViewDataBinding) value);
                }
            }
        }
    }
}
