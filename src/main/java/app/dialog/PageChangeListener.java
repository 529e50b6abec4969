/*
 * Page listener for an InstructionsDialog that records each selected page index in the owner and
 * has it highlight the matching tab. Scroll callbacks are ignored.
 */
package app.dialog;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

    public final InstructionsDialog owner;

    public PageChangeListener(InstructionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        owner.currentPage = position;
        owner.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
