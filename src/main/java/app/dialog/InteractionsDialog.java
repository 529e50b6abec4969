/*
 * DialogFragment for picking touch or mouse interaction. onCreateDialog inflates the layout,
 * selects the radio matching the stored mode and shows the mouse-buttons checkbox only in mouse
 * mode. It wires the touch row, mouse row and OK button to listeners that share this fragment's
 * binding and touchModeText. The row listeners change the selection through updateTouchMode, and
 * the OK listener receives the fragment as well.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.databinding.OptionsBaseBinding;
import app.util.AppPrefs;

import com.fennetra.screenshare.R;

public class InteractionsDialog extends DialogFragment {
    /**
     * Set in onCreateDialog. The click listeners read it, so they need the dialog created first.
     */
    public OptionsBaseBinding binding;
    public String touchModeText;

    public TouchModeCallback callback;

    public AlertDialog dialog;

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() != null) {
            AlertDialog.Builder build = new AlertDialog.Builder(getActivity());

            binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_interactions, null, false, null);
            build.setView(binding.getRoot());

            // The checkbox starts hidden and unchecked, and the stored preferences below decide
            // both.
            binding.dialogCheckBox.setVisibility(View.GONE);
            binding.dialogCheckBox.setChecked(false);

            AppPrefs prefs = AppPrefs.INSTANCE;

            // The stored mode string, with the touch label as the default when nothing is saved.
            touchModeText = prefs.getString("settingsInteraction", getString(R.string.label_touch));

            updateTouchMode(touchModeText);

            // The mouse-buttons checkbox shows only while mouse mode is the stored mode.
            if (prefs.isMouseInteraction(getActivity())) {
                binding.dialogCheckBox.setVisibility(View.VISIBLE);
            }

            // The checked state comes from the preference even while the box stays hidden, so
            // switching to mouse shows the saved choice.
            if (prefs.getBoolean("showMouseButtons")) {
                binding.dialogCheckBox.setChecked(true);
            }

            binding.touchLayout.setOnClickListener(new TouchModeClickListener(InteractionsDialog.this));
            binding.mouseLayout.setOnClickListener(new MouseModeClickListener(InteractionsDialog.this));
            binding.okButton.setOnClickListener(new SettingsSaveClickListener(InteractionsDialog.this));

            dialog = build.create();
            dialog.setOnShowListener(new InteractionsOnShowListener(InteractionsDialog.this));
        }
        return dialog;
    }

    public final void updateTouchMode(String mode) {
        // Any string other than the touch label selects mouse; mode must not be null.
        if (mode.equals(getString(R.string.label_touch))) {
            binding.touchRadio.setChecked(true);
            binding.mouseRadio.setChecked(false);
        } else {
            binding.touchRadio.setChecked(false);
            binding.mouseRadio.setChecked(true);
        }
    }

    /**
     * Runs after OK has saved and reported the choice; the caller's screen reflects it, so the
     * dialog closes.
     */
    public void refreshViews(boolean showTouchRow, boolean showMouseRow) {
        dismiss();
    }

    public interface TouchModeCallback {
        void onTouchModeChanged(String touchModeText);
    }
}
