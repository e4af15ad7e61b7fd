/*
 * Shows a segmented tab bar above a ViewPager of three child fragments and keeps the two in step.
 * onCreateView inflates and binds the layout, fills mFragments and then calls tl_2. tl_2 attaches
 * the adapter and two listeners: choosing a tab moves the pager, and a page change marks the
 * matching tab. The adapter reads titles and fragments by the same position, so mTitles_2 and
 * mFragments must line up.
 */
package com.oblavo.rookierobbing.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.oblavo.rookierobbing.R;

import java.util.ArrayList;

public class Tab2Fragment extends BaseFragment {

    @Bind(R.id.tl)
    SegmentTabLayout tabLayout_2;
    @Bind(R.id.mViewPager)
    ViewPager mViewPager;
    /**
     * Must match mFragments in count and order, because getPageTitle indexes this array with the
     * same position that getItem uses on the list.
     */
    private String[] mTitles_2 = {"全部", "审核中", "已退单"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_tab_2, container, false);
        ButterKnife.bind(this, rootView);

        mFragments.add(new Tab2Content1Fragment());
        mFragments.add(new Tab2Content2Fragment());
        mFragments.add(new Tab2Content3Fragment());

        // Runs only after ButterKnife.bind, since tl_2 uses tabLayout_2 and mViewPager straight
        // away.
        tl_2();
        return rootView;
    }

    private void tl_2() {
        // With three pages, a limit of 2 keeps every page alive: from page 0 both page 1 and page
        // 2 are within reach.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new MyPagerAdapter((getActivity().getSupportFragmentManager())));
        // The tab bar gets its labels from the same array that getPageTitle reads.
        tabLayout_2.setTabData(mTitles_2);
        tabLayout_2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Together with the tab listener above, this makes a two-way link: a swipe selects the
        // tab, and a tab tap sets the page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout_2.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * ViewPage适配器
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list, not from the titles array.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles_2[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
