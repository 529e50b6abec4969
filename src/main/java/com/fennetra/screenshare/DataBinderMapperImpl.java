/*
 * Creates Android data binding objects for this app's layouts and maps layout and variable ids to
 * names. A static SparseIntArray turns each R.layout id into a dense id from 1 to 36.
 * getDataBinder uses that dense id to pick a switch case, then picks the concrete binding class by
 * the root view's tag string, and throws when the tag is missing or unexpected. getLayoutId goes
 * the other way, from a tag back to an R.layout id, through LAYOUT_NAMES, whose order must match
 * the dense ids given in the static block. convertBrIdToString names variable ids from BR_NAMES,
 * and collectDependencies returns the base adapters mapper as the one dependency.
 */
package com.fennetra.screenshare;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import app.databinding.ChatBindingImpl;
import app.databinding.ConfirmDialogBindingImpl;
import app.databinding.ChatInputBindingImpl;
import app.databinding.ItemBindingImpl;
import app.databinding.ToolbarBindingImpl;
import app.databinding.SessionBinding;
import app.databinding.SessionTopBarBinding;
import app.databinding.SettingsContainerBinding;
import app.databinding.ConnectFormLandscapeBinding;
import app.databinding.ConnectFormBinding;
import app.databinding.ConnectFormTabletBinding;
import app.databinding.DialogBinding;
import app.databinding.DialogListBinding;
import app.databinding.OnboardingBinding;
import app.databinding.OptionsBinding;
import app.databinding.ListViewBinding;
import app.databinding.RecyclerBinding;
import app.databinding.FeedbackBinding;
import app.databinding.WebContentBinding;
import app.databinding.ProgressRecyclerBinding;
import app.databinding.SettingsListBinding;
import app.databinding.MainLayoutBinding;
import app.databinding.IncomingBubbleBinding;
import app.databinding.MainLayoutBinding2;
import app.databinding.TextPairBinding;
import app.databinding.SingleTextBinding;
import app.databinding.RadioItemBinding;
import app.databinding.SwitchRowBinding;
import app.databinding.LoadingBindingImpl;
import app.databinding.LoaderTextBinding;
import app.databinding.WaveLoaderButtonBinding;
import app.databinding.ArrowButtonsBinding;
import app.databinding.ShareStatusBinding;
import app.databinding.ShareStatusAltBinding;
import app.databinding.ShareStatusTabletBinding;
import app.databinding.ArrowPadBinding;
import app.databinding.HostControlsBinding;
import app.databinding.KeyboardBinding;
import app.databinding.ToolbarBinding2;
import app.databinding.ToolbarBinding3;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of the androidx DataBinderMapper, so each public method below overrides a hook of that
 * abstract class and must keep its contract: null or 0 for ids it does not handle, and a binding
 * for those it does.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are R.layout ids and values are dense ids 1 to 36, which the switch in getDataBinder and
   * the index arithmetic in getLayoutId both rely on. get() yields 0 for an absent key, and no
   * layout is given 0, so 0 means the layout is not handled here. The capacity of 36 equals the
   * number of puts below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(36);

  static {
    // Each dense id must appear exactly once. Adding a layout means a new put with the next id, a
    // LAYOUT_NAMES entry at index id minus 1, and a new case in getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_host, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_session, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_session_info, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_view_share, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_custom_alert, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_custom_list_view, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_instructions, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_interactions, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_radio_list_view, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_session_utility_item, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_single_button_alert, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chat, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_feedback, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_help_answer, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_help_questions, 17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, 18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_received, 19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_received_message, 20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_send_message, 21);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_sent, 22);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_help, 23);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_radio_list, 24);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_session_utility_content, 25);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_session_utility_heading, 26);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_settings_content, 27);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_settings_heading, 28);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_button_wave_loader, 29);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_function_keyboard_hint, 30);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_host, 31);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_session_bottom_arrow_keys, 32);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_session_bottom_toolbar, 33);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_session_top_control_bar, 34);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar, 35);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_logo, 36);
  }

  /** Layout names by dense id (index 0 is id 1), in the order of the puts above. */
  private static final String[] LAYOUT_NAMES = {
      "activity_chat", "activity_host", "activity_session", "activity_session_info",
      "activity_settings", "activity_view_share", "dialog_custom_alert", "dialog_custom_list_view",
      "dialog_instructions", "dialog_interactions", "dialog_radio_list_view", "dialog_session_utility_item",
      "dialog_single_button_alert", "fragment_chat", "fragment_feedback", "fragment_help_answer",
      "fragment_help_questions", "fragment_settings", "item_chat_received", "item_chat_received_message",
      "item_chat_send_message", "item_chat_sent", "item_help", "item_radio_list",
      "item_session_utility_content", "item_session_utility_heading", "item_settings_content", "item_settings_heading",
      "layout_button_wave_loader", "layout_function_keyboard_hint", "layout_host", "layout_session_bottom_arrow_keys",
      "layout_session_bottom_toolbar", "layout_session_top_control_bar", "toolbar", "toolbar_logo"};

  /** Variable names by variable id; the bindings set their variables by these int ids. */
  private static final String[] BR_NAMES = {"_all", "dialogTitle", "hideTopDivider", "hostConnected",
      "interactionEnabled", "item", "listener", "orientation", "position", "receivedMessage", "sentMessage"};

  /** Maps a root tag such as "layout-sw600dp/layout_host_0" to its R.layout id, 0 if unknown. */
  @Override
  public int getLayoutId(String tag) {
    // Only tags shaped like a layout folder, a slash, a name and "_0" are handled. A null tag, one
    // not starting with "layout", or one not ending in "_0" returns 0 without searching.
    if (tag == null || !tag.startsWith("layout") || !tag.endsWith("_0")) {
      return 0;
    }
    // Drops everything up to the first '/' and the trailing "_0". For example,
    // "layout-sw600dp/layout_host_0" has its '/' at index 14, so the name runs from index 15 to
    // length minus 2, giving "layout_host". With no '/', indexOf gives -1, the name starts at
    // index 0, and the whole tag minus "_0" is looked up. Because the tag must end in "_0", the
    // first '/' comes before those two characters, so the substring cannot throw.
    String name = tag.substring(tag.indexOf('/') + 1, tag.length() - 2);
    // Linear scan of the 36 names. The folder qualifier has already been dropped, so the sw600dp,
    // sw720dp and default tags of one layout all resolve to the same R.layout id.
    for (int i = 0; i < LAYOUT_NAMES.length; i++) {
      if (LAYOUT_NAMES[i].equals(name)) {
        // Index i stands for dense id i+1. indexOfValue finds the slot holding that value in the
        // SparseIntArray, and keyAt returns the R.layout id stored in that slot. For example,
        // "layout_host" is at index 30, so value 31 is searched and R.layout.layout_host is
        // returned. Each value from 1 to 36 is put once, so every listed name finds its slot.
        return INTERNAL_LAYOUT_ID_LOOKUP.keyAt(INTERNAL_LAYOUT_ID_LOOKUP.indexOfValue(i + 1));
      }
    }
    // A well-formed tag whose name is not listed returns 0. This includes "layout/_0", whose name
    // is empty.
    return 0;
  }

  /**
   * Bounds-checked lookup into BR_NAMES. Id 0 gives "_all" and id 10 gives "sentMessage". A
   * negative id, or one of 11 or more, gives null instead of an ArrayIndexOutOfBoundsException.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
  }

  /**
   * Builds a new one-element list on every call. Its capacity of 1 fits the single mapper added, a
   * fresh instance from the androidx data binding base adapters library.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single root view. The layout id is first turned into its dense id. If
   * the layout is handled, the view's tag then decides the class: a null tag throws
   * RuntimeException, and a tag matching none of that layout's expected strings throws
   * IllegalArgumentException naming the layout and the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id yields 0 here, so the method returns null without touching view; even a
    // null view is accepted in that case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The switch decides by the tag alone, so a root with no tag is rejected before any case
      // runs.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares exact string literals with equals on the literal. A tag of any other
      // type does not throw here: it fails every comparison and reaches that case's
      // IllegalArgumentException.
      switch(localizedLayoutId) {
        // Most cases accept one tag, from the default layout folder, and build one binding class
        // with the same component and view.
        case  1: {
          if ("layout/activity_chat_0".equals(tag)) {
            return new ChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_host_0".equals(tag)) {
            return new ToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_host is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_session_0".equals(tag)) {
            return new SessionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_session is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_session_info_0".equals(tag)) {
            return new SessionTopBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_session_info is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new SettingsContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        // activity_view_share has three resource variants, and the folder prefix in the tag picks
        // the class. An sw600dp tag gives ConnectFormLandscapeBinding, the default folder gives
        // ConnectFormBinding, and an sw720dp tag gives ConnectFormTabletBinding. The tests are
        // exact matches, so their order does not change which class is chosen.
        case  6: {
          if ("layout-sw600dp/activity_view_share_0".equals(tag)) {
            return new ConnectFormLandscapeBinding(component, view);
          }
          if ("layout/activity_view_share_0".equals(tag)) {
            return new ConnectFormBinding(component, view);
          }
          if ("layout-sw720dp/activity_view_share_0".equals(tag)) {
            return new ConnectFormTabletBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_share is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/dialog_custom_alert_0".equals(tag)) {
            return new DialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_custom_alert is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/dialog_custom_list_view_0".equals(tag)) {
            return new DialogListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_custom_list_view is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/dialog_instructions_0".equals(tag)) {
            return new OnboardingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_instructions is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/dialog_interactions_0".equals(tag)) {
            return new OptionsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_interactions is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/dialog_radio_list_view_0".equals(tag)) {
            return new ListViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_radio_list_view is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/dialog_session_utility_item_0".equals(tag)) {
            return new RecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_session_utility_item is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/dialog_single_button_alert_0".equals(tag)) {
            return new ConfirmDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_single_button_alert is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/fragment_chat_0".equals(tag)) {
            return new ChatInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chat is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/fragment_feedback_0".equals(tag)) {
            return new FeedbackBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feedback is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/fragment_help_answer_0".equals(tag)) {
            return new WebContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help_answer is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/fragment_help_questions_0".equals(tag)) {
            return new ProgressRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help_questions is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new SettingsListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/item_chat_received_0".equals(tag)) {
            return new MainLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_received is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/item_chat_received_message_0".equals(tag)) {
            return new IncomingBubbleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_received_message is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/item_chat_send_message_0".equals(tag)) {
            return new MainLayoutBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_send_message is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/item_chat_sent_0".equals(tag)) {
            return new TextPairBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_sent is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/item_help_0".equals(tag)) {
            return new SingleTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_help is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/item_radio_list_0".equals(tag)) {
            return new RadioItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_radio_list is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/item_session_utility_content_0".equals(tag)) {
            return new SwitchRowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_session_utility_content is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/item_session_utility_heading_0".equals(tag)) {
            return new LoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_session_utility_heading is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/item_settings_content_0".equals(tag)) {
            return new ItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_settings_content is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/item_settings_heading_0".equals(tag)) {
            return new LoaderTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_settings_heading is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/layout_button_wave_loader_0".equals(tag)) {
            return new WaveLoaderButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_button_wave_loader is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/layout_function_keyboard_hint_0".equals(tag)) {
            return new ArrowButtonsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_function_keyboard_hint is invalid. Received: " + tag);
        }
        // layout_host also has three folder variants, tested in a different order than in case 6
        // but, being exact matches, to the same effect. The default folder gives
        // ShareStatusBinding, sw720dp gives ShareStatusTabletBinding, and sw600dp gives
        // ShareStatusAltBinding.
        case  31: {
          if ("layout/layout_host_0".equals(tag)) {
            return new ShareStatusBinding(component, view);
          }
          if ("layout-sw720dp/layout_host_0".equals(tag)) {
            return new ShareStatusTabletBinding(component, view);
          }
          if ("layout-sw600dp/layout_host_0".equals(tag)) {
            return new ShareStatusAltBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_host is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/layout_session_bottom_arrow_keys_0".equals(tag)) {
            return new ArrowPadBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_session_bottom_arrow_keys is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/layout_session_bottom_toolbar_0".equals(tag)) {
            return new HostControlsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_session_bottom_toolbar is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/layout_session_top_control_bar_0".equals(tag)) {
            return new KeyboardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_session_top_control_bar is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/toolbar_0".equals(tag)) {
            return new ToolbarBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
        }
        // Last dense id in the lookup. A layout given a higher id without a case of its own falls
        // through the switch, so getDataBinder returns null for it instead of throwing.
        case  36: {
          if ("layout/toolbar_logo_0".equals(tag)) {
            return new ToolbarBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_logo is invalid. Received: " + tag);
        }
      }
    }
    // Reached when layoutId is not in the lookup, or when a dense id has no case in the switch.
    return null;
  }

  /**
   * Overload for a layout whose content is an array of root views. For a handled layout only the
   * first view's tag is checked, and a null tag throws RuntimeException. No case here builds a
   * binding, so the method returns null or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the layout id is looked up, so views[0] below is
    // read only when it exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // views[0] is dereferenced directly, so a null first element fails here with a
      // NullPointerException rather than the tag message.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that gets past the tag check ends here with null, as do layout ids not in the
    // lookup.
    return null;
  }
}
