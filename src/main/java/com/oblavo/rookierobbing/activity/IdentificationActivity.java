/*
 * Hosts the two-step identity certification flow. A two-title segment tab bar and a ViewPager
 * holding a personal-info page and a document-upload page are kept in step both ways: selecting a
 * tab moves the pager, and swiping a page highlights the tab. The activity also serves as the
 * TakePhoto permission listener. `invoke` checks a permission and remembers the request while the
 * answer is pending, and `onRequestPermissionsResult` hands that remembered request back to
 * `PermissionManager`.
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
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.fragment.IdentificationFragment;
import com.oblavo.rookierobbing.fragment.MyinformationFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * description:认证界面
 */

public class IdentificationActivity extends BaseWithTopBarActivity implements InvokeListener {

    @Bind(R.id.tl)
    SegmentTabLayout tabLayout_2;

    @Bind(R.id.mViewPager)
    ViewPager mViewPager;

    /**
     * Titles are index-aligned with `mFragments`; `getPageTitle` indexes this array with pager
     * positions, so both must keep the same length.
     */
    private String[] mTitles_2 = {"1.填写个人信息","2.上传认证资料"};

    /**
     * List order is page order: index 0 is personal info, index 1 is the upload page.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Set only when `invoke` gets WAIT; it stays null if no permission request is pending.
     */
    private InvokeParam invokeParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification);
        ButterKnife.bind(this);
        setTitleText("身份认证信息");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        // Fragments are added before `tl_2()` attaches the adapter, whose count reads this list.
        mFragments.add(new MyinformationFragment());
        mFragments.add(new IdentificationFragment());
        tl_2();
    }

    //切换到指定页
    public void setTab(int allment){
        mViewPager.setCurrentItem(allment);
    }

    /**
     * Wires the two-way sync between tab bar and pager and starts on page 0.
     */
    private void tl_2() {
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
     * Serves the fragments held in `mFragments`. `FragmentPagerAdapter` keeps created pages in the
     * FragmentManager, so `getItem` runs only for a position not yet added.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, null);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
