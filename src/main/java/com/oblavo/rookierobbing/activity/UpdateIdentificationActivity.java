/*
 * Two-page form in a ViewPager whose segmented tab bar and pager move each other. The first page
 * is built from the UserBeans passed in the user_bean extra; the second is the photo page. setTab
 * lets a page move the pager itself. The activity also acts as TakePhoto's InvokeListener: invoke
 * checks permissions for a photo call and remembers it while they are pending.
 * onRequestPermissionsResult then hands that remembered call and the result back to
 * PermissionManager.
 */
package com.oblavo.rookierobbing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.fragment.UpdateIdentificationFragment;
import com.oblavo.rookierobbing.fragment.UpdateMyinformationFragment;

/**
 * Resubmits a rejected identification (extra "user_bean"), in the two pages of
 * IdentificationActivity: the personal data, filled in from the user, then the photos.
 */
public class UpdateIdentificationActivity extends BaseWithTopBarActivity implements InvokeListener {
    private String[] mTitles = {"1.填写个人信息", "2.上传认证资料"};
    private Fragment[] mFragments;
    private ViewPager mViewPager;
    /**
     * Holds the photo call that was waiting for permission; set only when the check answers WAIT.
     */
    private InvokeParam invokeParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_identification);
        setTitleText("身份认证信息");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        // Null when the extra is missing; it is passed on to the first page as is.
        UserBeans userBean = (UserBeans) getIntent().getSerializableExtra("user_bean");
        // Built after the extra is read, so the first page receives the user.
        mFragments = new Fragment[]{UpdateMyinformationFragment.getInstance(this, userBean),
                new UpdateIdentificationFragment()};
        final SegmentTabLayout tabs = (SegmentTabLayout) findViewById(R.id.tl);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }
        });
        tabs.setTabData(mTitles);
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs.setCurrentTab(position);
            }
        });
    }

    //切换到指定页
    public void setTab(int allment) {
        // 0 is the personal data page and 1 the photo page; ViewPager clamps other values into
        // that range.
        mViewPager.setCurrentItem(allment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Gives PermissionManager the call stored by invoke together with the permission result.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, null);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a pending check stores the call; other results return at once without storing it.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
