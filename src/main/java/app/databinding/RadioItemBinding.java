/*
 * Data binding for a radio-option row: a radio button, a title and a subtitle in a RelativeLayout.
 * setVariable stores the option or the label text, sets that variable's dirty bit and schedules a
 * rebind. executeBindings then takes and clears the bits under the lock and pushes only the
 * affected values into the views. The subtitle shows the option's value and is hidden when the
 * value is null or the label text matches the resolution setting label.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class RadioItemBinding extends RadioTextBaseBinding {

    @NonNull
    public final RelativeLayout root;

    /**
     * Dirty bits: 0x1 means the option changed, 0x2 the label text changed, and 0x4 a full rebind.
     * Bits 0x8 to 0x40 are only set on the local copy in executeBindings to record which branch
     * was taken.
     */
    public long mDirtyFlags = -1L;

    public RadioItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No id map is passed, so all four views are found by their binding tags: the root at
        // index 0, the two text views at 1 and 2, and the radio button at 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, null));
    }
    private RadioItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (RadioButton) bindings[3], (TextView) bindings[1],
                (TextView) bindings[2]
        );
        this.root = (RelativeLayout) bindings[0];
        // Clears the tags used for mapping now that the views are held in fields.
        this.root.setTag(null);
        this.radioButton.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 stands for everything. The executeBindings masks 0x5 and 0x7 both include
                // it, so all views are refreshed.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 5 carries the RadioItem and id 1 the label string. The casts throw ClassCastException
        // if another type is passed.
        if (5 == variableId) {
            this.mRadioOption = (app.model.list.RadioItem) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(5);
            super.requestRebind();
        }
        else if (1 == variableId) {
            this.mLabelText = (java.lang.String) variable;
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(1);
            super.requestRebind();
        }
        else {
            // Returning false tells the caller this layout has no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are taken and cleared in one locked step, so a setter that runs during this
            // rebind sets fresh bits and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.model.list.RadioItem radioOption = this.mRadioOption;
        java.lang.String labelText = this.mLabelText;
        java.lang.String radioOptionValue = null;
        java.lang.String radioOptionText = null;
        boolean radioOptionChecked = false;
        boolean radioOptionValueNotNull = false;
        boolean labelTextNotResolution = false;
        int subtitleVisibility = 0;

        // Any change at all needs the value, because subtitle visibility depends on both the
        // option and the label text.
        if ((dirtyFlags & 0x7L) != 0) {
                if (radioOption != null) {
                    // read radioOption.value
                    radioOptionValue = radioOption.value;
                }

            radioOptionValueNotNull = (radioOptionValue) != (null);
            // Records the null check as bit 0x40 (value present) or 0x20 (value missing). Only
            // 0x40 leads to the label comparison below.
            if(radioOptionValueNotNull) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
            // Text and checked state are read only when the option itself changed or everything is
            // invalid; a label-only change (0x2) leaves them unread.
            if ((dirtyFlags & 0x5L) != 0 && radioOption != null) {
                // read radioOption.text
                radioOptionText = radioOption.text;
                // read radioOption.checked
                radioOptionChecked = radioOption.checked;
            }
        }
        // Compares against the resource string through the subtitle's resources. A null label
        // counts as not equal, so the subtitle stays visible. Example: value "720p" with any other
        // label gives true, while the resolution label gives false.
        if ((dirtyFlags & 0x40L) != 0) {
                // read !labelText.equals(@string/label_settings_resolution)
                labelTextNotResolution = !(labelText != null ? labelText.equals(subtitleView.getResources().getString(R.string.label_settings_resolution)) : false);
        }
        if ((dirtyFlags & 0x7L) != 0) {
                // A missing value always hides the subtitle, whatever the label is.
                if (!radioOptionValueNotNull) {
                        labelTextNotResolution = false;
                }
                if (labelTextNotResolution) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
                // the value is shown unless it is missing or the label is the resolution setting
                subtitleVisibility = labelTextNotResolution ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Option fields are pushed only for 0x5. With a null option the button is unchecked
            // and both texts are set from null.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioButton, radioOptionChecked);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, radioOptionText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, radioOptionValue);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Visibility is re-applied on every change, including a label-only one. Example:
            // setVariable(1, the resolution label) sets 0x2, the value is re-read, and a present
            // value still ends up GONE.
            this.subtitleView.setVisibility(subtitleVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
