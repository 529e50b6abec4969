/*
 * ViewPager adapter that shows one ImageView per drawable resource id in the given list, scaled to
 * fit and centered. instantiateItem builds each page on demand, adds it to the container and
 * returns it as the page key. destroyItem removes that same view.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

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
        // The page key returned by instantiateItem is the view itself, so an identity comparison
        // is enough.
        return view == object;
    }

    /** Each page shows the image whose resource id is at its position. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setImageResource(values.get(position));
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The adapter has to add the page to the container itself, because the pager only records
        // the returned object.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that was returned for this position, so it can be removed
        // directly.
        container.removeView((View) object);
    }
}
