/*
 * Reuses the address-picker layout with its third wheel hidden, fills the first wheel from the
 * list names and refills the second wheel whenever the first one changes. The confirmed positions
 * are the only state kept between shows, and the callback is told only on confirm.
 */
package com.oblavo.rookierobbing.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.ChooseBean;
import com.oblavo.rookierobbing.widget.adapter.ArrayWheelAdapter;
import com.oblavo.rookierobbing.widget.myinterface.OnWheelChangedListener;

import java.util.List;

/**
 * Bottom sheet with two linked wheels built like SelectAddressDialog: the first lists the
 * ChooseBean names (e.g. start hours), the second the children of the chosen one (end hours).
 * Confirm reports (first index, first name, second index, second name).
 */
public class SelectLinkageDialog implements View.OnClickListener, OnWheelChangedListener {
	private final WheelView mViewFirst;
	private final WheelView mViewSecond;
	private final Dialog overdialog;
	private final List<ChooseBean> list;
	private final String[] mFirstDatas;
	private SelectAddressInterface selectAdd;
	/** Last confirmed positions, restored by showDialog. */
	private int mFirstPosition, mSecondPosition;

	/**
	 * type and provinces are kept for the SelectAddressDialog form: the wheels always come from
	 * list, which must hold at least one entry with a non-empty child list.
	 */
	public SelectLinkageDialog(Activity context, int type, String[] provinces, List<ChooseBean> list) {
		this.list = list;
		View view = View.inflate(context, R.layout.dialog_select_address, null);
		mViewFirst = (WheelView) view.findViewById(R.id.id_province);
		mViewSecond = (WheelView) view.findViewById(R.id.id_city);
		// Only two wheels are used, so the district wheel is removed from the layout.
		view.findViewById(R.id.id_district).setVisibility(View.GONE);
		view.findViewById(R.id.btn_confirm).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		overdialog = new Dialog(context, R.style.dialog_lhp);
		overdialog.getWindow().setWindowAnimations(R.style.mystyle);
		overdialog.setContentView(view);
		overdialog.setCanceledOnTouchOutside(true);

		mFirstDatas = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			mFirstDatas[i] = list.get(i).getName();
		}
		mViewFirst.setViewAdapter(new ArrayWheelAdapter<String>(context, mFirstDatas));
		mViewFirst.setVisibleItems(7);
		mViewSecond.setVisibleItems(7);
		// Without this call the second wheel would stay empty until the first wheel changes for
		// the first time.
		updateSecond();
		mViewFirst.addChangingListener(this);
	}

	public void showDialog() {
		// Order matters: setting the first wheel may fire onChanged, which refills the second
		// wheel at item 0, so the second position is restored only afterwards.
		mViewFirst.setCurrentItem(mFirstPosition);
		mViewSecond.setCurrentItem(mSecondPosition);
		overdialog.show();
		Window window = overdialog.getWindow();
		// Zero decor padding and a MATCH_PARENT width let the sheet span the screen, pinned to the
		// bottom.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(params);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateSecond();
	}

	/** Fills the second wheel with the children of the first wheel's item, from the top. */
	private void updateSecond() {
		// The chosen entry's child list must not be null; an empty one leaves the second wheel
		// with no rows.
		List<ChooseBean.ChildsBean> childs = list.get(mViewFirst.getCurrentItem()).getChilds();
		String[] names = new String[childs.size()];
		for (int i = 0; i < childs.size(); i++) {
			names[i] = childs.get(i).getName();
		}
		mViewSecond.setViewAdapter(new ArrayWheelAdapter<String>(overdialog.getContext(), names));
		// Every change of the first wheel sends the second wheel back to its top item, since no
		// position is remembered per first item.
		mViewSecond.setCurrentItem(0);
	}

	@Override
	public void onClick(View view) {
		// Cancel, or any other click, closes without saving, so the next showDialog returns to the
		// last confirmed positions.
		if (view.getId() == R.id.btn_confirm) {
			mFirstPosition = mViewFirst.getCurrentItem();
			mSecondPosition = mViewSecond.getCurrentItem();
			ChooseBean first = list.get(mFirstPosition);
			if (selectAdd != null) {
				// The indexes are sent as strings; e.g. confirming the third first item and the
				// first second item sends "2", its name, "0", its name.
				selectAdd.setAreaString(String.valueOf(mFirstPosition), first.getName(),
						String.valueOf(mSecondPosition), first.getChilds().get(mSecondPosition).getName());
			}
		}
		overdialog.cancel();
	}

	public interface SelectAddressInterface {
		void setAreaString(String firstIndex, String firstName, String secondIndex, String secondName);
	}

	public void setOnSelectorCallback(SelectAddressInterface selectAddressInterface) {
		this.selectAdd = selectAddressInterface;
	}
}
