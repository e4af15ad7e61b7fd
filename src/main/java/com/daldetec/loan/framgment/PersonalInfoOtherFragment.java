/*
 * Collects a user's email, education, marital status and home region, and submits them to the
 * server. At start it binds field listeners and asks for fine location. If a last-known fix and a
 * network are present, the fix is reverse-geocoded over Volley and matched to a province and city
 * by the first two characters of each name. Otherwise the user picks a region in
 * LocationChoosePanel, which reports back through onActivityResult under REQUEST_LOCATION.
 * Visibility is chained: the region row appears once email, degree and marital status are filled,
 * and the optional wrapper shows while the optional block or the mobile-auth row is visible. The
 * lookup database and location updates are released in onDestroy.
 */
package com.daldetec.loan.framgment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daldetec.loan.AppContextHolder;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.loan.R;
import com.daldetec.loan.db.DaldeTecDBHelper;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.model.db.City;
import com.daldetec.loan.model.db.Province;
import com.daldetec.loan.polling.PollingManager;
import com.daldetec.loan.utils.ThemeTintUtils;
import com.daldetec.loan.v3.ui.ProgressActivity;
import com.daldetec.maf.common.MafConfig;
import com.daldetec.maf.utils.NetworkUtil;
import com.daldetec.maf.utils.PrefsUtil;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;

import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PersonalInfoOtherFragment extends BaseFragment {
    private LinearLayout degreeChooser;

    private LinearLayout maritalChooser;
    private LinearLayout provinceChooser;
    private LinearLayout optionalOuterContainer, optionalInnerContainer, provinceCityContainer;

    private View optionalInfoContainer, mobileAuthRow;

    private Button completeButton;
    /**
     * The same instance is registered in getLastKnownLocation and removed in onDestroy, so it must
     * stay one object for the fragment's life.
     */
    private LocationListener locationListener = new LocationUpdateListener(this);


    private Province selectedProvince;
    private City selectedCity;

    /**
     * Null until loadRegionByPrefix opens it; it is then reused and closed in onDestroy.
     */
    SQLiteDatabase database;

    EditText emailEdit;

    ImageView clearEmailButton;
    TextView degreeText;

    TextView maritalText;
    private TextView provinceText;
    private TextView mobileAuthStatus;

    private static String EMAIL_PATTERN = "\\w+([-+.]\\w+)*(@|＠)\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

    public PersonalInfoOtherFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ppd_fragment_personal_info_other, container, false);
        emailEdit = (EditText) view.findViewById(R.id.et_personal_info_other_email);
        // Runs before listeners are bound in onActivityCreated, so prefilling fires none of the
        // field watchers.
        prefillEmail();
        clearEmailButton = (ImageView) view.findViewById(R.id.iv_personal_info_other_clear_email);

        degreeChooser = (LinearLayout) view.findViewById(R.id.ll_personal_info_other_degree_choose);
        degreeText = (TextView) view.findViewById(R.id.tv_personal_info_other_degree);

        maritalChooser = (LinearLayout) view.findViewById(R.id.ll_personal_info_other_marital_status_choose);
        maritalText = (TextView) view.findViewById(R.id.tv_personal_info_other_marital_status);

        provinceCityContainer = (LinearLayout) view.findViewById(R.id.ll_personal_info_other_province_and_city);
        provinceChooser = (LinearLayout) view.findViewById(R.id.ll_personal_info_other_province_choose);
        provinceText = (TextView) view.findViewById(R.id.tv_personal_info_other_province);


        optionalOuterContainer = (LinearLayout) view.findViewById(R.id.ll_personal_info_other_complete_more_info_outside);
        optionalInnerContainer = (LinearLayout) view.findViewById(R.id.ll_personal_info_other_complete_more_info_inside);

        // mobile authentication
        mobileAuthRow = view.findViewById(R.id.ll_personal_info_other_complete_more_info_mobile_auth);
        mobileAuthStatus = (TextView) view.findViewById(R.id.tv_personal_info_mobile_auth_status);

        optionalInfoContainer = view.findViewById(R.id.optional_info_container);

        completeButton = (Button) view.findViewById(R.id.btn_personal_info_other_complete);

        ThemeTintUtils.tintView(completeButton, true);
        return view;
    }

    public void prefillEmail() {
        String email = LoginCache.getEmail(getActivity());
        if (email != null) {
            // A cached email that does not fully match the pattern leaves the field empty.
            if (email.matches(EMAIL_PATTERN)) {
                setEmailText(emailEdit, email);
            }
        }
    }

    private void setEmailText(EditText emailEdit, String email) {
        emailEdit.setText(email);
        if (!TextUtils.isEmpty(email)) {
            // Puts the cursor after the last character so typing continues at the end.
            emailEdit.setSelection(email.length());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
        // From target SDK 23 the runtime-permission path is used; below it requestLocation is
        // called directly and still checks the permission itself.
        int targetSdk = PermissionUtils.getTargetSdkVersion(getActivity());
        if (targetSdk >= Build.VERSION_CODES.M) {
            PersonalInfoOtherFragmentPermissionsDispatcher.requestLocationWithCheck(this);
        } else {
            requestLocation();
        }

        // Both refreshes run once so the rows reflect the fields as they stand at start, including
        // a prefilled email.
        updateProvinceRow();

        updateOptionalOuterVisibility();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated function
        PersonalInfoOtherFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void bindListeners() {
        bindEmailListeners();
        bindDegreeListeners();
        bindMaritalListeners();
        bindProvinceListeners();
        bindOptionalListeners();
        bindCompleteListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.track(AnalysisEvent.create("wiz_info_basic", AnalysisEvent.Action.enter(), "完善信息页面进入").build());
        // Runs on every start: the row is hidden and the bind status fetched again, so it is
        // current when the user returns.
        initMobileAuth();
    }

    @Override
    public void onStop() {
        Analytics.track(AnalysisEvent.create("wiz_info_basic", AnalysisEvent.Action.exit(), "完善信息页面退出").build());
        super.onStop();
    }

    private void bindEmailListeners() {
        emailEdit.addTextChangedListener(new EmailTextWatcher(this));
        clearEmailButton.setOnClickListener(new ClearEmailClickListener(this));
    }

    private void bindDegreeListeners() {
        degreeChooser.setOnClickListener(new DegreeClickListener(this));
        degreeText.addTextChangedListener(new DegreeTextWatcher(this));
    }

    private void bindMaritalListeners() {
        maritalChooser.setOnClickListener(new MaritalClickListener(this));
        maritalText.addTextChangedListener(new MaritalTextWatcher(this));
    }

    private void bindProvinceListeners() {
        provinceChooser.setOnClickListener(new ProvinceClickListener(this));
        provinceText.addTextChangedListener(new ProvinceTextWatcher(this));
    }

    final void openLocationChooser() {
        // The panel names this fragment as its target, so it must join this fragment's own manager.
        LocationChoosePanel.showPanel(getFragmentManager(), this, REQUEST_LOCATION);
    }

    /**
     * The code passed to showPanel; onActivityResult handles only this code with RESULT_OK, and
     * every other result goes to super.
     */
    static final int REQUEST_LOCATION = 0x123;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
            // Reads the same two extra keys the panel fills with putExtra.
            setRegion(data.<Province>getParcelableExtra("out_province"), data.<City>getParcelableExtra("out_city"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void bindOptionalListeners() {
        optionalInnerContainer.setOnClickListener(new OptionalToggleClickListener(this));
    }

    private void initMobileAuth() {
        mobileAuthRow.setVisibility(View.GONE);
        // The click handler is set before the status is known and is removed in updateMobileAuth
        // once the account is bound.
        mobileAuthRow.setOnClickListener(new MobileAuthClickListener(this));
        loadBindStatus();
    }

    private void loadBindStatus() {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("ThirdBindsSource", "106");
        apiClient.request(getActivity(), EsbSettings.getInstance().bindStatusUrl, params,
                new ResponseListener() {
                    @Override
                    public void onResult(int errorCode, String json) {
                        boolean useVisible = false;
                        boolean bindSuccess = false;
                        try {
                            if (errorCode == 0) {
                                // Reads only the first element of Content. An error code, bad JSON
                                // or an empty array leaves both flags false, hiding the row.
                                // Example: used_status "1" and bind_status "0" show the row with
                                // no status text and keep it clickable.
                                JSONArray contents = com.alibaba.fastjson.JSON.parseObject(json).getJSONArray("Content");
                                JSONObject content = contents.getJSONObject(0);
                                useVisible = "1".equals(content.getString("used_status"));
                                bindSuccess = "1".equals(content.getString("bind_status"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        updateMobileAuth(useVisible, bindSuccess);
                    }

                });
    }

    private void updateMobileAuth(boolean visible, boolean bound) {
        mobileAuthRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A null text clears any earlier status.
        mobileAuthStatus.setText(bound ? getString(R.string.ppd_string_personal_info_other_text_complete) : null);
        if (bound) {
            mobileAuthRow.setOnClickListener(null);
        }

        // if previous belong is visible, this will not be gone
        updateOptionalContainer();
    }

    /**
     * The wrapper is visible when either child row is visible and gone only when both are hidden.
     */
    private synchronized void updateOptionalContainer() {
        if (optionalOuterContainer.getVisibility() == View.VISIBLE || mobileAuthRow.getVisibility() == View.VISIBLE) {
            optionalInfoContainer.setVisibility(View.VISIBLE);
        } else {
            optionalInfoContainer.setVisibility(View.GONE);
        }
    }

    private void bindCompleteListener() {
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.track(AnalysisEvent.create("wiz_info_basic", AnalysisEvent.Action.of(new String[]{"finish"}), "完成按钮点击").withValue("-1").build());//埋点-完成按钮点击
                // An invalid email stops here after isValidEmail shows its toast; a valid one
                // starts the optional-info request.
                if (!isValidEmail(emailEdit.getText().toString())) {
                    return;
                }
                submitOptionalInfo();
            }
        });
    }

    /**
     * Labels are turned into server codes, and both region parts must be chosen; without them the
     * loading dialog is dismissed and a toast asks for the region.
     */
    final void submitBasicInfo() {
        String email = emailEdit.getText().toString();
        int degree = educationCode(degreeText.getText().toString());
        int marital = maritalCode(maritalText.getText().toString());
        if (selectedProvince == null || selectedCity == null) {
            loadingDialog.dismiss();
            MafConfig.getInstance().showToast("请补充地区信息");
            return;
        }
        int province = selectedProvince.getProvinceId();
        int city = selectedCity.getCityID();

        postBasicInfo(email, degree, marital, province, city);
    }

    /**
     * On error code 0 the progress screen starts and the host activity finishes. Otherwise the
     * server's ResultMessage is shown, and if the reply cannot be parsed a fixed message appears
     * instead.
     */
    private void postBasicInfo(String email, int degree, int marital, int province, int city) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserId", PrefsUtil.getString(getActivity(), "userid"));
        params.put("Email", email);
        params.put("Education", String.valueOf(degree));
        params.put("Marriage", String.valueOf(marital));
        params.put("ProvinceId", String.valueOf(province));
        params.put("CityId", String.valueOf(city));
        loadingDialog.show(getActivity());
        apiClient.request(getActivity(), EsbSettings.getInstance().basicInfoUrl, params,
                new ResponseListener() {
                    @Override
                    public void onResult(int errorCode, String json) {
                        loadingDialog.dismiss();
                        if (errorCode == 0) {
                            // show wait interface
                            startActivity(new Intent(getActivity(), ProgressActivity.class));
                            getActivity().finish();
                        } else {
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                                String resultMessage = jsonObject.optString("ResultMessage", "网络请求异常，请稍后重试！");
                                Toast.makeText(getActivity(), resultMessage, Toast.LENGTH_LONG).show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(getActivity(), "网络请求异常，请稍后重试！", Toast.LENGTH_LONG).show();
                            }
                        }

                    }

                });
    }

    /**
     * Shows the loading dialog and sends an empty parameter map; the outcome is handled by the two
     * listener objects passed here.
     */
    final void submitOptionalInfo() {
        loadingDialog.show(getActivity());
        HashMap<String, String> params = new HashMap<String, String>();
        apiClient.requestWithErrorListener(getActivity(), EsbSettings.getInstance().optionalInfoUrl, params,
                new OptionalInfoSuccessListener(this), new OptionalInfoErrorListener(this));
    }

    final void startPolling() {
        PollingManager.getInstance().start(getActivity());
    }


    // 判断邮箱是否符合标准
    private boolean isValidEmail(String email) {
        // Empty or non-matching input shows a toast and returns false.
        if (TextUtils.isEmpty(email) || !email.matches(EMAIL_PATTERN)) {
            Toast.makeText(getActivity(), "请输入正确格式的邮箱地址！", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    private void setRegion(Province province, City city) {
        selectedProvince = province;
        selectedCity = city;
        // With no province both names become empty, and the formatted text is then four spaces,
        // which TextUtils.isEmpty does not count as empty.
        String provinceName = selectedProvince == null ? "" : province.getProvinceName();
        String cityName = selectedProvince == null ? "" : city.getCityName();
        provinceText.setText(String.format("%s    %s", provinceName, cityName));

        // for analysis
        if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
            Analytics.track(AnalysisEvent.create("wiz_info_basic", AnalysisEvent.Action.of(new String[]{"opt", "area"}), "地区选择-完成").withExtra(provinceName + "  " + cityName).build());
        }
    }

    /**
     * The region row is hidden while email, degree or marital status is empty. When it turns
     * visible, setRegion rewrites its text from the current choice.
     */
    final void updateProvinceRow() {
        boolean isDirty = false;
        isDirty = isDirty || TextUtils.isEmpty(emailEdit.getText().toString());
        isDirty = isDirty || TextUtils.isEmpty(degreeText.getText());
        isDirty = isDirty || TextUtils.isEmpty(maritalText.getText());
        if (isDirty) {
            provinceCityContainer.setVisibility(View.GONE);
        } else {
            if (provinceCityContainer.getVisibility() != View.VISIBLE) {
                provinceCityContainer.setVisibility(View.VISIBLE);
                setRegion(selectedProvince, selectedCity);
            } else {
                provinceCityContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The optional block follows the region text, and the wrapper is then recomputed from it.
     */
    final void updateOptionalOuterVisibility() {
        if (TextUtils.isEmpty(provinceText.getText())) {
            optionalOuterContainer.setVisibility(View.GONE);
        } else {
            optionalOuterContainer.setVisibility(View.VISIBLE);
        }
        updateOptionalContainer();
    }

    /**
     * The button is enabled only when all four texts are non-empty; one empty field disables it.
     */
    final void updateSubmitEnabled() {
        boolean isDirty = false;
        isDirty = isDirty || TextUtils.isEmpty(emailEdit.getText().toString());
        isDirty = isDirty || TextUtils.isEmpty(degreeText.getText());
        isDirty = isDirty || TextUtils.isEmpty(maritalText.getText());
        isDirty = isDirty || TextUtils.isEmpty(provinceText.getText());
        if (isDirty) {
            completeButton.setEnabled(false);
        } else {
            completeButton.setEnabled(true);
        }
    }

    @OnShowRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)
    void showLocationRationale(final PermissionRequest request) {
        // Continues the request at once without showing any explanation.
        request.proceed();
    }

    /**
     * One method handles grant, denial and never-ask-again, so it checks the permission again
     * first and returns unless it was granted.
     */
    @NeedsPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
    @OnNeverAskAgain(android.Manifest.permission.ACCESS_FINE_LOCATION)
    @OnPermissionDenied(android.Manifest.permission.ACCESS_FINE_LOCATION)
    void requestLocation() {
        if (PermissionChecker.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) {
            return;
        }

        Location location = getLastKnownLocation();
        // Needs both a fix and a network; otherwise nothing is requested and the region stays for
        // the user to pick.
        if (location != null && NetworkUtil.isNetworkAvailable(getActivity())) {
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            String requestUrl = EsbSettings.getInstance().geocoderUrl + "?location=" +
                    location.getLatitude() +
                    "," +
                    location.getLongitude() +
                    "&coord_type=gcj02&output=json&src=ExampleApp";
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseGeocodeResponse(response);
                }

                public void parseGeocodeResponse(String response) {
                    try {
                        // Expects result.addressComponent with province and city fields; any parse
                        // failure is ignored and leaves the region unchosen.
                        JSONObject resultContent = com.alibaba.fastjson.JSON.parseObject(response);
                        if (resultContent != null) {
                            JSONObject addressComponent = resultContent.getJSONObject("result").getJSONObject("addressComponent");

                            String locatedProvince = addressComponent.getString("province");
                            String locatedCity = addressComponent.getString("city");

                            loadRegionByPrefix(locatedProvince, locatedCity);
                        }
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            };

            StringRequest request = new StringRequest(StringRequest.Method.GET, requestUrl,
                    listener,
                    new GeocodeErrorListener(this));
            // A 10-second timeout with no retries, so a slow geocoder fails once and falls to the
            // error listener.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10 * 1000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        }
    }

    private void loadRegionByPrefix(String locatedProvince, String locatedCity) {
        // Both names must have at least two characters, since only the first two of each are
        // matched against the database.
        if (!TextUtils.isEmpty(locatedProvince) &&
                !TextUtils.isEmpty(locatedCity) &&
                locatedProvince.length() >= 2 &&
                locatedCity.length() >= 2) {
            String provinceName = locatedProvince.substring(0, 2);
            String cityName = locatedCity.substring(0, 2);
            // Opened lazily on first lookup and reused after that.
            if (database == null) {
                database = DaldeTecDBHelper.getInstance().openDatabase();
            }
            new ProvinceCityLookupTask(this, database, new ProvinceCityLookupCallback(this),
                    provinceName, cityName)
                    .execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A listener still waiting for a first network fix stops with the page.
        ((LocationManager) AppContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        DaldeTecDBHelper.closeDatabase(database);
    }

    // returns null when no location is available
    private Location getLastKnownLocation() {
        // Uses the last GPS fix when GPS is enabled and one exists. Otherwise it registers network
        // updates at 1000 ms and 0 m, which onDestroy removes, and returns the last network fix,
        // possibly null. Any exception, such as a missing permission, returns null.
        Location location = null;
        try {
            LocationManager manager = (LocationManager) AppContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean containGps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (containGps) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    //使用网络定位，获取纬度，经度
                    manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
                            locationListener);
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    return location;
                }
                return location;

            } else {
                //使用网络定位，获取纬度，经度
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
                        locationListener);
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception ex) {
            return null;
        }

        return location;
    }

    /**
     * Six fixed labels map to codes 1 to 6 in the order checked; any other text, including empty,
     * gives -1.
     */
    private int educationCode(String degree) {
        if (degree.equals("研究生及以上")) {
            return 1;
        }
        if (degree.equals("本科")) {
            return 2;
        }
        if (degree.equals("大专")) {
            return 3;
        }
        if (degree.equals("高中")) {
            return 4;
        }
        if (degree.equals("中专")) {
            return 5;
        }
        if (degree.equals("初中及以下")) {
            return 6;
        }
        return -1;
    }

    /**
     * Three labels map to 1, 2 and 5; anything else, including empty, gives -1.
     */
    private int maritalCode(String marital) {
        if (marital.equals("未婚")) {
            return 1;
        }
        if (marital.equals("已婚")) {
            return 2;
        }
        if (marital.equals("其他")) {
            return 5;
        }
        return -1;
    }
}
