/*
 * A transaction-records screen with three tabs, all, recharge and spend, each backed by a fragment
 * in a ViewPager. A segment tab strip and the pager keep each other in step: choosing a tab moves
 * the pager, and changing page highlights the tab. The fragments are added in onCreate before
 * setupViewPagerAndTabs attaches the adapter, so the adapter sees all three. Umeng analytics is
 * notified on resume and pause.
 */
package com.oblavo.rookierobbing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.fragment.MyBills1Fragment;
import com.oblavo.rookierobbing.fragment.MyBills2Fragment;
import com.oblavo.rookierobbing.fragment.MyBills3Fragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyBillsActivity extends BaseWithTopBarActivity {
    @Bind(R.id.tl)
    SegmentTabLayout tabLayout_2;
    @Bind(R.id.mViewPager)
    ViewPager mViewPager;

    /**
     * Fragment order must match mTitles_2, since the adapter indexes both lists by the same
     * position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles_2 = {"全部", "充值", "消费"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bills);
        ButterKnife.bind(this);
        setTitleText("交易记录");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");

        mFragments.add(new MyBills1Fragment());
        mFragments.add(new MyBills2Fragment());
        mFragments.add(new MyBills3Fragment());

        setupViewPagerAndTabs();

    }

    private void setupViewPagerAndTabs() {

        // With three pages, a limit of 2 keeps every page alive whichever one is selected; from
        // page 0, pages 1 and 2 are both retained.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        tabLayout_2.setTabData(mTitles_2);
        tabLayout_2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            // Tapping the tab that is already selected does nothing.
            @Override
            public void onTabReselect(int position) {
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This keeps the tab strip in step when the user swipes the pager rather than
                // tapping a tab.
                tabLayout_2.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The screen opens on the first tab, the full list.
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng's session tracking expects onResume and onPause to be paired, which is why both
        // lifecycle methods report to it.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * getCount comes from mFragments while getPageTitle indexes mTitles_2, so the two must stay
     * the same length; a fourth fragment without a fourth title would throw on its title.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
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
