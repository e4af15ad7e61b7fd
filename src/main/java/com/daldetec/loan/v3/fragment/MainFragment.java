/*
 * Drives the borrowing home screen. onCreateView inflates the layout, gives three views one shared
 * MainClickListener, and tints them with the theme color. On each onResume while logged in, it
 * refreshes profile flags, manual-review status, user info and publish status, asking the server
 * only when stored values are not final. Status fields start at -1 (unknown), and handleClick
 * reads them, so the raise-limit and withdrawal actions do nothing until cityStatus is known. A
 * withdrawal passes the login, profile, city, review and amount checks, then calls
 * submitLoanCheck, whose PublishStatusCallback fills the publish fields and starts the auth flow.
 */
package com.daldetec.loan.v3.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetec.loan.R;
import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.listenter.LoginStateListener;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.ui.LoginActivity;
import com.daldetec.loan.utils.ThemeTintUtils;
import com.daldetec.loan.v2.ui.MarriageActivity;
import com.daldetec.loan.v2.ui.RealNameAuthenticationActivity;
import com.daldetec.loan.v2.ui.SelectCityActivity;
import com.daldetec.loan.v3.ui.compat.RaiseLimitLauncher;
import com.daldetec.maf.utils.UserStore;

import java.util.HashMap;

public class MainFragment extends com.daldetec.loan.framgment.BaseFragment {

	ImageView backgroundImage;
	View repaymentLayout;
	TextView userAmountText;
	TextView maxAmountText;
	TextView repaymentDateText;
	private View raisedButton;
	View withdrawalsView;
	TextView repaymentAmountText;
	TextView repaymentDateLabel;

	/**
	 * -1 until loadProfileStatus reads the store; handleClick returns silently while cityStatus is
	 * -1.
	 */
	int cityStatus = -1;
	int marriageStatus = -1;
	int idStatus = -1;

	int publishStatus = -1; // 是否上架1上架，0不能上架，-1网络错误

	String publishMessage;

	int bindStatus = -1;

	int photoStatus = -1;

	int faceAuthStatus = -1;

	int manualAuthStatus = -1;

	/**
	 * Starts at 0, and handleClick refuses a withdrawal with a message while this is 0 or below.
	 */
	double availableAmount = 0;

	UserStore userStore = UserStore.getInstance();

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ppd_v3_fragment_main_2, null);
		raisedButton = view.findViewById(R.id.main_raised);
		withdrawalsView = view.findViewById(R.id.main_withdrawals);
		ThemeTintUtils.tintView(withdrawalsView, true);

		userAmountText = (TextView)view.findViewById(R.id.main_user_amount);
		maxAmountText = (TextView)view.findViewById(R.id.max_amount);
		repaymentDateText = (TextView)view.findViewById(R.id.repayment_date);
		repaymentAmountText = (TextView)view.findViewById(R.id.repayment_amount);
		repaymentDateLabel = (TextView)view.findViewById(R.id.repayment_date_text);

		backgroundImage = (ImageView)view.findViewById(R.id.main_layout);

		repaymentLayout = view.findViewById(R.id.repayment_layout);

		// clickListener is declared further down, but field initializers run at construction,
		// before onCreateView, so it is already set here.
		repaymentLayout.setOnClickListener(clickListener);
		raisedButton.setOnClickListener(clickListener);
		withdrawalsView.setOnClickListener(clickListener);

		initTitleBar(view);

		view.findViewById(R.id.back_btn).setOnClickListener(new BackClickListener(this));

		String color = ThemeTintUtils.getPrimaryColor(view.getContext());
		if (!TextUtils.isEmpty(color)) {
			int parseColor = Color.parseColor(color);
			((TextView)view.findViewById(R.id.ind_amount)).setTextColor(parseColor);
			((Button)raisedButton).setTextColor(parseColor);
			userAmountText.setTextColor(parseColor);
			ThemeTintUtils.tintView(raisedButton, true);
		}

		return view;
	}

	@Override protected String getPageTitle() {
		return "速借宝";
	}

	private void loadPublishStatus() {

		String url = EsbSettings.getInstance().publishStatusUrl;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		ResponseListener listener = new PublishInfoCallback(this);
		loadingDialog.show(getActivity());
		ApiClient.getInstance().request(getActivity(), url, paramMap, listener);

	}

	View.OnClickListener clickListener = new MainClickListener(this);

	public void handleClick(View v) {
		if (v.getId() == R.id.main_raised) {
			// getActivity is null once the fragment is detached, so the click is dropped instead
			// of starting an Intent.
			if (getActivity() == null) {
				return;
			}
			if (appUtils.isLogin(getActivity())) {
				// checkProfileComplete may already have opened the ID or marriage screen when it
				// returns false.
				if (!checkProfileComplete()) {
					return;
				}
				if (cityStatus == -1) {
					return;
				}
				if (cityStatus == 0) {
					startActivity(new Intent(getActivity(), SelectCityActivity.class));
				} else {
					RaiseLimitLauncher.launch(getActivity());
				}
			} else {
				LoginActivity.start(getActivity());
			}
		} else if (v.getId() == R.id.main_withdrawals) {
			if (getActivity() == null) {
				return;
			}
			if (appUtils.isLogin(getActivity())) {
				if (!checkProfileComplete()) {
					return;
				}
				if (cityStatus == -1) {
					return;
				}
				if (cityStatus == 0) {
					startActivity(new Intent(getActivity(), SelectCityActivity.class));
					return;
				}

				// A manual review status of 2 blocks borrowing, with a message.
				if (manualAuthStatus == 2) {
					appUtils.showMessage("亲爱的用户您正在进行人工审核中，暂时无法借款");
					return;
				}

				if (availableAmount <= 0) {
					appUtils.showMessage("您当前额度不足");
					return;
				}

				submitLoanCheck();

			} else {
				LoginActivity.start(getActivity());
			}
		}
	}

	@Override public void onResume() {
		super.onResume();
		if (getActivity() == null) {
			return;
		}
		// When logged out nothing is reloaded, and the fields keep their last values.
		if (appUtils.isLogin(getActivity())) {
			loadProfileStatus();
			loadAuthStatus();
			loadUserStatus();
			loadPublishStatus();
		}
	}

	/**
	 * idStatus is checked before marriageStatus, so at most one screen opens per call.
	 */
	private Boolean checkProfileComplete() {
		// Returns true for every value other than 0, including -1 (unknown). For example, idStatus
		// 0 and marriageStatus 0 opens only the real-name screen and returns false.
		Boolean result = true;

		if (idStatus == 0) {
			result = false;
			Intent intent = new Intent(getActivity(), RealNameAuthenticationActivity.class);
			startActivity(intent);
		} else if (marriageStatus == 0) {
			result = false;
			Intent intent = new Intent(getActivity(), MarriageActivity.class);
			startActivity(intent);
		}

		return result;

	}

	private void loadProfileStatus() {

		cityStatus = userStore.getInt("hasCity");
		marriageStatus = userStore.getInt("hasMarriage");
		idStatus = userStore.getInt("hasId");

		// When all three stored flags are 1 the profile is complete, and the request is skipped.
		if (cityStatus == 1 && marriageStatus == 1 && idStatus == 1) {
			return;
		}

		String url = EsbSettings.getInstance().profileStatusUrl;

		HashMap<String, String> paramMap = new HashMap<String, String>();

		ResponseListener listener = new ProfileStatusCallback(this);

		// This overload also takes an error listener, ProfileStatusErrorListener, for a failed
		// request.
		esbClient.request(getActivity(), url, paramMap, listener, new ProfileStatusErrorListener(this));

	}

	private void submitLoanCheck() {

		String url = EsbSettings.getInstance().loanCheckUrl;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The loan-check answer goes to PublishStatusCallback through esbClient, while
		// loadPublishStatus uses PublishInfoCallback through ApiClient.
		ResponseListener listener = new PublishStatusCallback(this);
		loadingDialog.show(getActivity());
		esbClient.request(getActivity(), url, paramMap, listener);
	}

	private void loadUserStatus() {

		com.daldetec.loan.common.UserInfoLoader.getInstance().load(getActivity(), new UserStatusCallback(this));
	}

	private void loadAuthStatus() {

		manualAuthStatus = userStore.getInt("manuakky");
		// A stored status of 5 skips both the loading dialog and the request.
		if (manualAuthStatus == 5) {
			return;
		}

		loadingDialog.show(getActivity());
		String url = EsbSettings.getInstance().authStatusUrl;

		HashMap<String, String> paramMap = new HashMap<String, String>();

		ResponseListener listener = new AuthStatusCallback(this);

		esbClient.request(getActivity(), url, paramMap, listener, new AuthStatusErrorListener(this));

	}

	private LoginStateListener loginListener = new MainLoginListener(this);

}
