/*
 * Binds a help item row by showing the item's question in its title text view. Both views come
 * from binding tags alone, because mapBindings receives no id map. setVariable with id 5 stores
 * the item and raises bit 0x1, and invalidateAll raises 0x2. executeBindings writes the question
 * whenever either bit was set.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.help.model.Item;

import com.fennetra.screenshare.R;

public class SingleTextBinding extends SingleTextBaseBinding {
  /**
   * Every bit stays set until the constructor's invalidateAll leaves only 0x2.
   */
  public long mDirtyFlags = -1;

  @NonNull
  public final RelativeLayout rootLayout;

  public SingleTextBinding(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // There are two slots: 0 is the root layout and 1 is the title view, both located by their
    // binding tags.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, null));
  }

  private SingleTextBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleView.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Id 5 is the FAQ item. A non-Item value throws ClassCastException.
    if (5 == variableId) {
      this.mLabelData = (Item) variable;
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(5);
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String labelDataQuestion = null;
    // Read once into a local so that the null check and getQuestion act on the same item.
    Item labelData = mLabelData;

    if ((dirtyFlags & 0x3L) != 0) {
        if (labelData != null) {
          // read labelData.question
          labelDataQuestion = labelData.getQuestion();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // A null item passes null here, which clears the title.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, labelDataQuestion);
    }
  }
}
