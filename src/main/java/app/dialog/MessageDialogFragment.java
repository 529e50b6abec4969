/*
 * DialogFragment with a title, message and two buttons. newInstance packs the four strings into
 * arguments, and onCreate reads them back into fields. onCreateDialog inflates the custom layout,
 * fills it and wires the buttons to listeners that dismiss the fragment and then call the
 * callback. The show listener makes the dialog non-cancelable, so back and outside taps don't
 * close it.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.databinding.AbstractDialogBinding;

import com.fennetra.screenshare.R;

public class MessageDialogFragment extends DialogFragment {

    public String heading;
    public String message;
    public String positiveText;
    public String negativeText;
    public Callback callback;
    public AlertDialog dialog;

    /**
     * Values go through the arguments bundle, so they come back when the fragment is recreated.
     * The content parameter is stored under "message".
     */
    public static MessageDialogFragment newInstance(String heading, String content, String btnPositiveText, String btnNegativeText) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("heading", heading);
        bundle.putString("message", content);
        bundle.putString("btnPositiveText", btnPositiveText);
        bundle.putString("btnNegativeText", btnNegativeText);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() != null) {
            AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(getActivity());
            final AbstractDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_custom_alert, null, false, null);

            mDialogBuilder.setView(binding.getRoot());

            // A null heading hides the title view instead of showing empty text.
            if (heading != null)
                binding.tvTitle.setText(heading);
            else
                binding.tvTitle.setVisibility(View.GONE);

            binding.tvMessage.setText(message);
            binding.btnPositive.setText(positiveText);
            binding.btnNegative.setText(negativeText);

            binding.btnPositive.setOnClickListener(new ConfirmClickListener(MessageDialogFragment.this));
            binding.btnNegative.setOnClickListener(new CancelClickListener(MessageDialogFragment.this));

            dialog = mDialogBuilder.create();
            dialog.setOnShowListener(new NonCancelableOnShowListener(MessageDialogFragment.this));
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            heading = getArguments().getString("heading");
            message = getArguments().getString("message");
            positiveText = getArguments().getString("btnPositiveText");
            negativeText = getArguments().getString("btnNegativeText");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the callback when the view goes means a button handler running afterwards finds
        // null and skips the call.
        callback = null;
    }

    /**
     * Reports which button was pressed; either call comes after dismiss has been requested.
     */
    public interface Callback {
        void onPositiveClick();

        void onNegativeClick();
    }
}
