/*
 * A two-level picker on one list and one adapter. showProvinces loads all provinces from the local
 * database, a tap loads that province's cities into the same adapter, and a tap on a city posts
 * both ids and names to cityUrl. The cities field tells the two levels apart: null means provinces
 * are shown, and onItemClick and onBackPressed both branch on it. Back from the city level returns
 * to provinces instead of leaving.
 */
package com.daldetec.loan.v2.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.R;
import com.daldetec.loan.db.DaldeTecDBHelper;
import com.daldetec.loan.model.db.City;
import com.daldetec.loan.model.db.Province;
import com.daldetec.loan.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * City step: a province, then one of its cities, from the bundled region database; the city is
 * sent to cityUrl.
 */
public class SelectCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ArrayAdapter<String> adapter;
    private List<Province> provinces;
    /**
     * Holds the province whose cities are shown; it is read when a city is posted.
     */
    private Province province;
    /** null while the provinces show. */
    private List<City> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_activity_select_city);
        initViews();
        showProvinces();
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.city_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    private void showProvinces() {
        SQLiteDatabase db = DaldeTecDBHelper.getInstance().openDatabase();
        try {
            provinces = DaldeTecDBHelper.queryProvinces(db);
        } finally {
            DaldeTecDBHelper.closeDatabase(db);
        }
        // Clearing cities marks the province level, so the next tap chooses a province.
        cities = null;
        adapter.clear();
        // Rows are added in list order, so a tap's position indexes provinces directly.
        for (Province p : provinces) {
            adapter.add(p.getProvinceName());
        }
        setTitleText("选择所在省份");
    }

    private void showCities(Province p) {
        SQLiteDatabase db = DaldeTecDBHelper.getInstance().openDatabase();
        try {
            cities = DaldeTecDBHelper.queryCities(db, p.getProvinceId());
        } finally {
            DaldeTecDBHelper.closeDatabase(db);
        }
        // This is set in the same step that loads the cities, so it always matches the cities on
        // screen.
        province = p;
        adapter.clear();
        for (City c : cities) {
            adapter.add(c.getCityName());
        }
        setTitleText(p.getProvinceName() + " - 选择所在城市");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (cities == null) {
            // For example, a tap on row 3 opens the cities of provinces.get(3) and returns without
            // posting anything.
            showCities(provinces.get(position));
            return;
        }
        City city = cities.get(position);
        Map<String, String> params = new HashMap<>(4);
        params.put("ProvinceId", String.valueOf(province.getProvinceId()));
        params.put("Province", province.getProvinceName());
        params.put("CityId", String.valueOf(city.getCityID()));
        params.put("City", city.getCityName());
        loadingDialog.show();
        ApiClient.getInstance().postJson(this, EsbSettings.getInstance().cityUrl, params,
                new StepSubmitListener(this, "所在城市已保存"));
    }

    @Override
    public void onBackPressed() {
        if (cities != null) {
            // The provinces are queried again instead of being kept from before.
            showProvinces();
        } else {
            super.onBackPressed();
        }
    }
}
