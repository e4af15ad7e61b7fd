/*
 * Shows a city picker: a list of all regions with letter group labels, a header row with the
 * current city and fixed hot cities, and a side letter bar that jumps the list. onCreate builds
 * everything in order. It warns on Android 8 and later when GPS is off, and starts PonyLocation
 * when requestLocationPermissions returns true. It also registers a receiver that refreshes the
 * current city on each location-change broadcast. Every pick, from the header or a list row, goes
 * through onSelected, which publishes the city, caches it, returns it with result code 5 and
 * finishes.
 */
package com.oblavo.rookierobbing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblavo.rookierobbing.PonyConfig;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.CityItemBean;
import com.oblavo.rookierobbing.utils.EventBusUtils;
import com.oblavo.rookierobbing.utils.SharePreferce;
import com.oblavo.rookierobbing.widget.LetterLocationView;
import com.oblavo.rookierobbing.widget.LocationDialog;
import com.oblavo.rookierobbing.widget.PonyLocation;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 所有省市列表，用ListView实现，显示快速索引
 */
public class LocationActivity extends BaseWithTopBarActivity{

	@Bind(R.id.list_view)
	ListView listView;
	@Bind(R.id.letter_tv)
	TextView letterHintView;
	@Bind(R.id.letter_location)
	LetterLocationView letterView;

	/**所有地区数据*/
	private List<CityItemBean> datas;
	/**
	 * Inflated once in onCreate and added as the list's first row; it holds the current-city text
	 * and the hot-city buttons.
	 */
	private View headerView;
	private TextView curCityTv;
	/**
	 * Reads datas directly, so datas must be assigned before the list draws any row.
	 */
	private CityAdapter adapter;
	private BroadcastReceiver receiver;
	private PonyLocation location;
	/**定位管理器使用Location_service获取*/
	private LocationManager lm;
	/**
	 * Built only when GPS is off on API 26 or later; it stays null otherwise.
	 */
	private LocationDialog dialog;
	private Handler handler = new Handler();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		ButterKnife.bind( this);

		setTitleText("位置选择");
		setLeftButtonIcon(R.mipmap.ic_bnt_back);
		setLeftText("返回");
		disableRightButton();
		/*定位服务的类别*/
		String service = Context.LOCATION_SERVICE;
		/*获取定位管理器的引用*/
		lm = (LocationManager) getSystemService(service);

		/*GPS未开启时*/
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
		}else if(Build.VERSION.SDK_INT>=26){		/*oreo版本及以上版本提醒用户打开定位*/


			{
				// Reached only when the GPS provider is disabled and the device runs API 26 or
				// later; below 26 no prompt is shown.
				dialog = new LocationDialog(this, null);
				dialog.initIsLocationStyle();
				// The confirm button opens the system location settings screen; this listener does
				// not close the dialog.
				dialog.setConfirmClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent= new Intent();
						intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);

					}
				});
				// Avoids showing the same dialog twice.
				if (!dialog.isShow()) {
					dialog.onShow();
				}

			}
		}
		location = PonyLocation.create(this);
		// Locating starts only when requestLocationPermissions returns true; otherwise the header
		// shows whatever current city PonyContext already holds.
		if(requestLocationPermissions()) location.start();

        /*获取所有地区*/
		datas = PonyContext.context().getRegion();

		/*获取定义的cityHeader顶部 文件*/
		headerView = getLayoutInflater().inflate(R.layout.header_listview, null);
		listView.addHeaderView(headerView);

		curCityTv = (TextView) headerView.findViewById(R.id.current_city_tv);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each hot-city id maps to a fixed city name looked up through queryRegion; if a
				// lookup returns null, onSelected ignores it and the screen stays open.
				switch (v.getId()) {
				case R.id.current_city_tv:
					onSelected(PonyContext.context().getCurrentCity());
					break;
				case R.id.hot_sh:
					onSelected(PonyContext.context().queryRegion("上海市"));
					break;
				case R.id.hot_bj:
					onSelected(PonyContext.context().queryRegion("北京市"));
					break;
				case R.id.hot_tj:
					onSelected(PonyContext.context().queryRegion("天津市"));
					break;
				case R.id.hot_cq:
					onSelected(PonyContext.context().queryRegion("重庆市"));
					break;
				case R.id.hot_xa:
					onSelected(PonyContext.context().queryRegion("西安市"));
					break;
				case R.id.hot_sz:
					onSelected(PonyContext.context().queryRegion("深圳市"));
					break;
				case R.id.hot_nj:
					onSelected(PonyContext.context().queryRegion("南京市"));
					break;
				case R.id.hot_gz:
					onSelected(PonyContext.context().queryRegion("广州市"));
					break;
				case R.id.hot_hz:
					onSelected(PonyContext.context().queryRegion("杭州市"));
					break;
				case R.id.hot_cd:
					onSelected(PonyContext.context().queryRegion("成都市"));
					break;
				case R.id.hot_wh:
					onSelected(PonyContext.context().queryRegion("武汉市"));
					break;
				case R.id.hot_all:
					// The nationwide choice is not looked up as a region, so a bean is built here
					// with only its display name filled in.
					CityItemBean bean = new CityItemBean("全国","","");
					onSelected(bean);
					break;

				default:
					break;
				}
			}
		};
		/*加载热点城市click事件*/
		headerView.findViewById(R.id.hot_all).setOnClickListener(listener);
		headerView.findViewById(R.id.hot_bj).setOnClickListener(listener);
		headerView.findViewById(R.id.hot_sh).setOnClickListener(listener);
		headerView.findViewById(R.id.hot_gz).setOnClickListener(listener);
		headerView.findViewById(R.id.hot_sz).setOnClickListener(listener);
		headerView.findViewById(R.id.hot_wh) .setOnClickListener(listener);
		headerView.findViewById(R.id.hot_tj).setOnClickListener(listener);
		headerView.findViewById(R.id.hot_xa).setOnClickListener(listener);
		headerView.findViewById(R.id.hot_nj).setOnClickListener(listener);
		headerView.findViewById(R.id.hot_hz).setOnClickListener(listener);
		headerView.findViewById(R.id.hot_cd).setOnClickListener(listener);
		headerView.findViewById(R.id.hot_cq).setOnClickListener(listener);
		// The current-city text shares the listener and picks whatever PonyContext reports as
		// current at click time, not the text on screen.
		curCityTv.setOnClickListener(listener);

		adapter = new CityAdapter(this);
		listView.setAdapter(adapter);

		/*首字母提示框*/
		letterView.setTextView(letterHintView);
		/*右侧字母选择点击事件，同时滚动到列表相关位置*/
		letterView.setOnTouchingLetterChangedListener(
				new LetterLocationView.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(final String s) {
						// Maps the touched letter to the first row whose pinyin starts with it,
						// then adds the header offset. For example, if the first "C" city is at
						// index 7, with the one header added above the list selects row 8. A
						// result of -1 means no city has that letter, so the list stays where it
						// is.
						int position = adapter.getPositionForSection(s.charAt(0));
						if(position != -1){
							/*列表位置包含顶部header*/
							listView.setSelection(position + listView.getHeaderViewsCount());
						}
					}
				});
		// Fills the header now; the receiver below repeats this whenever a location-change
		// broadcast arrives.
		loadCurrentCity();
		
		/*使用广播Receiver，监听定位位置变化后刷新当前城市*/
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Calls stop on PonyLocation as soon as a change broadcast arrives, then shows the
				// city PonyContext now holds as current.
				PonyLocation.create(mActivity).stop();
				loadCurrentCity();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(PonyConfig.ACTION_LOCATION_CHANGE);
		registerReceiver(receiver, filter);
	}

	/**
	 * Leaves the previous header text in place when no current city is known yet.
	 */
	private void loadCurrentCity() {
		final CityItemBean currentCity = PonyContext.context().getCurrentCity();
		if (null != currentCity) {
			curCityTv.setText(currentCity.getShortName());
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// This pairs with registerReceiver in onCreate. The receiver lives exactly as long as the
		// activity, and so does the locating it started.
		unregisterReceiver(receiver);
		location.stop();
	}

	/* 设置城市并返回 */
	private void onSelected(final CityItemBean item) {
		// A null item, such as a failed hot-city lookup, is ignored and the screen stays open.
		if (item != null) {
			// The city is passed on three ways: as a sticky event for subscribers that register
			// later, in the SharePreferce cache under city_id and city_name, and in the result
			// intent with code 5 for the caller.
			EventBusUtils.postSticky(item);
			SharePreferce.getInstance(LocationActivity.this).setCache("city_id",item.getCity_id());
			SharePreferce.getInstance(LocationActivity.this).setCache("city_name",item.getShortName());
			Intent intent = new Intent();
			intent.putExtra("city_id",item.getCity_id());
			intent.putExtra("city_name",item.getShortName());
			setResult(5,intent);
			finish();
			Log.e("bbbbbbb",item.getShortName());
		}
	}

	/*返回 item - view*/
	private class CityAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		public CityAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Treats missing region data as an empty list.
			return datas != null ? datas.size() : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public CityItemBean getItem(int position) {
			return datas.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final CityItemBean entity = getItem(position);
			ViewHolder holder = null;

			// Only newly inflated rows look up their two text views; recycled rows get them back
			// from the ViewHolder tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_city, null);
				holder = new ViewHolder();
				holder.mNameView = (TextView) convertView.findViewById(R.id.itemTitle);
				holder.mLetterView = (TextView) convertView.findViewById(R.id.itemLetter);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.mNameView.setText(entity.getShortName());
			/*首字母提示，若当前开头字母与前一个item字母一样就隐藏*/
			if (position == 0) {
				holder.mLetterView.setVisibility(View.VISIBLE);
				holder.mLetterView.setText(entity.getIndexChar());
			} else {
				// Compares with the previous row's index char. With index chars A, A, B, rows 0
				// and 2 show their letter and row 1 hides it. Both branches set the visibility,
				// because a recycled view keeps its last state.
				String lastChar = getItem(position - 1).getIndexChar();
				if (entity.getIndexChar().equals(lastChar)) {
					holder.mLetterView.setVisibility(View.GONE);
				} else {
					holder.mLetterView.setVisibility(View.VISIBLE);
					holder.mLetterView.setText(entity.getIndexChar());
				}
			}
			/*监听item的点击-选中该地区*/
			holder.mNameView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onSelected(entity);
				}
			});

			return convertView;
		}

		public final class ViewHolder {
			public TextView mNameView;
			public TextView mLetterView;
		}

		/*返回字符c的位置*/
		public int getPositionForSection(int c)
		{
			// Scans linearly and compares the upper-cased first pinyin letter with c. Items with
			// empty pinyin are skipped, since charAt(0) would throw. Returns the first matching
			// index without the header offset, or -1.
			for (int i = 0; i < getCount(); i++) {
				if(!getItem(i).getPinYin().equals("")) {
					String sortStr = getItem(i).getPinYin().toUpperCase();
					char firstLetter = sortStr.charAt(0);
					if (firstLetter == c) {
						return i;
					}
				}
			}

			return -1;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Paired with the call in onPause so the Umeng analytics agent can track this page's
        // session.
        MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}
	@Subscribe
	public void subscribe(Object o) {
	}
}
