/*
 * ArrayAdapter over a caller-supplied list of DialogItem, rendering each item as one TextView row
 * whose text and color come from the item. getCount and getItem read the held list rather than the
 * superclass storage. Rows are reused through a ViewHolder stored in each view's tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.list.DialogItem;

import com.fennetra.screenshare.R;

import java.util.ArrayList;
import java.util.Objects;

public class DialogListAdapter extends ArrayAdapter {
    public final ArrayList<DialogItem> items;
    public final Context context;
    public final LayoutInflater inflater;

    public DialogListAdapter(Context context, int layoutResource, ArrayList<DialogItem> items) {
        // No items are passed to the superclass, so every count and lookup has to go through the
        // overrides below.
        super(context, layoutResource);
        this.context = context;
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }


    @Override
    public int getCount() {
        // The list is held by reference, so changes the caller makes show up once the adapter is
        // notified.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // TextView is cached in the tag; later reuse then skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_custom_list_dialog, parent, false);
            holder = new ViewHolder();
            holder.contentText = convertView.findViewById(R.id.tv_content_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DialogItem item = items.get(position);
        // A null entry leaves a recycled row's previous text and color in place, because the view
        // is returned unchanged.
        if (item != null) {
            holder.contentText.setText(item.text);
            // textColor is a resource id and is turned into an actual color value here.
            holder.contentText.setTextColor(ContextCompat.getColor(context,item.textColor));
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is enabled, but a null entry throws NullPointerException here.
        Objects.requireNonNull(items.get(position));
        return true;
    }

    public static class ViewHolder {
        public TextView contentText;
    }

}
