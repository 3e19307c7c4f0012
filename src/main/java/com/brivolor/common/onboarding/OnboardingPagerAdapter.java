/*
 * Pager adapter that builds a new page fragment for each position, with the page count fixed at
 * construction.
 */
package com.brivolor.common.onboarding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Onboarding paging functionality.
 *
 */
public class OnboardingPagerAdapter extends FragmentStatePagerAdapter {
    //region members
    private final int pageCount;
    //endregion

    //region constructor
    OnboardingPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }
    //endregion

    //region pager methods
    @Override
    public Fragment getItem(int position) {
        // The position is used directly as the page order, so position 0 shows repository page 0.
        return OnboardingPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
    //endregion
}
