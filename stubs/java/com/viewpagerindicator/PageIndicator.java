// Stand-in for ViewPagerIndicator's PageIndicator (not served by any registry): an indicator that is
// bound to a ViewPager and follows its pages.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);
}
