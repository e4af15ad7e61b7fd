/*
 * Lets the user pick a school from a list fetched once at start. onCreate builds an empty adapter,
 * posts an empty form to the host's schools address, and fills the adapter from the answer's
 * Content array. Typing filters the rows through SchoolSearchWatcher, and the clear button empties
 * the field. Tapping a row stores that row's text under "school_name" in DataStorageModule and
 * finishes with RESULT_OK.
 */
package com.daldetec.loan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.R;
import com.daldetec.loan.js.module.impl.DataStorageModule;
import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search and pick a school (the list comes from the H5 host); the pick is left for the page in
 * its storage as "school_name", RESULT_OK.
 */
public class SchoolChoiceActivity extends BaseActivity {
    View searchResultList;
    View clearSearchButton;
    ArrayAdapter<String> schoolAdapter;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_activity_school_choice);
        initViews();
        setTitleText("选择学校");
        searchEdit = (EditText) findViewById(R.id.school_search_input);
        clearSearchButton = findViewById(R.id.school_search_clear);
        ListView list = (ListView) findViewById(R.id.school_result_list);
        searchResultList = list;
        // The adapter is backed by a fresh ArrayList so add() can grow it. An adapter built on a
        // fixed array would throw on add.
        schoolAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(schoolAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the adapter's current rows, which may be filtered, so the position
                // matches the row the user tapped.
                DataStorageModule.put(SchoolChoiceActivity.this, "school_name", schoolAdapter.getItem(position));
                setResult(RESULT_OK);
                finish();
            }
        });
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(new SchoolSearchWatcher(this));
        loadingDialog.show();
        ApiClient.getInstance().postJson(this, EsbSettings.getInstance().h5PageUrl + "schools", new HashMap<String, String>(0),
                new ResponseListener() {
                    @Override
                    public void onResult(int code, String body) {
                        loadingDialog.close();
                        try {
                            // The body is expected to look like {"Content": [names...]}. A missing
                            // key or a non-JSON body throws and ends in the catch with an error
                            // toast.
                            JSONArray schools = new JSONObject(body).getJSONArray("Content");
                            for (int i = 0; i < schools.length(); i++) {
                                schoolAdapter.add(schools.getString(i));
                            }
                            // Text typed before the list arrived did not filter these new rows, so
                            // the filter runs again over them.
                            if (searchEdit.length() > 0) {
                                schoolAdapter.getFilter().filter(searchEdit.getText());
                            }
                        } catch (Exception e) {
                            toastHelper.showError("学校列表加载失败");
                        }
                    }
                });
    }
}
