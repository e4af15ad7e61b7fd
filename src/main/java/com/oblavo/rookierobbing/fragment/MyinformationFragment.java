/*
 * Collects identification details for the logged-in user: name, ID card number, a province and
 * city picked in an address dialog, a street address, a company name and a company type picked
 * from a loop selector. onViewClicked opens the two pickers lazily, and for the next button it
 * validates the fields in order, then posts them to Network.netWorks with a wait dialog showing. A
 * reply whose status is "0" moves the hosting IdentificationActivity to tab 1 and posts the
 * submitted values on the event bus; any other status shows the server's msg.
 */
package com.oblavo.rookierobbing.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblavo.rookierobbing.BaseDatasConfig;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.activity.IdentificationActivity;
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
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.zalvoria.widget.NsLoopView;
import org.zw.android.framework.util.StringUtils;

public class MyinformationFragment extends BaseFragment {


    @Bind(R.id.info_name)
    EditText infoName;
    @Bind(R.id.info_idcard)
    EditText infoIdcard;
    @Bind(R.id.txt_info_city)
    TextView txtInfoCity;
    @Bind(R.id.info_address)
    EditText infoAddress;
    @Bind(R.id.txt_info_company)
    EditText txtInfoCompany;
    @Bind(R.id.txt_info_company_type)
    TextView txtInfoCompanyType;
    private Activity activity;

    /**
     * Built on the first city click and reused afterwards, so its callback and its city list are
     * fixed at that moment.
     */
    private SelectAddressDialog dialog;
    /**
     * City data loaded in onCreateView and passed to the address dialog when it is first built.
     */
    private List<CityBean.DataBean> list;
    /**
     * Written only by the address dialog callback; province_id stays null until a city is chosen,
     * and the next button checks it to detect that.
     */
    private String province_id, province_name, city_id, city_name;


    /**
     * A new dialog is created for each submission, and the request callbacks cancel it through
     * this field.
     */
    private SweetAlertDialog waitDialog;

    private HwOneLoopSelectors CompanyTypeSelector;
    /**
     * Null until a company type is picked; submission requires it, and sends both its code and its
     * text.
     */
    private ItemValueEntity companytypeItem;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_myinfor, container, false);
        ButterKnife.bind(this, view);
        // The list is read each time the view is created, but an address dialog that already
        // exists keeps the list it was built with.
        list = PonyContext.context().getCitys();
        return view;
    }

    /**
     * One handler serves all three clickable ids; the switch below picks the action by view id.
     */
    @OnClick({R.id.info_city, R.id.bnt_next, R.id.info_company_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.info_city:
                if (dialog == null) {
                    dialog = new SelectAddressDialog(getActivity(), 2, null, list);
                    dialog.setOnSelectorCallback(new SelectAddressDialog.SelectAddressInterface() {
                        @Override
                        public void setAreaString(String provinceId, String provinceName, String cityId, String cityName) {
                            // Updates the visible text and the four fields together, so a
                            // displayed city always matches the ids that get submitted.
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
            case R.id.info_company_type:
                if (CompanyTypeSelector == null) {
                    CompanyTypeSelector = new HwOneLoopSelectors(getActivity());
                    CompanyTypeSelector.setOnSelectorCallback(new HwOneLoopSelectors.OnSelectorCallback() {
                        @Override
                        public void callback(Object bean, NsLoopView.LoopViewData loopViewData) {
                            companytypeItem = (ItemValueEntity) loopViewData;
                            txtInfoCompanyType.setText(companytypeItem.getTxt());
                        }
                    });
                    // Items are loaded only if CompanyTypeData is non-empty when the selector is
                    // first built; because the selector is built once, data that arrives later is
                    // not loaded.
                    if (BaseDatasConfig.CompanyTypeData != null && BaseDatasConfig.CompanyTypeData.size() > 0) {
                        CompanyTypeSelector.loadDatas(BaseDatasConfig.CompanyTypeData);
                    }
                }

                // Skips onShow while the selector is already visible, so repeated taps do not open
                // it twice.
                if (!CompanyTypeSelector.isShow()) {
                    CompanyTypeSelector.onShow();
                }
                break;
            case R.id.bnt_next:


                final String name = readTxt(infoName);
                final String card = readTxt(infoIdcard);
                final String address = readTxt(infoAddress);
                final String company = readTxt(txtInfoCompany);


                // The checks run in form order, and the first one that fails shows its prompt and
                // returns before any request is made.
                if (StringUtils.isEmpty(name)) {
                    showTxt("请输入您的姓名");
                    return;
                }
                if (!IdcardValidator.isValidatedAllIdcard(card)) {
                    showTxt("请输入有效的身份证号");
                    return;
                }
                // Checking province_id alone is enough, because the callback sets all four
                // location fields at the same time.
                if (province_id == null) {
                    showTxt("请选择城市");
                    return;
                }
                if (StringUtils.isEmpty(address)) {
                    showTxt("请输入详细地址");
                    return;
                }
                if (StringUtils.isEmpty(company)) {
                    showTxt("请输入公司名称");
                    return;
                }
                if (companytypeItem == null) {
                    showTxt("请选择公司类型");
                    return;
                }

                UserBeans user = PonyContext.context().getUser();
                waitDialog = new SweetAlertDialog(getActivity());
                waitDialog.setTitleText("请稍候...");
                waitDialog.show();


                // The same eleven values, from user id to company type text, are sent both as
                // request headers and as form parameters.
                OkHttpUtils.post()
                        .url(Network.netWorks)
                        .headers(HeaderParams.Identily(user.getUserid(), province_id, province_name, city_id, city_name, name, card, company, address, companytypeItem.getCode(), companytypeItem.getTxt()))
                        .params(Params.Identily(user.getUserid(), province_id, province_name, city_id, city_name, name, card, company, address, companytypeItem.getCode(), companytypeItem.getTxt()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                // The error prompt is shown only while the fragment is still
                                // attached, but the wait dialog is cancelled either way.
                                if (getActivity() != null) showTxt("网络错误！");
                                waitDialog.cancel();
                            }

                            @Override
                            public void onResponse(String response, int i) {
                                // Cancelled before parsing, so a malformed reply cannot leave the
                                // dialog showing. A screen left meanwhile has nothing to show.
                                waitDialog.cancel();
                                if (getActivity() == null) return;
                                try {
                                    // getString throws JSONException if status or msg is missing,
                                    // so a reply lacking either one ends in the catch below
                                    // without any prompt to the user.
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    String msg = jsonObject.getString("msg");


                                    // On success the host is cast to IdentificationActivity, so
                                    // this fragment must be shown inside that activity.
                                    if (status.equals("0")) {

                                        ((IdentificationActivity) getActivity()).setTab(1);

                                        // Subscribers read the submitted values by these key
                                        // names; the map combines the final locals captured at
                                        // submit time with the current field values.
                                        Map<String, String> map = new HashMap<>();
                                        map.put("realName", name);
                                        map.put("cardId", card);
                                        map.put("province_id", province_id);
                                        map.put("province_name", province_name);
                                        map.put("city_id", city_id);
                                        map.put("city_name", city_name);
                                        map.put("address", address);
                                        map.put("company", company);
                                        map.put("companytypeCode", companytypeItem.getCode());
                                        map.put("companytypeTxt", companytypeItem.getTxt());
                                        EventBusUtils.posts(map);


                                    } else {
                                        // The server's msg is shown as it arrives whenever status
                                        // is not "0".
                                        showTxt(msg);
                                    }
                                } catch (JSONException e) {
                                    // A malformed reply is only logged; the wait dialog was
                                    // already cancelled above, so the screen is left usable.
                                    e.printStackTrace();
                                }
                            }
                        });

                break;
        }
    }


}
