/*
 * Shows three coupon lists in a ViewPager driven by a segmented tab bar, with one fragment per tab
 * in the same order as the titles. Tab bar and pager each listen to the other: choosing a tab
 * moves the pager, and swiping moves the highlighted tab.
 */
package com.oblavo.rookierobbing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.fragment.CouponList1Fragment;
import com.oblavo.rookierobbing.fragment.CouponList2Fragment;
import com.oblavo.rookierobbing.fragment.CouponList3Fragment;

/**
 * My coupons in three tabs, one per app_coupon_list code: 1 usable, 2 expired, 3 used. Tapping a
 * usable coupon returns result 6 (MainActivity then shows the leads).
 */
public class CouponListActivity extends BaseWithTopBarActivity {
    private String[] mTitles = {"未使用", "已过期", "已使用"};
    /**
     * Created with the activity; the adapter always returns these same instances, by index.
     */
    private Fragment[] mFragments = {new CouponList1Fragment(), new CouponList2Fragment(), new CouponList3Fragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        setTitleText("我的优惠券");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        disableRightButton();
        final SegmentTabLayout tabs = (SegmentTabLayout) findViewById(R.id.tl);
        final ViewPager pager = (ViewPager) findViewById(R.id.mViewPager);
        // With three pages a limit of 2 keeps every fragment alive, so switching tabs does not
        // rebuild their views.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }
        });
        // Titles and fragments share indexes 0 to 2, so tab position equals page position.
        tabs.setTabData(mTitles);
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                pager.setCurrentItem(position);
            }

            // Tapping the current tab again does nothing.
            @Override
            public void onTabReselect(int position) {
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs.setCurrentTab(position);
            }
        });
    }
}
