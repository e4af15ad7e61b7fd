/*
 * Shows a bottom-anchored dialog where the user picks a province and then one of its cities, with
 * the two lists laid side by side in a horizontal scroller that moves one panel width between the
 * steps. Both lists are filled by background queries on a database opened in onCreate and closed
 * in onDestroy; the tasks hold it weakly and drop results once it is gone or closed. Picking a
 * province loads its cities and scrolls to the city step. Picking a city hands both choices to the
 * target fragment's onActivityResult with RESULT_OK and dismisses, so the panel must be opened
 * through showPanel, which sets that target and request code.
 */
package com.daldetec.loan.framgment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldetec.loan.R;
import com.daldetec.loan.db.DaldeTecDBHelper;
import com.daldetec.loan.model.db.City;
import com.daldetec.loan.model.db.Province;
import com.daldetec.loan.utils.ScreenUtils;
import com.daldetec.maf.widget.LocationChooseList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LocationChoosePanel extends DialogFragment implements AdapterView.OnItemClickListener {
    HorizontalScrollView listScroller;

    LocationChooseList provinceList;
    LocationChooseList cityList;
    SQLiteDatabase database;
    int panelWidth;
    TextView titleView;
    Button previousButton;

    /**
     * Holds the scroller offset from onPause to onResume, so a panel brought back keeps the step
     * it was on.
     */
    int savedScrollX;
    /**
     * Kept on the fragment instance across view re-creation; when a choice is present,
     * onViewCreated resumes at the city step instead of starting over.
     */
    Province selectedProvince;
    City selectedCity;

    public static void showPanel(FragmentManager manager, Fragment host, int requestCode) {
        // Looks up the same tag that show uses, so a second call while a panel is already added
        // does nothing.
        if (manager.findFragmentByTag("LocationChoosePanel") == null) {
            LocationChoosePanel panel = new LocationChoosePanel();
            panel.setTargetFragment(host, requestCode);
            panel.show(manager, "LocationChoosePanel");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is created, so that it takes effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        ScreenUtils.init(getActivity());
        // Each list and the scroller are sized to the full screen width, so scrolling to
        // panelWidth shows exactly the second list.
        panelWidth = ScreenUtils.screenWidth;
        // This handle is shared by every query the panel starts and is closed in onDestroy.
        database = DaldeTecDBHelper.getInstance().openDatabase();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DaldeTecDBHelper.closeDatabase(database);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ppd_fragment_location_choose, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.ppd_dialog_anim_bottom);
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the scroll until after layout; before layout the child has no width, so
        // the offset could not be applied.
        listScroller.post(new Runnable() {
            @Override
            public void run() {
                listScroller.scrollTo(savedScrollX, 0);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        savedScrollX = listScroller.getScrollX();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 防止点击穿透
        view.setClickable(true);

        listScroller = (HorizontalScrollView) view.findViewById(R.id.list_container);
        // The scroller is square, one screen width on each side, and shows one list at a time.
        listScroller.setLayoutParams(new LinearLayout.LayoutParams(panelWidth, panelWidth));
        listScroller.setOnTouchListener(new PanelTouchListener(this));

        provinceList = (LocationChooseList) view.findViewById(R.id.province_list);
        cityList = (LocationChooseList) view.findViewById(R.id.city_list);
        setPanelWidth(provinceList);
        setPanelWidth(cityList);

        provinceList.setOnItemClickListener(this);
        cityList.setOnItemClickListener(this);

        titleView = (TextView) view.findViewById(R.id.title);
        previousButton = (Button) view.findViewById(R.id.previous_btn);
        previousButton.setOnClickListener(new PreviousClickListener(this));

        view.findViewById(R.id.cancel_btn).setOnClickListener(new CancelClickListener(this));

        // With no choices yet the flow starts at provinces; otherwise the cities of the kept
        // province are reloaded for the city step.
        if (selectedProvince == null && selectedCity == null) {
            showProvinceStep();
            loadProvinces(database, new ProvinceLoadCallback(this));
        } else {
            showCityStep();
            loadCities(database, selectedProvince.getProvinceId(), new RestoreCitiesCallback(this));
        }
    }

    private void setPanelWidth(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = panelWidth;
        view.setLayoutParams(lp);
    }

    /**
     * Each call starts a new task; its callback runs on the main thread from onPostExecute, and
     * only if the database is still open.
     */
    static void loadProvinces(SQLiteDatabase database, LocationQueryTask.ResultCallback<List<ProvinceItem>> callback) {
        new ProvinceQueryTask(database, callback).execute();
    }

    static void loadCities(SQLiteDatabase database, int provinceId, LocationQueryTask.ResultCallback<List<CityItem>> callback) {
        new CityQueryTask(database, callback, provinceId).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Lists are told apart by view id; any click not from the province list is taken as a city
        // choice.
        if (parent.getId() == R.id.province_list) {
            selectedProvince = (Province) provinceList.getItemValue(position);
            // The city query starts before the scroll, so the lists fill while the scroll
            // animates.
            loadCities(database, selectedProvince.getProvinceId(), new CityLoadCallback(this));
            showCityStep();
            return;
        }

        selectedCity = (City) cityList.getItemValue(position);
        Fragment host = getTargetFragment();
        // Without a target fragment the city is stored but the panel stays open.
        if (host != null) {
            Intent result = new Intent();
            result.putExtra("out_province", selectedProvince);
            result.putExtra("out_city", selectedCity);
            // Delivers directly to the target with the request code from showPanel;
            // dismissAllowingStateLoss still dismisses when the host state has already been saved.
            host.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
            dismissAllowingStateLoss();
        }
    }

    private void showCityStep() {
        titleView.setText("选择城市");
        previousButton.setVisibility(View.VISIBLE);
        // The city list is the second child, one panelWidth to the right.
        listScroller.smoothScrollTo(panelWidth, 0);
    }

    final void showProvinceStep() {
        titleView.setText("选择省份");
        previousButton.setVisibility(View.INVISIBLE);
        listScroller.smoothScrollTo(0, 0);
        // Going back clears the city choice and list, so cities of the previous province are not
        // shown; selectedProvince stays until a new province is clicked.
        selectedCity = null;
        cityList.clearItems();
    }

    /**
     * The database is held weakly, so a pending task does not keep it reachable. doInBackground
     * wraps the subclass query with a reference count, and onPostExecute delivers only while the
     * database is open.
     */
    abstract static class LocationQueryTask<T> extends AsyncTask<Object, Void, T> {
        private WeakReference<SQLiteDatabase> dbRef;
        private ResultCallback resultCallback;

        public LocationQueryTask(SQLiteDatabase database, ResultCallback<? extends T> resultCallback) {
            dbRef = new WeakReference<>(database);
            this.resultCallback = resultCallback;
        }

        @Override
        protected void onPostExecute(T result) {
            // The result is dropped if the database is no longer reachable or was closed.
            SQLiteDatabase database = dbRef.get();
            if (database == null || !database.isOpen()) {
                return;
            }
            resultCallback.onResult(result);
        }

        @Override
        protected final T doInBackground(Object... params) {
            SQLiteDatabase database = dbRef.get();
            if (database == null) {
                return getFallbackResult();
            }
            try {
                // Held while the query runs, so a close from the panel's onDestroy takes effect
                // only after it. A database already closed gives the fallback.
                database.acquireReference();
            } catch (IllegalStateException closed) {
                return getFallbackResult();
            }
            try {
                return queryInBackground(database);
            } finally {
                // Runs even when the query throws, so each acquire is matched by one release.
                database.releaseReference();
            }
        }

        /**
         * Runs on the worker thread while a reference to the database is held.
         */
        protected abstract T queryInBackground(SQLiteDatabase database);

        /**
         * Used when the database was already released or closed before the query ran. Subclasses
         * may override it.
         */
        protected T getFallbackResult() {
            return null;
        }

        public interface ResultCallback<T> {
            void onResult(T result);
        }
    }

    /**
     * Wraps a Province as a list item labeled with its province name; fromProvinces keeps the
     * input order, so three provinces give three items in the same sequence.
     */
    static class ProvinceItem extends LocationChooseList.Item<Province> {

        public ProvinceItem(Province value) {
            super(value);
        }

        @Override
        public String getLabel() {
            return getValue().getProvinceName();
        }

        public static List<ProvinceItem> fromProvinces(Collection<? extends Province> provinces) {
            List<ProvinceItem> result = new ArrayList<ProvinceItem>(provinces.size());
            for (Province province : provinces) {
                result.add(new ProvinceItem(province));
            }
            return result;
        }
    }

    /**
     * Same wrapper for City, labeled with the city name; fromCities keeps input order and size.
     */
    static class CityItem extends LocationChooseList.Item<City> {

        public CityItem(City value) {
            super(value);
        }

        @Override
        public String getLabel() {
            return getValue().getCityName();
        }

        public static List<CityItem> fromCities(Collection<? extends City> cities) {
            List<CityItem> result = new ArrayList<CityItem>(cities.size());
            for (City city : cities) {
                result.add(new CityItem(city));
            }
            return result;
        }
    }
}
