/*
 * Shows submitted certification details on two pages, personal info and uploaded documents. It
 * reads a `UserBeans` from the launching intent and passes it to each page's fragment factory. The
 * tab bar and ViewPager stay in step as in the editing flow: selecting a tab moves the pager and
 * swiping moves the tab. It has no permission handling.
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
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.fragment.IdentificationDetailFragment;
import com.oblavo.rookierobbing.fragment.MyinformationDetailFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * description:展示认证信息的详情
 */

public class IdentificationDetailActivity extends BaseWithTopBarActivity {

    @Bind(R.id.tl)
    SegmentTabLayout tabLayout_2;

    @Bind(R.id.mViewPager)
    ViewPager mViewPager;

    /**
     * Must match `mFragments` in length, since `getPageTitle` indexes this array by pager
     * position.
     */
    private String[] mTitles_2 = {"1.填写个人信息","2.上传认证资料"};

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification_detail);
        ButterKnife.bind(this);
        setTitleText("身份认证信息");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        // Expects a serializable `UserBeans` under "user_bean"; whatever the cast yields,
        // including null, is handed to both fragments.
        UserBeans userBean = (UserBeans) getIntent().getSerializableExtra("user_bean");
        mFragments.add(MyinformationDetailFragment.getInstance(this,userBean));
        mFragments.add(IdentificationDetailFragment.getInstance(this,userBean));
        tl_2();
    }

    private void tl_2() {
        // Listeners are attached after the adapter, and page 0 is selected last.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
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
     * Returns the two prebuilt fragments by position; `FragmentPagerAdapter` asks for a position
     * only when its page is not already in the FragmentManager.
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
        // Umeng session tracking, paired with the call in `onPause`.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
