/*
 * Shows the user's current identity details for editing and submits the changes. onCreateView
 * fills the bound views from the UserBeans in the arguments bundle and copies the province, city
 * and company-type ids into fields. The city dialog and the company-type selector later overwrite
 * those ids and the shown text together, because the request sends ids and display text side by
 * side. The next button checks the fields in order and posts them with the user id. On status "0"
 * it moves the host activity to tab 1 and broadcasts the new real name.
 */
package com.oblavo.rookierobbing.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblavo.rookierobbing.BaseDatasConfig;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.activity.UpdateIdentificationActivity;
import com.oblavo.rookierobbing.bean.CityBean;
import com.oblavo.rookierobbing.bean.ItemValueEntity;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.EventBusUtils;
import com.oblavo.rookierobbing.utils.IdcardValidator;
import com.oblavo.rookierobbing.widget.HwOneLoopSelectors;
import com.oblavo.rookierobbing.widget.SelectAddressDialog;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.zalvoria.widget.NsLoopView;
import org.zw.android.framework.util.StringUtils;

/**
 * 修改身份信息
 */
@SuppressLint("ValidFragment")
public class UpdateMyinformationFragment extends BaseFragment {
    @Bind(R.id.info_name)
    TextView infoName;
    @Bind(R.id.info_idcard)
    TextView infoIdcard;

    @Bind(R.id.txt_info_city)
    TextView txtInfoCity;
    @Bind(R.id.info_address)
    TextView infoAddress;
    @Bind(R.id.txt_info_company)
    TextView txtInfoCompany;
    @Bind(R.id.txt_info_company_type)
    TextView txtInfoCompanyType;
    

    /**
     * Holds every city from PonyContext and serves as the data for the address dialog, reloaded
     * each time the view is created.
     */
    private List<CityBean.DataBean> list;

    private SelectAddressDialog dialog;
    private Activity activity;

    /**
     * Holds the ids and names of the current selection, starting from the saved profile and
     * replaced by the dialog callback. The request sends these fields instead of parsing
     * txtInfoCity.
     */
    private String province_id;
    private String province_name;
    private String city_id;
    private String city_name;
    /**
     * Only the id is kept here; the type's display text is read back from txtInfoCompanyType at
     * submit time.
     */
    private String company_typeid;

    /**
     * Recreated on each submit and cancelled by whichever request callback runs.
     */
    private SweetAlertDialog waitDialog;

    public UpdateMyinformationFragment() {
    }

    public UpdateMyinformationFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores userBean under "user_infor", the key onCreateView reads without a check. A fragment
     * built without these arguments cannot create its view.
     */
    public static UpdateMyinformationFragment getInstance(Activity activity, UserBeans userBean) {
        UpdateMyinformationFragment baseFragment = new UpdateMyinformationFragment(activity);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_infor", userBean);
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_up_myinfor, container, false);
        ButterKnife.bind(this, view);
        //所有城市
        list = PonyContext.context().getCitys();
        UserBeans userBean = (UserBeans) getArguments().getSerializable("user_infor");
        infoName.setText(userBean.getRealname());
        infoIdcard.setText(userBean.getIdcard());
        // Uses the same two-space join as the dialog callback, so the shown city looks the same
        // whether it came from the profile or from a new pick.
        txtInfoCity.setText(userBean.getProvince_name() + "  " + userBean.getCity_name());
        infoAddress.setText(userBean.getAddress());
        txtInfoCompany.setText(userBean.getCompany_name());
        txtInfoCompanyType.setText(userBean.getCompany_typename());

        // Seeding from the profile means an untouched picker still submits the existing province,
        // city and company type.
        province_id = userBean.getProvince_id();
        province_name = userBean.getProvince_name();

        city_id = userBean.getCity_id();
        city_name = userBean.getCity_name();
        company_typeid = userBean.getCompany_typeid();


        return view;
    }


    @OnClick({R.id.info_city, R.id.info_company_type, R.id.bnt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.info_city://所在城市
                // The dialog is built once and reused across clicks, so the callback registered
                // here stays the one that updates the fields.
                if (null == dialog) {
                    dialog = new SelectAddressDialog(getActivity(), 2, null, list);
                    dialog.setOnSelectorCallback(new SelectAddressDialog.SelectAddressInterface() {
                        @Override
                        public void setAreaString(String provinceId, String provinceName, String cityId, String cityName) {

                            txtInfoCity.setText(provinceName + "  " + cityName);

                            province_id = provinceId;
                            province_name = provinceName;
                            city_id = cityId;
                            city_name = cityName;
                        }
                    });
                }
                dialog.showDialog();
                break;
            case R.id.info_company_type://公司类型
                // The selector is built once, and its data is loaded only at that moment and only
                // if BaseDatasConfig.CompanyTypeData is non-empty. Data that arrives later does
                // not reach an already built selector.
                if (null == CompanyTypeSelector) {
                    CompanyTypeSelector = new HwOneLoopSelectors(getActivity());
                    CompanyTypeSelector.setOnSelectorCallback(new HwOneLoopSelectors.OnSelectorCallback() {
                        @Override
                        public void callback(Object par, NsLoopView.LoopViewData loopViewData) {
                            // The picked item is cast to ItemValueEntity, so the loaded data must
                            // hold that type. Its code becomes company_typeid and its text is
                            // shown.
                            companytypeItem = (ItemValueEntity) loopViewData;
                            company_typeid = companytypeItem.getCode();

                            txtInfoCompanyType.setText(companytypeItem.getTxt());

                        }
                    });
                    if (BaseDatasConfig.CompanyTypeData != null && BaseDatasConfig.CompanyTypeData.size() > 0) {
                        CompanyTypeSelector.loadDatas(BaseDatasConfig.CompanyTypeData);
                    }
                }
                // The show call is skipped while the selector is open, so repeated taps do not
                // reopen it.
                if (!CompanyTypeSelector.isShow()) {
                    CompanyTypeSelector.onShow();
                }
                break;
            //二步
            case R.id.bnt_next:

                final String info_name = readTxt(infoName);
                final String info_idcard = readTxt(infoIdcard);
                final String info_address = readTxt(infoAddress);
                final String info_company = readTxt(txtInfoCompany);
                final String info_city = readTxt(txtInfoCity);

                final String info_cmpany_type = readTxt(txtInfoCompanyType);


                // Checks run in this order and only the first failure shows a message. The id card
                // must pass IdcardValidator.isValidatedAllIdcard, not just be non-empty. City and
                // company type are only checked as text, while their ids come from the fields.
                if (StringUtils.isEmpty(info_name)) {
                    showTxt("请输入您的姓名");
                } else if (!IdcardValidator.isValidatedAllIdcard(info_idcard)) {
                    showTxt("请输入有效的身份证号");
                } else if (StringUtils.isEmpty(info_city)) {
                    showTxt("请选择城市");
                } else if (StringUtils.isEmpty(info_address)) {
                    showTxt("请输入详细地址");
                } else if (StringUtils.isEmpty(info_company)) {
                    showTxt("请输入公司名称");
                } else if (StringUtils.isEmpty(info_cmpany_type)) {
                    showTxt("请选择公司类型");
                } else {


                    // Requires a user in PonyContext; its userid heads both the headers and the
                    // params.
                    UserBeans user = PonyContext.context().getUser();
                    waitDialog = new SweetAlertDialog(getActivity());
                    waitDialog.setTitleText("请稍候...");
                    waitDialog.show();

                    // The same eleven values, in the same order, go to both HeaderParams.Identily
                    // and Params.Identily: user id, province id and name, city id and name, real
                    // name, id card, company, address, type id and type text.
                    OkHttpUtils.post().url(Network.netWorks)
                            .headers(HeaderParams.Identily(user.getUserid(), province_id, province_name, city_id, city_name, info_name, info_idcard, info_company, info_address, company_typeid, info_cmpany_type))
                            .params(Params.Identily(user.getUserid(), province_id, province_name, city_id, city_name, info_name, info_idcard, info_company, info_address, company_typeid, info_cmpany_type))
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The message is shown only while the fragment is attached, but the
                            // wait dialog is cancelled either way.
                            if (getActivity() != null) showTxt("网络错误！");
                            waitDialog.cancel();
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            // Cancelling comes before the attachment check, so the dialog closes
                            // even after the fragment has detached.
                            waitDialog.cancel();
                            if (getActivity() == null) return;

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                // Status "0" counts as success. The cast requires the fragment to
                                // sit in UpdateIdentificationActivity, and setTab(1) moves on to
                                // the next step. The "realName" map lets event subscribers pick up
                                // the new name.
                                if (status.equals("0")) {
                                    ((UpdateIdentificationActivity) getActivity()).setTab(1);
                                    EventBusUtils.posts(Collections.singletonMap("realName", info_name));
                                } else {
                                    // On any other status the server's msg is shown. A response
                                    // without status or msg throws JSONException, which is only
                                    // printed, so the dialog closes with no message.
                                    showTxt(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    });

                }

                break;
        }
    }

    /**
     * Both fields are set only inside onViewClicked: the selector on first use, the item on each
     * pick.
     */
    private HwOneLoopSelectors CompanyTypeSelector;
    private ItemValueEntity companytypeItem;

}
