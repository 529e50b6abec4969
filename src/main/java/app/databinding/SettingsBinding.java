/*
 * Abstract binding for the feedback form layout, exposing the email and feedback inputs, their
 * container, the overlay and the send control, plus an inflate helper.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Settings form with two text inputs, each an edit field inside a TextInputLayout, plus an
 * included wave loader and an overlay.
 */
public abstract class SettingsBinding extends ViewDataBinding {

  public static final int DEFAULT_ID;

  public final LinearLayout layoutFeedbackContainer;
  public final TextInputEditText edtEmail;
  public final TextInputEditText edtFeedback;
  public final TextInputLayout emailInput;
  public final TextInputLayout feedbackInput;
  /**
   * This is a child binding for the included loader layout, not a view, so its views are reached
   * through this binding.
   */
  public final WaveLoaderBaseBinding btnSend;
  public final View overLay;

  static {
    DEFAULT_ID = 0;
  }

  public SettingsBinding(Object bindingComponent, View root, int localFieldCount,
                            WaveLoaderBaseBinding btnSend, TextInputEditText edtEmail,
                            TextInputEditText edtFeedback, TextInputLayout emailInput,
                            TextInputLayout feedbackInput, LinearLayout layoutFeedbackContainer, View overLay) {
    super(bindingComponent, root, localFieldCount);
    this.btnSend = btnSend;
    this.edtEmail = edtEmail;
    this.edtFeedback = edtFeedback;
    this.emailInput = emailInput;
    this.feedbackInput = feedbackInput;
    this.layoutFeedbackContainer = layoutFeedbackContainer;
    this.overLay = overLay;
  }

    /**
     * With attachToRoot false, the view takes root's layout params without being added to root.
     * The layout must generate a SettingsBinding for the generic return type to hold.
     */
    public static SettingsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.fennetra.screenshare.R.layout.fragment_feedback, root, attachToRoot);
    }
}
