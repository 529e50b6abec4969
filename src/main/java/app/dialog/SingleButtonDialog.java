/*
 * Plain Dialog with a title, message and one button, filled from public fields when onCreate
 * inflates the layout, so the fields must be set before the dialog is first shown. Back and
 * outside taps cannot cancel it; the button's listener runs the callback and then dismisses.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.ConfirmDialogBinding;

import com.fennetra.screenshare.R;

public class SingleButtonDialog extends Dialog {
    public String title;
    public String message;
    public String buttonText;

    public ConfirmCallback callback;

    public SingleButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ConfirmDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_single_button_alert, null, false, null);
        setContentView(binding.getRoot());

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // A null title hides the title view rather than showing it empty.
        if (title != null)
            binding.titleView.setText(title);
        else
            binding.titleView.setVisibility(View.GONE);

        binding.messageView.setText(message);
        binding.positiveButtonView.setText(buttonText);

        binding.positiveButtonView.setOnClickListener(new SingleButtonClickListener(SingleButtonDialog.this));
    }

    public interface ConfirmCallback {
        void onOkClicked();
    }
}
