/*
 * ArrayAdapter that renders each RadioItem through a data-binding layout, binding both the item
 * and one shared label string. Every getView call inflates a fresh binding and ignores
 * convertView, which is why the ViewHolder lint warning is suppressed.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import app.databinding.RadioTextBaseBinding;
import app.model.list.RadioItem;

import com.fennetra.screenshare.R;

import java.util.ArrayList;

public class RadioListAdapter extends ArrayAdapter<RadioItem> {

    public final LayoutInflater inflater;
    public final ArrayList<RadioItem> items;
    public final String label;

    public RadioListAdapter(Context context, ArrayList<RadioItem> items, String label) {
        // Resource 0 is passed because getView inflates its own layout and never uses the
        // superclass one.
        super(context, 0, items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.label = label;
    }


    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioTextBaseBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.item_radio_list, parent, false);
        // binding variable ids of the item and the label
        binding.setVariable(5, items.get(position));
        // Every row receives the same label, which is fixed in the constructor.
        binding.setVariable(1, label);
        // The bindings are applied now rather than on the next frame, so the returned view already
        // shows the item and the label when the list measures it.
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
