package app.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter whose page count equals the number of entries in values.
 */
public class PagerListAdapter extends PagerAdapter {

    public final Context context;
    public final List<Integer> values;
      public PagerListAdapter(Context context, List<Integer> values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return false;
    }
}
