/*
 * Lets a user turn push notifications on or off, pick notification tags and a receiving hour
 * range, and save them to the server. onCreate reads the user bean from the intent, shows its
 * saved time range, starts fetching the saved tags and wires the on/off switch. When that fetch
 * succeeds, getNoticeDatas hands the saved tags to getPushCode, which highlights them and only
 * then attaches the click listeners. The list label holds one slot per tag, either its code or
 * "no", and onClick keeps it in step with the stateN flags and the tag colors. Saving joins the
 * slots that are not "no" and posts them, together with the time range, through commitTag.
 */
package com.oblavo.rookierobbing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.ChooseBean;
import com.oblavo.rookierobbing.bean.NoticeBean;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.widget.SelectLinkageDialog;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPushActivity extends BaseWithTopBarActivity implements View.OnClickListener {
	/**
	 * Found by the same id as selectTime, so both fields point at one view; the click listener is
	 * set on this one.
	 */
	private TextView select_time;
	private UserBeans user;
	private NoticeBean noticeBean;
	/**
	 * The eight tag views; tagN pairs with stateN and with slot N-1 of label.
	 */
	private TextView tag1, tag2, tag3, tag4, tag5, tag6, tag7, tag8;
	private boolean state1, state2, state3, state4, state5, state6, state7, state8;
	/**
	 * Scratch list that getPushCode fills with the tag codes also present in tagList.
	 */
	private ArrayList<String> comm = new ArrayList<>();
	/**
	 * After getPushCode runs, slots 0 to 7 stand for tag1 to tag8 and each holds that tag's code
	 * when selected, or "no" when not.
	 */
	private ArrayList<String> label = new ArrayList<>();
	private Button bnt_save;
	private SweetAlertDialog dialog;
	/**
	 * Tag codes parsed from the server's saved rule; stays empty until getNoticeDatas succeeds.
	 */
	private List<String> tagList = new ArrayList<String>();
	/**
	 * User passed in the "user_bean" extra; commitTag takes the user id from it.
	 */
	private UserBeans bean;
	/**
	 * 推送开关
	 */
	@Bind(R.id.btn_notice)
	ToggleButton btnNotice;
	/**
	 * 开启条件
	 */
	@Bind(R.id.layout_condition)
	LinearLayout layoutCondition;
	/**
	 * One entry per start hour, 00:00 to 23:00, each carrying the end hours allowed after it;
	 * given to the time dialog.
	 */
	private List<ChooseBean> timeData;
	private SelectLinkageDialog timeDialog;
	private String time = "";
	/**
	 * Both hold "HH:00:00" once a range is known; an empty mStartTime means no range yet, and
	 * saving is refused.
	 */
	private String mStartTime = "";
	private String mEndTime = "";
	@Bind(R.id.select_time)
	TextView selectTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settiing_push);
		// Must run before selectTime, btnNotice and layoutCondition are used below, or they are
		// still null.
		ButterKnife.bind(this);
		timeData = new ArrayList<>();
		setTitleText("通知设置");
		setLeftButtonIcon(R.mipmap.ic_bnt_back);
		setLeftText("返回");
		// Without this extra, nothing is fetched, and the tag and save listeners are never
		// attached.
		bean = (UserBeans) getIntent().getSerializableExtra("user_bean");
		if (bean != null) {
			dialog = new SweetAlertDialog(this);
			dialog.setTitleText("请稍候...");
			dialog.show();
			// "0" or empty means no saved range. Example: "08:00:00,22:00:00" splits into two
			// parts; each drops its last three characters to give "08:00~22:00", and ":00" is then
			// added back for mStartTime and mEndTime.
			if (!bean.getPush_rule_time().isEmpty() && !"0".equals(bean.getPush_rule_time())) {
				String[] split = bean.getPush_rule_time().split(",");
				String startTime = split[0].substring(0, split[0].length() - 3);
				String endTime = split[1].substring(0, split[1].length() - 3);
				selectTime.setText(startTime + "~" + endTime);
				mStartTime = startTime+":00";
				mEndTime = endTime+":00";
				selectTime.setTextColor(getResources().getColor(R.color.col_normal));
			}
			// Asynchronous; the progress dialog shown above is cancelled in this request's
			// callback.
			getNoticeDatas(bean.getUserid());
			// "2" means off and hides the conditions; "1" means on and shows them. Any other value
			// leaves the switch and layout as inflated.
			if ("2".equals(bean.getWechat_push())) {
				btnNotice.setChecked(false);
				layoutCondition.setVisibility(View.GONE);
			} else if ("1".equals(bean.getWechat_push())) {
				btnNotice.setChecked(true);
				layoutCondition.setVisibility(View.VISIBLE);
			}
			// Set after the initial setChecked calls, so restoring the saved state sends no
			// request.
			btnNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					//判断ToggleButton 是否点击
					if (!buttonView.isPressed()) {
						// Only changes made by the user's touch reach the server; changes made in
						// code stop here.
						return;
					}
					dialog = new SweetAlertDialog(SettingPushActivity.this);
					dialog.setTitleText("请稍候...");
					dialog.show();
					if (isChecked) {
						getTurnNoticeState("1");
						layoutCondition.setVisibility(View.VISIBLE);
					} else {
						getTurnNoticeState("2");
						layoutCondition.setVisibility(View.GONE);
					}
				}
			});
		}

		select_time = (TextView) findViewById(R.id.select_time);
		tag1 = (TextView) findViewById(R.id.tag1);
		tag2 = (TextView) findViewById(R.id.tag2);
		tag3 = (TextView) findViewById(R.id.tag3);
		tag4 = (TextView) findViewById(R.id.tag4);
		tag5 = (TextView) findViewById(R.id.tag5);
		tag6 = (TextView) findViewById(R.id.tag6);
		tag7 = (TextView) findViewById(R.id.tag7);
		tag8 = (TextView) findViewById(R.id.tag8);
		bnt_save = (Button) findViewById(R.id.bnt_save);
		// For start hour i, the end hours are i+1 to 23, with zero-padded values below 10. For
		// example, i=8 gives "08:00" with ends "09:00" to "23:00", and i=22 gives the single end
		// "23:00".
		for (int i = 0; i < 24; i++) {
			List<ChooseBean.ChildsBean> dataChild = new ArrayList<>();
			for (int j=i+1;j<24;j++){
				if (j<10){
					dataChild.add(new ChooseBean.ChildsBean("0"+j+":00"));
				}else {
					dataChild.add(new ChooseBean.ChildsBean(j+":00"));
				}
			}
			if (i<10){
				timeData.add(new ChooseBean("0"+i+":00", dataChild));
			}else {
				// Hour 23 has no later hour in the loop, so "00:00" is its only end.
				if (i==23){
					//下一值小于首值
					dataChild.add(new ChooseBean.ChildsBean("00:00"));
				}
				timeData.add(new ChooseBean(i+":00", dataChild));
			}
		}
	}

	/**
	 * Posts the new switch value for the user held by PonyContext, not the intent bean. The switch
	 * and layout have already changed by the time the reply arrives, and an error or non-zero
	 * status only shows a message.
	 */
	private void getTurnNoticeState(final String wechat) {
		UserBeans userBeans = PonyContext.context().getUser();
		OkHttpUtils.post().url(Network.netWorks)
				.headers(HeaderParams.setWechat(userBeans.getUserid(), wechat))
				.params(Params.setWechat(userBeans.getUserid(), wechat))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				showTxt("网络错误");
				dialog.cancel();
			}

			@Override
			public void onResponse(String response, int id) {
				dialog.cancel();
				try {
					JSONObject object = new JSONObject(response);
					String status = object.getString("status");
					String msg = object.getString("msg");
					if ("0".equals(status)) {
						Intent intent = new Intent();
						// Result code 7 tells the caller that the setting changed; the activity
						// stays open.
						setResult(7, intent);
					} else {
						showTxt(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the user's saved notification rule. On status "0" it parses data into noticeBean and
	 * passes the tag codes to getPushCode, so tag highlighting and click handling depend on this
	 * call succeeding.
	 */
	private void getNoticeDatas(String userId) {
		OkHttpUtils.post().url(Network.netWorks)
				.headers(HeaderParams.appUser(userId))
				.params(Params.appUser(userId))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dialog.cancel();
				showTxt("网络错误");
			}

			@Override
			public void onResponse(String response, int id) {
				dialog.cancel();
				try {
					JSONObject object = new JSONObject(response);
					String status = object.getString("status");
					String msg = object.getString("msg");
					String data = object.getString("data");
					if (status.equals("0")) {
						Gson gson = new Gson();
						noticeBean = gson.fromJson(data, new TypeToken<NoticeBean>() {
						}.getType());
						// Spaces are removed before splitting, so "114, 98" becomes ["114","98"]
						// and matches the codes in label.
						String[] split = noticeBean.getPush_rule().replace(" ", "").split(",");
						tagList = Arrays.asList(split);
						getPushCode();
					} else {
						showTxt(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Appends the eight tag codes to label in tag order and intersects them with tagList to learn
	 * which are saved. It then rewrites each slot to its code or "no", highlights the saved tags,
	 * and finally attaches every click listener.
	 */
	private void getPushCode() {
		label.add("-1");
		label.add("114");
		label.add("120");
		label.add("98");
		label.add("103");
		label.add("127");
		label.add("108");
		label.add("145");
		comm.clear();
		comm.addAll(label);
		// retainAll keeps only the entries of comm that tagList also contains. With tagList
		// ["114","98"], comm becomes ["114","98"].
		comm.retainAll(tagList);
		if (comm.contains("-1")) {
			tag1.setBackgroundResource(R.drawable.bg_item_param_pre);
			tag1.setTextColor(Color.parseColor("#ffffff"));
			label.set(0, "-1");
			state1 = true;
		} else {
			label.set(0, "no");
		}
		if (comm.contains("114")) {
			tag2.setBackgroundResource(R.drawable.bg_item_param_pre);
			tag2.setTextColor(Color.parseColor("#ffffff"));
			label.set(1, "114");
			state2 = true;
		} else {
			label.set(1, "no");
		}
		if (comm.contains("120")) {
			tag3.setBackgroundResource(R.drawable.bg_item_param_pre);
			tag3.setTextColor(Color.parseColor("#ffffff"));
			label.set(2, "120");
			state3 = true;
		} else {
			label.set(2, "no");
		}
		if (comm.contains("98")) {
			tag4.setBackgroundResource(R.drawable.bg_item_param_pre);
			tag4.setTextColor(Color.parseColor("#ffffff"));
			label.set(3, "98");
			state4 = true;
		} else {
			label.set(3, "no");
		}
		if (comm.contains("103")) {
			tag5.setBackgroundResource(R.drawable.bg_item_param_pre);
			tag5.setTextColor(Color.parseColor("#ffffff"));
			label.set(4, "103");
			state5 = true;
		} else {
			label.set(4, "no");
		}
		if (comm.contains("127")) {
			tag6.setBackgroundResource(R.drawable.bg_item_param_pre);
			tag6.setTextColor(Color.parseColor("#ffffff"));
			label.set(5, "127");
			state6 = true;
		} else {
			label.set(5, "no");
		}
		if (comm.contains("108")) {
			tag7.setBackgroundResource(R.drawable.bg_item_param_pre);
			tag7.setTextColor(Color.parseColor("#ffffff"));
			label.set(6, "108");
			state7 = true;
		} else {
			label.set(6, "no");
		}
		if (comm.contains("145")) {
			tag8.setBackgroundResource(R.drawable.bg_item_param_pre);
			tag8.setTextColor(Color.parseColor("#ffffff"));
			label.set(7, "145");
			state8 = true;
		} else {
			label.set(7, "no");
		}
		// Listeners are attached only here, so taps on tags, the time field or save do nothing
		// until the saved rule has loaded.
		tag1.setOnClickListener(this);
		tag2.setOnClickListener(this);
		tag3.setOnClickListener(this);
		tag4.setOnClickListener(this);
		tag5.setOnClickListener(this);
		tag6.setOnClickListener(this);
		tag7.setOnClickListener(this);
		tag8.setOnClickListener(this);
		select_time.setOnClickListener(this);
		bnt_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// tag1 excludes all others: selecting it clears tags 2 to 8 and sets their slots to
			// "no". Tapping it again only deselects it.
			case R.id.tag1:
				if (state1) {
					label.set(0, "no");
					tag1.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag1.setTextColor(Color.parseColor("#999999"));
					state1 = false;
				} else {
					label.set(0, "-1");
					tag1.setBackgroundResource(R.drawable.bg_item_param_pre);
					tag1.setTextColor(Color.parseColor("#ffffff"));
					state1 = true;
					state2 = false;
					state3 = false;
					state4 = false;
					state5 = false;
					state6 = false;
					state7 = false;
					state8 = false;

					label.set(1, "no");
					tag2.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag2.setTextColor(Color.parseColor("#999999"));

					label.set(2, "no");
					tag3.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag3.setTextColor(Color.parseColor("#999999"));

					label.set(3, "no");
					tag4.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag4.setTextColor(Color.parseColor("#999999"));

					label.set(4, "no");
					tag5.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag5.setTextColor(Color.parseColor("#999999"));

					label.set(5, "no");
					tag6.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag6.setTextColor(Color.parseColor("#999999"));

					label.set(6, "no");
					tag7.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag7.setTextColor(Color.parseColor("#999999"));

					label.set(7, "no");
					tag8.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag8.setTextColor(Color.parseColor("#999999"));
				}
				break;
			case R.id.tag2:
				// This and each of tags 3 to 8 toggle their own slot independently, but selecting
				// one deselects tag1 and sets slot 0 to "no".
				if (state2) {
					label.set(1, "no");
					tag2.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag2.setTextColor(Color.parseColor("#999999"));
					state2 = false;
				} else {
					label.set(1, "114");
					tag2.setBackgroundResource(R.drawable.bg_item_param_pre);
					tag2.setTextColor(Color.parseColor("#ffffff"));
					label.set(0, "no");
					state2 = true;
					tag1.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag1.setTextColor(Color.parseColor("#999999"));
					state1 = false;
				}
				break;
			case R.id.tag3:
				if (state3) {
					label.set(2, "no");
					tag3.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag3.setTextColor(Color.parseColor("#999999"));
					state3 = false;
				} else {
					label.set(2, "120");
					tag3.setBackgroundResource(R.drawable.bg_item_param_pre);
					tag3.setTextColor(Color.parseColor("#ffffff"));
					label.set(0, "no");
					state3 = true;
					tag1.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag1.setTextColor(Color.parseColor("#999999"));
					state1 = false;
				}
				break;
			case R.id.tag4:
				if (state4) {
					label.set(3, "no");
					tag4.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag4.setTextColor(Color.parseColor("#999999"));
					state4 = false;
				} else {
					label.set(3, "98");
					tag4.setBackgroundResource(R.drawable.bg_item_param_pre);
					tag4.setTextColor(Color.parseColor("#ffffff"));
					label.set(0, "no");
					state4 = true;
					tag1.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag1.setTextColor(Color.parseColor("#999999"));
					state1 = false;
				}
				break;
			case R.id.tag5:
				if (state5) {
					label.set(4, "no");
					tag5.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag5.setTextColor(Color.parseColor("#999999"));
					state5 = false;
				} else {
					label.set(4, "103");
					tag5.setBackgroundResource(R.drawable.bg_item_param_pre);
					tag5.setTextColor(Color.parseColor("#ffffff"));
					label.set(0, "no");
					state5 = true;
					tag1.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag1.setTextColor(Color.parseColor("#999999"));
					state1 = false;
				}
				break;
			case R.id.tag6:
				if (state6) {
					label.set(5, "no");
					tag6.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag6.setTextColor(Color.parseColor("#999999"));
					state6 = false;
				} else {
					label.set(5, "127");
					tag6.setBackgroundResource(R.drawable.bg_item_param_pre);
					tag6.setTextColor(Color.parseColor("#ffffff"));
					label.set(0, "no");
					state6 = true;
					tag1.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag1.setTextColor(Color.parseColor("#999999"));
					state1 = false;
				}
				break;
			case R.id.tag7:
				if (state7) {
					label.set(6, "no");
					tag7.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag7.setTextColor(Color.parseColor("#999999"));
					state7 = false;
				} else {
					label.set(6, "108");
					tag7.setBackgroundResource(R.drawable.bg_item_param_pre);
					tag7.setTextColor(Color.parseColor("#ffffff"));
					label.set(0, "no");
					state7 = true;
					tag1.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag1.setTextColor(Color.parseColor("#999999"));
					state1 = false;
				}
				break;
			case R.id.tag8:
				if (state8) {
					label.set(7, "no");
					tag8.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag8.setTextColor(Color.parseColor("#999999"));
					state8 = false;
				} else {
					label.set(7, "145");
					tag8.setBackgroundResource(R.drawable.bg_item_param_pre);
					tag8.setTextColor(Color.parseColor("#ffffff"));
					label.set(0, "no");
					state8 = true;
					tag1.setBackgroundResource(R.drawable.bg_item_param_nor);
					tag1.setTextColor(Color.parseColor("#999999"));
					state1 = false;
				}
				break;
			case R.id.select_time:
				// Built once on first tap and reused, so a later tap reopens the same picker.
				if (timeDialog == null) {
					timeDialog = new SelectLinkageDialog(this, 2, null, timeData);
					timeDialog.setOnSelectorCallback(new SelectLinkageDialog.SelectAddressInterface() {
						@Override
						public void setAreaString(String startIndex, String startHour, String endIndex, String endHour) {
							// ":00" is appended to the chosen start and end hours to
							// match the stored "HH:mm:ss" form.
							selectTime.setText(startHour + " ~" + endHour);
							selectTime.setTextColor(getResources().getColor(R.color.col_normal));
							mStartTime = startHour+":00";
							mEndTime = endHour+":00";
						}
					});
				}
				timeDialog.showDialog();
				break;
			case R.id.bnt_save:
				// Saving needs a time range, either restored in onCreate or picked in the dialog.
				if (mStartTime.isEmpty()) {
					showTxt("请选择接收时段");
					return;
				}
				//移除集合的"no"
				ArrayList<String> push_list = new ArrayList<>();
				// Example: label ["no","114","no","98","no","no","no","no"] gives push_list
				// ["114","98"], whose string "[114, 98]" becomes "114, 98" and then "114,98".
				for (int i = 0; i < label.size(); i++) {
					if (!label.get(i).equals("no")) {
						push_list.add(label.get(i));
					}
				}
				String result = push_list.toString().replace("[", "").replace("]", "");
				String time = result.replace(" ", "");
				// Empty when no tag is selected; removing spaces cannot turn a non-empty result
				// into an empty one, so checking result is enough.
				if (result.isEmpty()) {
					Toast.makeText(this, "提交内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					dialog = new SweetAlertDialog(this);
					dialog.setTitleText("请稍候...");
					dialog.show();
					// The time range is sent as "start,end", for example "08:00:00,22:00:00", the
					// same form onCreate parses.
					commitTag(time,mStartTime+","+mEndTime);
				}
				break;
		}
	}

	/**
	 * Posts the joined tag codes and time range for the intent bean's user. On status "0" it
	 * returns result code 7 and closes; otherwise it shows the server message and stays open.
	 */
	private void commitTag(String push_rule, String push_rule_time) {
		OkHttpUtils.post().url(Network.netWorks)
				.headers(HeaderParams.pushRule(bean.getUserid(), push_rule, push_rule_time))
				.params(Params.pushRule(bean.getUserid(), push_rule, push_rule_time))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// Every request shows a fresh dialog in the shared field first, and its callback
				// cancels whichever dialog that field holds.
				dialog.cancel();
				showTxt("网络错误！");

			}

			@Override
			public void onResponse(String response, int id) {
				dialog.cancel();
				try {
					JSONObject object = new JSONObject(response);
					String status = object.getString("status");
					String msg = object.getString("msg");
					if (status.equals("0")) {
						showTxt("保存成功");
						Intent intent = new Intent();
						setResult(7, intent);
						finish();
					} else {
						showTxt(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tells the Umeng analytics agent that this page has resumed; onPause reports the matching
		// pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
