package app.galvaza.pipeffect;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

// A ViewPager that moves to the next page every interval ms; with cycle on it wraps from the last page to the first.
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean cycle;
    private final Handler handler = new Handler();
    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int next = getCurrentItem() + 1;
            // Does nothing with fewer than two pages. Without cycle it stops on the last page. For
            // example, with 3 pages on page 2, next is 3, which only wraps to 3 % 3 = 0 when cycle
            // is on.
            if (adapter != null && adapter.getCount() > 1 && (next < adapter.getCount() || cycle)) {
                setCurrentItem(next % adapter.getCount(), true);
            }
            // Reposts even when it did not move, so the loop runs until it is removed on detach or
            // restarted.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing first keeps at most one pending run, so repeated calls never speed up the
        // scrolling.
        handler.removeCallbacks(scroll);
        handler.postDelayed(scroll, interval);
    }

    // the screen holding the pager is gone: stop moving on
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scroll);
        super.onDetachedFromWindow();
    }

    /**
     * A new interval applies from the next posting.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }
}
