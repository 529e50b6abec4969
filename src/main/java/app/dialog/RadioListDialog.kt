/*
 * Single-choice dialog whose title string decides which stored setting it edits: quality,
 * run-in-background or resolution. getList builds the options for that title and, as a side
 * effect, loads the stored choice into selectedValue; onCreate then checks the matching option and
 * binds the list. A tap dismisses the dialog, writes the chosen text back under the same
 * preference key and then informs the listener. A title that matches none of the three labels
 * gives an empty list and a tap writes nothing.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.ListDialogBaseBinding
import app.model.list.RadioItem
import app.ui.adapter.RadioListAdapter
import app.util.AppPrefs
import com.fennetra.screenshare.R

open class RadioListDialog(
    private val context: Context, val title: String,
    val listener: OnOptionSelectedListener
) :
    Dialog(
        context,
        R.style.CustomDialogTheme
    ),
    AdapterView.OnItemClickListener {
    /**
     * Replaced in onCreate by the getList result; onItemClick indexes it by position, so it must
     * stay the same list the adapter shows.
     */
    var options = ArrayList<RadioItem>()
    /**
     * Written only inside getList, so it is meaningful only after getList has run.
     */
    var selectedValue: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding =
            DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(getContext()),
                R.layout.dialog_radio_list_view,
                null,
                false
            ) as ListDialogBaseBinding

        setContentView(binding.root)
        binding.emptyTextView.text = title
        // Must come before the check loop, because getList sets selectedValue as it builds the
        // list.
        options = getList(title)

        // The first exact, case-sensitive text match is checked and the loop stops, so at most one
        // option is checked; a stored value matching no option leaves all of them unchecked.
        for (index in 0 until options.size) {
            if (options[index].text.equals(selectedValue)) {
                options[index].checked = true
                break
            }
        }

        val adapter = RadioListAdapter(
            getContext(), options,
            title
        )
        binding.listView.adapter = adapter
        binding.listView.onItemClickListener = this
    }

    private fun getList(title: String): ArrayList<RadioItem> {
        val list = ArrayList<RadioItem>()

        // Titles are matched exactly here, while onItemClick ignores case when it saves.
        if (title.equals(context.getString(R.string.label_settings_quality))) {
            // With nothing stored, the better-speed option is treated as selected.
            val defaultValue = context.getString(R.string.label_better_speed)
            selectedValue = AppPrefs.mSharedPreferences.getString(
                "settingsQuality",
                defaultValue
            ) ?: ""

            list.add(RadioItem(context.getString(R.string.label_better_speed)))
            list.add(RadioItem(context.getString(R.string.label_better_quality)))

        } else if (title.equals(context.getString(R.string.label_run_in_background))) {
            val defaultValue = context.getString(R.string.label_always)
            selectedValue = AppPrefs.mSharedPreferences.getString(
                "settingsRunInBackground", defaultValue
            ) ?: ""

            // Only the Off and Always items carry a second, explanatory string.
            list.add(
                RadioItem(
                    context.getString(R.string.label_off),
                    context.getString(R.string.label_terminate_session_on_minimizing)
                )
            )
            list.add(RadioItem(context.getString(R.string.label_5_min)))
            list.add(RadioItem(context.getString(R.string.label_15_min)))
            list.add(RadioItem(context.getString(R.string.label_30_min)))
            list.add(RadioItem(context.getString(R.string.label_60_min)))
            list.add(
                RadioItem(
                    context.getString(R.string.label_always),
                    context.getString(R.string.label_always_run_in_background)
                )
            )
        } else if (title.equals(context.getString(R.string.label_settings_resolution))) {
            // Defaults to an empty string, which matches no option, so nothing is checked until a
            // resolution has been saved.
            selectedValue = AppPrefs.mSharedPreferences
                .getString("settingsResolution", "") ?: ""

            var monitorEntries: Array<String>? = null

            // "isSwitchMonitor" selects which pair of stored lists is read, second monitor or
            // first, and the same choice is made again below for the resolution list.
            if (AppPrefs.mSharedPreferences.getBoolean("isSwitchMonitor", false)) {
                val monitorList =
                    AppPrefs.mSharedPreferences.getString("secondMonitor", "")
                        ?: ""

                // A list without a comma is ignored, so a single entry stored with no trailing
                // comma gives no options. With a comma, for example "a,b," splits into "a", "b"
                // and "", and dropLastWhile removes the trailing empty piece, leaving two entries.
                if (monitorList.contains(",")) {
                    monitorEntries = monitorList.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                }

            } else {
                val monitorList =
                    AppPrefs.mSharedPreferences.getString("firstMonitor", "")
                        ?: ""

                if (monitorList.contains(",")) {
                    monitorEntries = monitorList.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                }
            }

            var resolutions = arrayOf<String>()

            if (AppPrefs.mSharedPreferences.getBoolean("isSwitchMonitor", false)) {
                val value =
                    AppPrefs.mSharedPreferences.getString("afterSplitMonitor", "")
                        ?: ""

                if (value.contains(",")) {
                    resolutions = value.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                }
            } else {
                val value =
                    AppPrefs.mSharedPreferences
                        .getString("afterSplitFirstMonitor", "")
                        ?: ""

                if (value.contains(",")) {
                    resolutions = value.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                }
            }

            // Options are built only when both lists have the same length, pairing each resolution
            // with the monitor entry at the same index; any mismatch or missing list yields an
            // empty dialog.
            if (resolutions != null && monitorEntries != null && resolutions.size == monitorEntries.size) {

                for (position in resolutions.indices) {
                    list.add(
                        RadioItem(
                            resolutions[position],
                            monitorEntries[position]
                        )
                    )
                }
            }
        }
        return list
    }

    /**
     * Called after the tapped choice has been saved, with the tapped item and its index in
     * options.
     */
    interface OnOptionSelectedListener {
        fun onOptionSelected(item: RadioItem?, position: Int)
    }

    /**
     * The preference is written before the listener runs, so the listener already reads the new
     * value; an unknown title saves nothing but still calls the listener.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        dismiss()
        val selectedValue = options[position].text

        if (title.equals(context.getString(R.string.label_settings_quality), true)) {
            AppPrefs.mSharedPreferences.edit().putString(
                "settingsQuality",
                selectedValue
            ).apply()

        } else if (title.equals(
                context.getString(R.string.label_run_in_background), true
            )
        ) {
            AppPrefs.mSharedPreferences.edit().putString(
                "settingsRunInBackground",
                selectedValue
            ).apply()

        } else if (title.equals(
                context.getString(R.string.label_settings_resolution), true
            )
        ) {
            AppPrefs.mSharedPreferences.edit().putString(
                "settingsResolution",
                selectedValue
            ).apply()
        }
        listener.onOptionSelected(options[position], position)
    }
}
