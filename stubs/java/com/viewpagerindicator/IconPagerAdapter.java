// Stand-in for ViewPagerIndicator's IconPagerAdapter (not served by any registry): a pager adapter
// that can name an icon for each page.
package com.viewpagerindicator;

public interface IconPagerAdapter {
	int getIconResId(int index);
}
