/*
 * Runs a real host screen and a viewer session in one Robolectric process, joined through
 * StubServer, and drives chat and clipboard across them. startSession makes the share screen,
 * connects the viewer with the host's key and answers the host's capture prompt; the test then
 * sends messages, typing signals, history deletes and chat ends both ways. Polling with await
 * carries every cross-side check, because messages cross the relay asynchronously. Host and viewer
 * share one clipboard and one static listener list in ShadowClipboardManager, so copy registers
 * only one side's listener at a time and the full list is restored at the end.
 */
package com.fennetra.screenshare.session.view;

import static com.fennetra.screenshare.session.view.SessionActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import app.common.input.keys.ClientUtils;
import app.util.DeviceUtils;
import com.fennetra.screenshare.R;
import com.fennetra.screenshare.host.capture.ScreenCaptureStandIn;
import com.fennetra.screenshare.host.service.CaptureService;
import com.fennetra.screenshare.host.view.ChatFragment;
import com.fennetra.screenshare.host.view.HostActivity;
import com.fennetra.screenshare.settings.view.activity.SettingsActivityTest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowClipboardManager;
import org.robolectric.util.ReflectionHelpers;
import stubs.StubServer;

/** Jobs 14 and 15: chat and clipboard in a session between this app's viewer and host, through the stub relay. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenCaptureStandIn.Manager.class, ScreenCaptureStandIn.Projection.class, ScreenCaptureStandIn.Reader.class})
public class ChatTest {
    // Controller of the share screen; it stays null if startSession fails before share() returns,
    // which closeHost checks.
    private ActivityController<HostActivity> share;
    private HostActivity host;
    private SessionActivity viewer;

    @BeforeClass
    public static void startStub() throws Exception {
        StubServer.start();
    }

    /** The share screen lets go of the LAN ports for the tests after. */
    @After
    public void closeHost() {
        // The isDestroyed check skips a second destroy when the test already ended the share
        // screen.
        if (share != null && !host.isDestroyed()) share.pause().stop().destroy();
    }

    /** From the launcher: the host shares, the viewer connects with its ID, the host allows. */
    private void startSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without this grant the shadow application refuses the foreground-service permission
        // check.
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE);
        ComponentName capture = new ComponentName(app, CaptureService.class);
        // Any bindService for an intent naming CaptureService receives the binder of this freshly
        // created service, so the host talks to a real service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(capture), capture,
            Robolectric.buildService(CaptureService.class).create().get().onBind(null));
        share = LanSessionTest.share();
        host = share.get();
        String id = await(() -> host.getGeneratedKey());
        viewer = SessionActivityTest.openSession(ClientUtils.formatId(id), false).get(); // through the relay
        Intent consent = await(() -> { // the capture consent prompt (the started list is the process's)
            // Each poll drains the started-for-result queue and drops other requests; it returns
            // null, so await retries, until the request with code 32 turns up.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
                if (r.requestCode == 32) return r.intent;
            }
            return null;
        });
        // RESULT_OK with an empty intent answers the prompt as allowed; the viewer counts as
        // connected only after this.
        shadowOf(host).receiveResult(consent, Activity.RESULT_OK, new Intent());
        await(() -> viewer.connected);
    }

    /** The non-empty texts of view and the views in it. */
    public static List<String> texts(View view, List<String> out) {
        // Walks the tree depth-first, so texts come out in child order; empty TextViews are
        // skipped, which keeps blank fields and placeholders out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The texts of a chat list's rows, as laid out on a screen. */
    private static List<String> rows(RecyclerView list) {
        // RecyclerView creates and binds row views only during layout, so it is measured at
        // exactly 1000 by 2000 and laid out before the texts are read; rows below 2000 pixels
        // would not be included.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return texts(list, new ArrayList<>());
    }

    private static void confirm(ChatActivity chat, int menuItem) throws InterruptedException {
        shadowOf(chat).clickMenuItem(menuItem);
        // The dialog may appear a little later, so await waits until it exists, then the positive
        // button is pressed.
        await(() -> chat.confirmDialog.dialog).findViewById(R.id.btn_positive).performClick();
    }

    private ActivityController<ChatActivity> chatScreen; // the last chat opened

    private ChatActivity openViewerChat() {
        viewer.openChat();
        // The chat is built from the intent the viewer just started; the controller is kept so
        // that rotate and destroy later act on this same screen.
        chatScreen = Robolectric.buildActivity(ChatActivity.class, shadowOf(viewer).getNextStartedActivity()).setup();
        return chatScreen.get();
    }

    @Test
    public void chatAndClipboardBetweenViewerAndHost() throws Exception {
        startSession();
        assertTrue(DeviceUtils.isHostOsSupported()); // this app's host registered as an Android host: mobile-host mode
        ChatActivity chat = openViewerChat();
        // turned, the chat's window takes the cutout mode of each orientation
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, SettingsActivityTest.rotate(chatScreen, "land"));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, SettingsActivityTest.rotate(chatScreen, "port"));
        // The host list later holds exactly one row, which is what shows that this empty click
        // sent nothing.
        chat.getBinding().sendButton.performClick(); // empty: nothing is sent
        chat.getBinding().edtChat.setText("hello");
        chat.getBinding().sendButton.performClick();
        ChatFragment hostChat = await(() -> ChatFragment.Companion.find(host));
        View hostView = hostChat.requireView();
        RecyclerView hostList = hostView.findViewById(R.id.recycler_view);
        await(() -> rows(hostList).contains("hello"));
        assertEquals(1, hostList.getAdapter().getItemCount());

        // the host types: the viewer sees it typing; "hi" sent clears the field and the indicator
        EditText hostEdit = hostView.findViewById(R.id.message);
        hostEdit.setText("h");
        // One typed character is enough for the viewer to show the host as typing.
        await(() -> chat.getBinding().layoutTyping.getVisibility() == View.VISIBLE);
        hostEdit.setText("hi");
        hostView.findViewById(R.id.btn_send).performClick();
        await(() -> rows(chat.getBinding().recyclerViewChat).contains("hi"));
        await(() -> chat.getBinding().layoutTyping.getVisibility() == View.GONE);

        // the viewer types: the host sees it typing, until the field is empty again
        TextView hostTyping = hostView.findViewById(R.id.toolbar_sub_title);
        chat.getBinding().edtChat.setText("x");
        await(() -> hostTyping.getText().length() > 0);
        chat.getBinding().edtChat.setText("");
        await(() -> hostTyping.getText().length() == 0);

        confirm(chat, R.id.action_delete_chat_history);
        // The viewer's own delete empties its list at once, with no wait for the host.
        assertEquals(0, chat.getBinding().recyclerViewChat.getAdapter().getItemCount());
        // the host ends the conversation: both chats close
        Toolbar hostToolbar = hostView.findViewById(R.id.toolbar);
        hostToolbar.getMenu().performIdentifierAction(R.id.action_end_chat_conversation, 0);
        // The host's menu action removes its own chat fragment synchronously; the viewer learns of
        // it over the relay, so its close is awaited.
        assertEquals(null, ChatFragment.Companion.find(host));
        await(() -> chat.isFinishing());

        // a new chat: the host clears its history, the viewer ends it
        ChatActivity chat2 = openViewerChat();
        chat2.getBinding().edtChat.setText("bye");
        chat2.getBinding().sendButton.performClick();
        ChatFragment hostChat2 = await(() -> ChatFragment.Companion.find(host));
        RecyclerView hostList2 = hostChat2.requireView().findViewById(R.id.recycler_view);
        await(() -> rows(hostList2).contains("bye"));
        ((Toolbar) hostChat2.requireView().findViewById(R.id.toolbar)).getMenu()
            .performIdentifierAction(R.id.action_delete_chat_history, 0);
        assertEquals(0, hostList2.getAdapter().getItemCount());
        ((EditText) hostChat2.requireView().findViewById(R.id.message)).setText("s"); // the host types while the chat ends
        await(() -> chat2.getBinding().layoutTyping.getVisibility() == View.VISIBLE);
        confirm(chat2, R.id.action_end_chat_conversation);
        assertTrue(chat2.isFinishing());
        chatScreen.pause().stop().destroy();
        // The dots are read after destroy, and time is then let pass; an unchanged text shows that
        // no update ran on the closed screen.
        String dots = chat2.getBinding().typingView.getText().toString();
        SessionActivityTest.idleFor(1);
        assertEquals(dots, chat2.getBinding().typingView.getText().toString()); // the closed chat's typing dots stopped
        await(() -> ChatFragment.Companion.find(host) == null);

        // clipboard: one process has one clipboard, so each side's listener runs alone
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The shadow keeps clipboard listeners in a static field shared by both sides; the full
        // list is saved in all and the live list emptied, so that copy can register one side at a
        // time.
        Collection<ClipboardManager.OnPrimaryClipChangedListener> listeners =
            ReflectionHelpers.getStaticField(ShadowClipboardManager.class, "listeners");
        List<ClipboardManager.OnPrimaryClipChangedListener> all = new ArrayList<>(listeners);
        listeners.clear();
        int frames = ScreenCaptureStandIn.frames;
        // Waits for at least two more captured frames, so copies below go out while frame requests
        // are in flight.
        await(() -> ScreenCaptureStandIn.frames > frames + 1); // the screen streams, each frame answered by a request
        for (int i = 0; i < 5; i++) { // each copy arrives whole while the frame requests go out
            String text = "copied on the viewer " + i;
            copy(clipboard, listeners, all, SessionActivity.class, text);
            // Clearing the shared clip means the await below is satisfied only by the host's own
            // write, not by the viewer's setPrimaryClip.
            ReflectionHelpers.setStaticField(ShadowClipboardManager.class, "clip", null); // the host writes it (main thread)
            await(() -> clipboard.hasPrimaryClip() && text.equals(clipboard.getPrimaryClip().getItemAt(0).getText()));
        }
        copy(clipboard, listeners, all, HostActivity.class, "copied on the host");
        // The viewer sets this flag when the host's text reaches it; the clip is compared only
        // after that.
        await(() -> viewer.isClipboardFromHost); // the viewer's session wrote the host's text
        assertEquals("copied on the host", clipboard.getPrimaryClip().getItemAt(0).getText());
        // Restores every saved listener so that the teardown and later tests find the list as it
        // was.
        listeners.addAll(all);
        viewer.closeSession(false);
        await(() -> viewer.isFinishing());
    }

    /** Text copied on one side, with only that side's clipboard listener registered. */
    private static void copy(ClipboardManager clipboard, Collection<ClipboardManager.OnPrimaryClipChangedListener> listeners,
                             List<ClipboardManager.OnPrimaryClipChangedListener> all, Class<?> side, String text) {
        for (ClipboardManager.OnPrimaryClipChangedListener l : all) {
            // Listeners are matched by class name prefix: SessionActivity$2, for example, belongs
            // to SessionActivity, and HostActivity's listeners never match it.
            if (l.getClass().getName().startsWith(side.getName() + "$")) listeners.add(l);
        }
        // Exactly one listener per side is required; none or two would leave it unclear which side
        // handled the copy.
        assertEquals(1, listeners.size());
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // Removed right after the copy, so the other side's listener never sees this change.
        listeners.clear();
    }
}
