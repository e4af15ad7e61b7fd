/*
 * Builds a home tab with a banner slider, a two-page pager kept in step with a segment tab bar, a
 * city button and a filter button. onCreateView binds the views, registers with the event bus and
 * fills the banner and pages. It then sets the city label, either through a dialog offering the
 * current city when the "data" argument is "1", or from the cached city_name. Last, it starts
 * loadFilter, whose result the filter button needs before it can open its popup. The city button
 * opens LocationActivity with request code 5, and onActivityResult shows the chosen city.
 * onDestroyView undoes the binding and registration.
 */
package com.oblavo.rookierobbing.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.activity.ExtensionMoneyActivity;
import com.oblavo.rookierobbing.activity.LocationActivity;
import com.oblavo.rookierobbing.bean.FeidanBean;
import com.oblavo.rookierobbing.bean.FiltersBean;
import com.oblavo.rookierobbing.bean.LocBean;
import com.oblavo.rookierobbing.bean.CityItemBean;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.EventBusUtils;
import com.oblavo.rookierobbing.utils.NextActivityRequest;
import com.oblavo.rookierobbing.utils.SharePreferce;
import com.oblavo.rookierobbing.widget.LocationDialog;
import com.oblavo.rookierobbing.widget.PonyLocation;
import com.oblavo.rookierobbing.widget.PopupFilter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab1Fragment extends BaseFragment {

    @Bind(R.id.slider1)
    SliderLayout slider1;
    @Bind(R.id.tl)
    SegmentTabLayout tabLayout_2;
    @Bind(R.id.mViewPagers)
    ViewPager mViewPagers;
    @Bind(R.id.bnt_location)
    TextView bntLocation;
    @Bind(R.id.screen)
    TextView screen;
    @Bind(R.id.root)
    LinearLayout root;
    /**
     * Titles are looked up by page position, so there must be as many as there are entries in
     * mFragments: two.
     */
    private String[] mTitles_2 = {"全部", "可抢单"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Holds drawable resource ids as raw objects; initBanner casts each one back to Integer.
     */
    private ArrayList mImageList = new ArrayList<>();
    private BroadcastReceiver receiver;
    private LocationDialog dialog;
    /**
     * Stays "" unless the arguments carry "data"; only the value "1" takes the dialog path.
     */
    private   String typeKey = "";
       private   String city_name = "";

    private FeidanBean bean;
    private List<CityItemBean> datas;
    private PopupFilter myMiddleDialog;
    private List<FiltersBean> filtersBean;
     private LocationManager lm ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_tab_1, container, false);
        // Must run before initBanner and tl_2, because both use the bound slider, pager and tab
        // bar.
        ButterKnife.bind(this, view);
        EventBusUtils.register(this);
        initBanner();
        if (mFragments.isEmpty()) { // a recreated view keeps the two pages it had
            mFragments.add(new Tab1Content1Fragment());
            mFragments.add(new Tab1Content2Fragment());
        }
        tl_2();
        city_name = SharePreferce.getInstance(getActivity()).getString("city_name");

            Bundle bundle = getArguments();//从activity传过来的Bundle
            if (bundle != null) {
                typeKey = bundle.getString("data");
            }
            // With the constant on the left, a null typeKey from a bundle without "data" simply
            // takes the else branch.
            if ("1".equals(typeKey)) {
               // Stored in the field rather than a local, because the confirm listener below reads
               // it when the user taps.
               cityBean=  PonyContext.context().getCurrentCity();

                PonyLocation.create(getContext()).stop();
                // When there is no current city, no dialog is shown and the button keeps the text
                // from the layout.
                if(cityBean!=null){
                    dialog = new LocationDialog(getActivity(), cityBean.getShortName());
                    dialog.initChangeStyle();
                    dialog.setConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Caches the id and short name, so the next view creation shows this
                            // city through the else branch. It also updates the label now and
                            // broadcasts the action "first".
                            SharePreferce.getInstance(getActivity()).setCache("city_id",cityBean.getCity_id());
                            SharePreferce.getInstance(getActivity()).setCache("city_name",cityBean.getShortName());
                            bntLocation.setText(cityBean.getShortName());
                            Intent intent = new Intent("first");
                            getActivity().sendBroadcast(intent);
                        }
                    });
                    // Keeps the dialog from being shown a second time if it is already visible.
                    if (!dialog.isShow()) {
                        dialog.onShow();
                    }
                }


            } else {
                // An empty cached name means no city has been picked yet, so a fixed nationwide
                // label is shown instead.
                if(city_name.isEmpty()){
                    bntLocation.setText("全国");
                }else {
                    bntLocation.setText(city_name);
                }

            }

        loadFilter();
        return view;
    }

    private   CityItemBean cityBean;
    private void loadCurrentCity(){
        // This local hides the cityBean field, so the method only logs and leaves the field
        // unchanged.
        CityItemBean cityBean=  PonyContext.context().getCurrentCity();
         if(cityBean!=null){
          Log.e("ooooooooooo",cityBean.getShortName());
         }
    }
    /**
     * Posts the filter request with headers and params built for "1". On success filtersBean is
     * filled; until then it stays null, and onViewClicked ignores taps on the screen button.
     */
    public void loadFilter() {
        PostFormBuilder build = OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.getFilter("1"))
                .params(Params.getFilter("1"));

        build.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // getString throws JSONException when a key is missing. The catch below prints
                    // it, and filtersBean keeps its earlier value.
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // The data is read as text because JSONObject.getString turns an array into
                    // its JSON string, which Gson then parses as a list.
                    String data = jsonObject.getString("data");


                    Gson gson = new Gson();
                    // Only status "0" counts as success; any other status shows the server's msg
                    // instead.
                    if (status.equals("0")) {
                        filtersBean = gson.fromJson(data, new TypeToken<List<FiltersBean>>() {
                        }.getType());

                    } else {
                        showTxt(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    private void initBanner() {
        mImageList.add(R.mipmap.banner3);

        // Right now there is one image, so the loop runs once with finalI 0, and tapping that
        // slide opens ExtensionMoneyActivity.
        for (int i = 0; i < mImageList.size(); i++) {
            DefaultSliderView sliderView = new DefaultSliderView(getActivity());
            sliderView.image((Integer) mImageList.get(i));
            // Copied into a final local so that each listener keeps the index of its own slide.
            final int finalI = i;
            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    if (finalI == 0) {
                        NextActivityRequest.with(getActivity(), ExtensionMoneyActivity.class).go();
                    }

                    // Restarts automatic cycling after a slide is tapped.
                    slider1.startAutoCycle();
                }
            });
            slider1.addSlider(sliderView);
        }
        slider1.setPresetTransformer(SliderLayout.Transformer.Default);
    }

    private void tl_2() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mViewPagers.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tabLayout_2.setTabData(mTitles_2);
        // This listener and the page listener below keep both controls in step: picking a tab
        // moves the pager, and swiping the pager selects the tab.
        tabLayout_2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPagers.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPagers.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        mViewPagers.setCurrentItem(0);
    }

    @OnClick({R.id.bnt_location, R.id.screen})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bnt_location:
                datas = PonyContext.context().getRegion();
                // LocationActivity opens only once the region list is loaded. Request code 5 is
                // the one onActivityResult handles.
                if (datas != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LocationActivity.class);
                    startActivityForResult(intent, 5);
                }
                break;
            case R.id.screen:
                if (filtersBean != null) {
                    // The popup is built once, from the filter list present at the first tap, and
                    // then reused on later taps.
                    if (myMiddleDialog == null)
                        myMiddleDialog = new PopupFilter(getActivity(), R.style.MyMiddleDialogStyle, filtersBean);
                    myMiddleDialog.show();
                }

                break;
        }
    }

    // 定义事件响应方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LocBean message) {
        Log.e("gggggggggg", message.getCity());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and stops event delivery, matching what onCreateView set up.
        ButterKnife.unbind(this);
        EventBusUtils.unregister(this);
    }

    /**
     * getCount follows mFragments, while getPageTitle reads mTitles_2 by the same position, so a
     * third page would go past the end of the titles array.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断是否有数据返回
        if (null == data)
            return;
        if (isAdded()) { // MainActivity hands results to its tabs not yet added too
            // Every result goes to both pages whatever its request code: the ones the pager shows,
            // which after a restore are the manager's, not those in mFragments.
            for (Fragment fragment : getChildFragmentManager().getFragments()) {

                fragment.onActivityResult(requestCode, resultCode, data);

            }
        }

        // Only code 5, from the location button, changes this fragment itself; other codes are
        // just passed on to the pages above.
        switch (requestCode) {

            case 5:
              // This local hides the city_name field, so the field and the cache keep their
              // earlier value; only the button text changes.
              String    city_name = data.getStringExtra("city_name");
                PonyLocation.create(getActivity()).stop();
                bntLocation.setText(city_name);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
