/*
 * Two-level list that first shows provinces, then the cities of the tapped province, both read
 * from the region database. The province field doubles as the level marker: null means the
 * province list is on screen. A city tap stores the pick under school_area through
 * DataStorageModule and returns RESULT_OK, while back from the city list goes up to the provinces.
 */
package com.daldetec.loan.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetec.loan.R;
import com.daldetec.loan.db.DaldeTecDBHelper;
import com.daldetec.loan.js.module.impl.DataStorageModule;
import com.daldetec.loan.model.db.City;
import com.daldetec.loan.model.db.Province;

import java.util.List;

/**
 * Pick the school's area, province then city, from the bundled region data; the pick is left
 * for the page in its storage as "school_area" ("province city"), RESULT_OK.
 */
public class AreaChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Opened in onCreate and closed in onDestroy through DaldeTecDBHelper.
     */
    private SQLiteDatabase database;
    private ArrayAdapter<Object> adapter;
    private Province province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_activity_area_choice);
        initViews();
        database = DaldeTecDBHelper.getInstance().openDatabase();
        // One adapter holds either Province or City objects, and getView shows the matching name
        // instead of toString.
        adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Object item = getItem(position);
                view.setText(item instanceof Province ? ((Province) item).getProvinceName() : ((City) item).getCityName());
                return view;
            }
        };
        ListView list = (ListView) findViewById(R.id.area_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        showProvinces();
    }

    private void showProvinces() {
        province = null;
        setTitleText("选择学校所在省份");
        show(DaldeTecDBHelper.queryProvinces(database));
    }

    private void show(List<?> items) {
        // Cleared first so the two levels never mix in the list.
        adapter.clear();
        adapter.addAll(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        if (item instanceof Province) {
            province = (Province) item;
            setTitleText("选择学校所在城市");
            show(DaldeTecDBHelper.queryCities(database, province.getProvinceId()));
            return;
        }
        // province is always set here, since cities are only listed after a province tap; province
        // "A" and city "B" store "A B".
        DataStorageModule.put(this, "school_area", province.getProvinceName() + " " + ((City) item).getCityName());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (province != null) {
            showProvinces();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        DaldeTecDBHelper.closeDatabase(database);
        super.onDestroy();
    }
}
