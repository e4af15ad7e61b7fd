/*
 * Builds the account screen: it inflates the layout, sends five buttons and the other-feature row
 * to one click handler, tints it with the theme color, and starts two asynchronous loads. The
 * coupon and other-feature rows first show the visibility saved in preferences.
 * OtherFeatureCallback later calls the same two setters, which save and apply the server's answer,
 * so the next visit starts from that state. onResume shows the stored name and mobile, or asks the
 * server for the profile when either is blank. Clicks open repayment, loan records, coupons, the
 * other-feature launcher, the dialer or a logout confirmation.
 */
package com.daldetec.loan.v3.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldetec.loan.R;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.utils.ThemeTintUtils;
import com.daldetec.loan.v3.ui.CouponActivity;
import com.daldetec.loan.v3.ui.LoanRecordActivity;
import com.daldetec.loan.v3.ui.RepaymentActivity;
import com.daldetec.loan.v3.ui.compat.OtherFeatureLauncher;
import com.daldetec.maf.utils.PrefsUtil;
import com.daldetec.maf.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户页面
 * 
 */
public class AccountFragment extends com.daldetec.loan.framgment.BaseFragment implements
		View.OnClickListener {

	TextView nameText;
	TextView mobileText;
	TextView amountText;
	TextView maxAmountText;
	private View couponContainer;
	private View otherFeatureContainer;
	UserStore userStore = UserStore.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.ppd_v3_fragment_account, null);

		view.findViewById(R.id.account_repayment_btn).setOnClickListener(this);
		view.findViewById(R.id.account_progress_btn).setOnClickListener(this);
		view.findViewById(R.id.account_coupon_btn).setOnClickListener(this);
		view.findViewById(R.id.account_call_btn).setOnClickListener(this);
		view.findViewById(R.id.exit_btn).setOnClickListener(this);

		nameText = (TextView)view.findViewById(R.id.account_name);
		mobileText = (TextView)view.findViewById(R.id.account_mobile);
		maxAmountText = (TextView)view.findViewById(R.id.account_maxamount);
		amountText = (TextView)view.findViewById(R.id.account_amount);
		couponContainer = view.findViewById(R.id.coupon_container);
		otherFeatureContainer = view.findViewById(R.id.other_feature_container);
		// The row is also a click target, and onClick routes it by its id to OtherFeatureLauncher.
		otherFeatureContainer.setOnClickListener(this);

		// applyThemeColor writes to maxAmountText, so it must run after that field is assigned
		// above.
		applyThemeColor(view);

		loadUserInfo();
		// Both setters touch couponContainer and otherFeatureContainer, so this must come after
		// they are found. It runs before loadFeatureStatus, so the saved state shows first and the
		// server's answer overwrites it.
		restoreToggles();
		loadFeatureStatus();

		return view;
	}

	private void applyThemeColor(View view) {
		String color = ThemeTintUtils.getPrimaryColor(view.getContext());
		// With no theme color nothing is tinted and the layout's own colors stay.
		if (!TextUtils.isEmpty(color)) {
			int parseColor = Color.parseColor(color);
			ThemeTintUtils.tintView(view.findViewById(R.id.profile_container), false);
			maxAmountText.setTextColor(parseColor);
			// Index 0 of getCompoundDrawables is the left drawable of each indicator text.
			ThemeTintUtils.tintDrawable(view.getContext(), ((TextView)view.findViewById(R.id.ind_1))
					.getCompoundDrawables()[0], false);
			ThemeTintUtils.tintDrawable(view.getContext(), ((TextView)view.findViewById(R.id.ind_2))
					.getCompoundDrawables()[0], false);
			ThemeTintUtils.tintDrawable(view.getContext(), ((TextView)view.findViewById(R.id.ind_3))
					.getCompoundDrawables()[0], false);
			ThemeTintUtils.tintDrawable(view.getContext(), ((TextView)view.findViewById(R.id.ind_4))
					.getCompoundDrawables()[0], false);
			ThemeTintUtils.tintDrawable(view.getContext(), ((TextView)view.findViewById(R.id.ind_5))
					.getCompoundDrawables()[0], false);
		}
	}

	private void loadUserInfo() {
		com.daldetec.loan.common.UserInfoLoader.getInstance().load(getActivity(), new AccountUserInfoCallback(this));
	}

	private void loadFeatureStatus() {
		String url = EsbSettings.getInstance().otherFeatureUrl;
		// The request carries no parameters, so the map is created with capacity 0.
		Map<String, String> mapData = new HashMap<>(0);
		esbClient.request(getActivity(), url, mapData, new OtherFeatureCallback(this));
	}

	// Show the last known visibility until the server answers
	private void restoreToggles() {
		setCouponVisible(PrefsUtil.getBoolean(getActivity().getApplicationContext(), "ui_coupon_status", false));
		setOtherFeatureVisible(PrefsUtil.getBoolean(getActivity().getApplicationContext(), "ui_other_feature", false));
	}

	/**
	 * Both the restore path and OtherFeatureCallback go through here, so the saved flag always
	 * matches what was last shown. It is package-private so the callback in this package can call
	 * it.
	 */
	void setCouponVisible(boolean visible) {
		PrefsUtil.putBoolean(getActivity().getApplicationContext(), "ui_coupon_status", visible);
		couponContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	void setOtherFeatureVisible(boolean visible) {
		PrefsUtil.putBoolean(getActivity().getApplicationContext(), "ui_other_feature", visible);
		otherFeatureContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();

		// onResume runs after onCreateView, so both text views exist here. A value of "  " trims
		// to "" and triggers fetchUserProfile; a name "Li" is shown as "Hi,Li".
		String name = userStore.getString("name").trim();
		String mobile = userStore.getString("mobile").trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)) {
			fetchUserProfile();
		} else {
			nameText.setText(String.format("Hi,%s", name));
			mobileText.setText(mobile);
		}

	}

	@Override
	public void onClick(View v) {
		// Each id is compared in turn, and a view whose id is not listed does nothing.
		if (v.getId() == R.id.account_repayment_btn) {
			startActivity(new Intent(getActivity(), RepaymentActivity.class));
		} else if (v.getId() == R.id.account_progress_btn) {
			startActivity(new Intent(getActivity(), LoanRecordActivity.class));
		} else if (v.getId() == R.id.account_coupon_btn) {
			startActivity(new Intent(getActivity(), CouponActivity.class));
		} else if (v.getId() == R.id.other_feature_container) {
			OtherFeatureLauncher.launch(getActivity());
		} else if (v.getId() == R.id.account_call_btn) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:4000000000"));
			startActivity(intent);
		} else if (v.getId() == R.id.exit_btn) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Logout is left to LogoutConfirmListener; the negative button has no listener, so it
			// only closes the dialog.
			builder.setPositiveButton("确定", new LogoutConfirmListener(this));
			builder.setNegativeButton("取消", null);
			builder.setMessage("是否退出登录?");
			builder.show();
		}
	}

	private void fetchUserProfile() {
		Map<String, String> paramMap = new HashMap<String, String>();
		// The user id kept in preferences is sent as "UserId", and the loading dialog is shown
		// before the request starts.
		String userId = PrefsUtil.getString(getActivity(), "userid");
		paramMap.put("UserId", userId);
		String url = EsbSettings.getInstance().userInfoUrl;
		loadingDialog.show(getActivity());
		esbClient.request(getActivity(), url, paramMap, new UserProfileCallback(this));
	}

}
