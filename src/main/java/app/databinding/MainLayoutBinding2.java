/*
 * Binds a chat message bubble by putting the message text and time from a ChatMessageData into two
 * text views inherited from AbstractSettingsBubbleBinding. setVariable with id 10 stores the
 * message and raises dirty bit 0x1, and invalidateAll raises 0x2. executeBindings reads the
 * message once after checking the bits under the lock. A null message clears both text views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

import remote.session.data.ChatMessageData;

public class MainLayoutBinding2 extends AbstractSettingsBubbleBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Only the inner layout is found by id, at slot 3. Slot 0 is the root, and slots 1 and 2, the
    // two text views, come from binding tags.
    sViewsWithIds.put(R.id.main_layout, 3);
  }

  public long mDirtyFlags = -1;

  @NonNull
  public final RelativeLayout mainLayout;

  public MainLayoutBinding2(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private MainLayoutBinding2(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[3]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        );
    this.mainLayout = (RelativeLayout) bindings[0];
    this.mainLayout.setTag(null);
    // Clears the tags of the two text views found by tag, after they have been captured.
    this.tvMessage.setTag(null);
    this.tvSecond.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the invalidate-all bit. 0x1 belongs to bubbleData, so the pair 0x3 covers every
        // reason to rebind.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (10 == variableId) {
      // A value of any type other than ChatMessageData throws ClassCastException. Null is accepted
      // and blanks both texts on the next pass.
      this.bubbleData = (ChatMessageData) variable;
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(10);
      requestRebind();
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and zeroing the bits together means a message set while the views are being
      // updated schedules another pass instead of being dropped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String bubbleDataMessageTime = null;
    java.lang.String bubbleDataMessageText = null;
    // Copied to a local so that the null check and both getter calls see the same object, even if
    // setVariable replaces the field in the meantime.
    ChatMessageData bubbleData = this.bubbleData;

    if ((dirtyFlags & 0x3L) != 0) {
        if (bubbleData != null) {
          // read bubbleData.messageTime
          bubbleDataMessageTime = bubbleData.getMessageTime();
          // read bubbleData.messageText
          bubbleDataMessageText = bubbleData.getMessageText();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // tvMessage gets the message text and tvSecond the message time.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, bubbleDataMessageText);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSecond, bubbleDataMessageTime);
    }
  }
}
