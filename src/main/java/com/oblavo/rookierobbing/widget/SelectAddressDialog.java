/*
 * Offers a province and city wheel picker inside a bottom-anchored Dialog. The constructor hides
 * wheels according to type and registers this object as listener. It fills the province wheel
 * either from the CityBean list (when mProvinces is null) or from the names passed in. A province
 * change refills the city wheel (list data only), and a city change records the city name. Confirm
 * reports ids and names through the callback when type is 2, and saves the wheel positions that
 * showDialog restores on the next opening.
 */
package com.oblavo.rookierobbing.widget;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.CityBean;
import com.oblavo.rookierobbing.widget.adapter.ArrayWheelAdapter;
import com.oblavo.rookierobbing.widget.myinterface.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAddressDialog implements View.OnClickListener,
		OnWheelChangedListener {
	/**
	 * 显示省份的文本框
	 */
	private WheelView mViewProvince;
	/**
	 * 显示城市的文本框
	 */
	private WheelView mViewCity; 
	/**
	 * 显示区县的文本框
	 */
	private WheelView mViewDistrict;
	/**
	 * 确定按钮
	 */
	private Button mBtnConfirm;
	private Button mBtnCancel;
	/**
	 * 选择地址对话框
	 */
	private Dialog overdialog;

	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/**
	 * key - 省 value - 市s
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * key -区
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/**
	 * key 简码 - 邮政编码
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	/**
	 * 地址查询的标记
	 */
	protected int mCurrentProviceNamePosition;
	protected int mCurrentCityNamePosition;
	protected int mCurrentDistrictNamePosition;

	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前区的名称
	 */
	protected String mCurrentDistrictName = "";
	/**
	 * 当前区的邮政编码
	 */
	protected String mCurrentZipCode = "";
	/**
	 * 用户选择数据的回调接口
	 */
	private SelectAddressInterface selectAdd;
	/**
	 * True when the caller passed province names. updateCities then only records the province and
	 * leaves the city wheel unchanged.
	 */
	private boolean isMyDatas;
	private Activity context;
	/**
	 * STYLE_ONE hides the city and district wheels, and STYLE_TWO hides only the district wheel.
	 * Confirm invokes the callback only for type 2.
	 */
	public static final int STYLE_ONE = 1;// 显示省
	public static final int STYLE_TWO = 2; // 显示省市
	public static final int STYLE_THREE = 3;// 显示省市区
	private int type;
	List<CityBean.DataBean> list = new ArrayList<>();

	/**
	 * When mProvinces is null, list must be non-null, because initProvinceDatas sizes its array
	 * from it. When mProvinces is given, it needs at least one element, because index 0 is read.
	 */
	public SelectAddressDialog(Activity context, int type, String[] mProvinces, List<CityBean.DataBean> list) {
		this.type = type;
		this.list = list;
		this.context = context;
		// 构造添加内容
		View view = View.inflate(context, R.layout.dialog_select_address, null);
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
		if (STYLE_TWO == type) {
			mViewDistrict.setVisibility(View.GONE);
		}
		if (STYLE_ONE == type) {
			mViewDistrict.setVisibility(View.GONE);
			mViewCity.setVisibility(View.GONE);
		}
		mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
		overdialog = new Dialog(context, R.style.dialog_lhp);
		overdialog.getWindow().setWindowAnimations(R.style.mystyle);
		overdialog.setContentView(view);
		overdialog.setCanceledOnTouchOutside(true);


		setUpListener();
		if (mProvinces == null) {
			setUpData();
			this.isMyDatas = false;
		} else {
			this.isMyDatas = true;
			this.mProvinceDatas = mProvinces;
			mCurrentProviceName = this.mProvinceDatas[0];
			mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context,
					mProvinceDatas));
			mViewProvince.setVisibleItems(7);
			mViewCity.setVisibleItems(7);
			mViewDistrict.setVisibleItems(7);
		}
	}

	/**
	 * 显示在底部
	 */
	public void showDialog() {
		if (overdialog!=null){
			if (mViewProvince!=null){
				mViewProvince.setCurrentItem(
						mCurrentProviceNamePosition);
			}
			if (mViewCity!=null){
			mViewCity.setCurrentItem(mCurrentCityNamePosition);
			}
			if (mViewDistrict!=null){
			mViewDistrict
					.setCurrentItem(mCurrentDistrictNamePosition);
			}
			// Wheels are first set back to the positions saved on the last confirm, which are all
			// 0 before any confirm, so scrolling that was cancelled is undone.
			overdialog.show();
			Window window = overdialog.getWindow();
			// Zero decor padding with MATCH_PARENT width and bottom gravity makes the sheet span
			// the full screen width along the bottom edge.
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setGravity(Gravity.BOTTOM);
			window.setAttributes(params);
		}

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// District wheel changes are ignored, so districtIndex stays 0.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		}
	}

	/**
	 * 根据当前城市下标更新选中的城市名称
	 */
	private void updateAreas() {
		// Looks up the city by the current province name. This relies on mCitisDatasMap holding an
		// array for that province, which initProvinceDatas builds only for list data.
		cityIndex = mViewCity.getCurrentItem();
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[cityIndex];
	}

	/**
	 * 当前选中的省、市、区下标
	 */
	private int provinceIndex, cityIndex, districtIndex;

	/**
	 * 根据省份更新城市
	 */
	private void updateCities() {
		 // provinceIndex indexes both mProvinceDatas and list, which line up by position.
		 provinceIndex = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[provinceIndex];
		if (!isMyDatas) {
			String[] cities = mCitisDatasMap.get(mCurrentProviceName);
			// A province without a map entry gets a single blank city, so the city wheel is never
			// left without items.
			if (cities == null) {
				cities = new String[] { "" };
			}
			mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context,
					cities));
			// Switching province resets the city wheel to its first entry, so the updateAreas call
			// below reads cityIndex 0.
			mViewCity.setCurrentItem(0);

			updateAreas();

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			// Cancel sends no callback and saves no positions.
			overdialog.cancel();
			break;
		case R.id.btn_confirm:
			// selectAdd must be set through setOnSelectorCallback before confirming, because it is
			// called without a null check. For example, provinceIndex 3 and cityIndex 1 report
			// list.get(3)'s id, its name, the id of its second child and that child's name.
			if (this.type == 2) {
				//省id，省名，市id，市名
               selectAdd.setAreaString(
                       list.get(provinceIndex).getId(),
						mCurrentProviceName,
                       list.get(provinceIndex).getChilds().get(cityIndex).getId(),
						mCurrentCityName);
			}

			// Positions are saved only here, so showDialog reopens on the last confirmed choice.
			mCurrentProviceNamePosition = provinceIndex;
			mCurrentCityNamePosition = cityIndex;
			mCurrentDistrictNamePosition = districtIndex;
			overdialog.cancel();
			break;
		default:
			break;
		}
	}

	private void showSelectedResult() {
		Toast.makeText(context, "当前选中:" + mCurrentProviceName + ","
				+ mCurrentCityName + "," + mCurrentDistrictName + ","
				+ mCurrentZipCode, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设置数据
	 */
	private void setUpData() {
		// Province names must exist before the adapter is built. updateCities then fills the city
		// wheel for province 0.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context,
				mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
	}

	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
		// 添加onclick事件
		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	/**
	 * <p>
	 * 方法名称: initProvinceDatas|描述: 根据省市列表初始化省市数据
	 * </p>
	 */
	protected void initProvinceDatas() {
		// Preset the first province and city names, so both are known before any wheel moves.
		if (list != null && !list.isEmpty()) {
			mCurrentProviceName = list.get(0).getName();
			List<CityBean.DataBean.ChildsBean> cityList = list.get(0).getChilds();
			if (cityList != null && !cityList.isEmpty()) {
				mCurrentCityName = cityList.get(0).getName();
			}
		}

		// For provinces A with cities x and y and B with city z, this builds the array [A, B] and
		// the map A to [x, y], B to [z]. Every child list must be non-null. Two provinces with the
		// same name share one map key, so the later city array replaces the earlier one.
		mProvinceDatas =new String[list.size()];
		for (int i=0; i< list.size();i++){
			// 遍历所有省的数据
			mProvinceDatas[i]= list.get(i).getName();
			List<CityBean.DataBean.ChildsBean> cityList = list.get(i).getChilds();
			String[] cityNames = new String[cityList.size()];
			for (int j=0; j< cityList.size();j++){
				cityNames[j] = cityList.get(j).getName();
			}
			// 以省的名称为key，该省下面所有城市为值放到Map中
			mCitisDatasMap.put(list.get(i).getName(),cityNames);
			Log.e("hshk",mCitisDatasMap.toString());
		}
	}

	public interface SelectAddressInterface {
		/**
		 * Receives the province id and name and the city id and name picked on confirm, in that
		 * order.
		 */
		public void setAreaString(String provinceId, String provinceName, String cityId, String cityName);
	}
	/**
	 * 设置回掉接口
	 */
	public void setOnSelectorCallback(SelectAddressInterface selectAddressInterface) {
		this.selectAdd = selectAddressInterface;
	}
}
