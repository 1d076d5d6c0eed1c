// Stand-in for viewpagerindicator's IconPagerAdapter: a pager adapter that gives an icon per page.
package com.viewpagerindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);
}
