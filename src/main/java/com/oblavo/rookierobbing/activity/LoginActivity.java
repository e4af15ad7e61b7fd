/*
 * Login screen with two fragment pages, SMS login and password login, switched by a segmented tab
 * bar kept in step with a ViewPager. onCreate fills the fragment list before tl_2 attaches the
 * adapter, because the adapter takes its count and pages from that list. It then starts
 * PonyLocation only if requestLocationPermissions returns true. The static navigation method opens
 * the screen from any activity.
 */
package com.oblavo.rookierobbing.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.oblavo.rookierobbing.fragment.Login1Fragment;
import com.oblavo.rookierobbing.fragment.Login2Fragment;
import com.oblavo.rookierobbing.widget.PonyLocation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity {
    /**
     * Indexed by page position in both setTabData and getPageTitle, so it needs one entry per
     * fragment in mFragments.
     */
    private String[] mTitles_2 = {"短信登录", "密码登录"};

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    @Bind(R.id.tl_2)
    SegmentTabLayout tabLayout_2;
    @Bind(R.id.mViewPager)
    ViewPager mViewPager;
    private PonyLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        mFragments.add(new Login1Fragment());
        mFragments.add(new Login2Fragment());
        tl_2();

        location = PonyLocation.create(this);
        if(requestLocationPermissions()) location.start();
    }

    // 静态方法打开
    public static void navigation(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    private void tl_2() {
        //viewPager加载adapter
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabLayout_2.setTabData(mTitles_2);
        // Keeps both sides in step: a tab tap sets the pager page, and a page change sets the tab.
        tabLayout_2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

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
                tabLayout_2.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on page 1, the password tab. The page-change listener registered above then moves
        // the tab to match.
        mViewPager.setCurrentItem(1);
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment is not already in the
     * FragmentManager. It then gets the prebuilt instance at that position.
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

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the Umeng analytics agent can track this page's
        // session.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
