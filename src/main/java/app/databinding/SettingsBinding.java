package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Settings form with two text inputs, each an edit field inside a TextInputLayout, plus an
 * included wave loader and a divider.
 */
public abstract class SettingsBinding extends ViewDataBinding {

  public static final int DEFAULT_ID;

  public final LinearLayout container;
  public final TextInputEditText firstEdit;
  public final TextInputEditText secondEdit;
  public final TextInputLayout firstLayout;
  public final TextInputLayout secondLayout;
  public final WaveLoaderBaseBinding waveLoader;
  public final View divider;

  static {
    DEFAULT_ID = 0;
  }

  public SettingsBinding(Object bindingComponent, View root, int localFieldCount,
                            WaveLoaderBaseBinding waveLoader, TextInputEditText firstEdit,
                            TextInputEditText secondEdit, TextInputLayout firstLayout,
                            TextInputLayout secondLayout, LinearLayout container, View divider) {
    super(bindingComponent, root, localFieldCount);
    this.waveLoader = waveLoader;
    this.firstEdit = firstEdit;
    this.secondEdit = secondEdit;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.container = container;
    this.divider = divider;
  }
}
