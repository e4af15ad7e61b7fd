/*
 * Loads two lookup lists from the server's cached base data endpoint and keeps them in static,
 * app-wide lists. getBaseData asks for the "loan_use" set and fills useData, while getBaseDatas
 * asks for "company_type" and fills CompanyTypeData. Both post asynchronously and return at once,
 * so each list stays empty until its response arrives. It also stays empty if the request fails,
 * since errors are ignored. Each response's data entries become name and id pairs, appended in
 * server order.
 */
package com.oblavo.rookierobbing;

import com.google.gson.Gson;
import com.oblavo.rookierobbing.bean.BaseDatasBean;
import com.oblavo.rookierobbing.bean.ItemValueEntity;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.zw.android.framework.app.AppConfig;

public class BaseDatasConfig extends AppConfig {
    /**
     * Loan use options as name and id pairs. Entries are only appended and the list is never
     * cleared here, so a second getBaseData call would hold every entry twice.
     */
    public static List<ItemValueEntity> useData = new ArrayList<>();
    public static List<ItemValueEntity> CompanyTypeData = new ArrayList<>();

    public static void getBaseData() {
        OkHttpUtils
                .post()
                .url(Network.CacheData)
                .params(Params.findBaseDatas("loan_use"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The whole body is parsed as BaseDatasBean and the loop reads getData(),
                        // so the response must carry a data list.
                        BaseDatasBean usesbean = new Gson().fromJson(response, BaseDatasBean.class);
                        for (int i = 0; i < usesbean.getData().size(); i++) {
                            useData.add(new ItemValueEntity(usesbean.getData().get(i).getName(), usesbean.getData().get(i).getId()));
                        }
                    }
                });
    }

    public static void getBaseDatas() {
        OkHttpUtils
                .post()
                .url(Network.CacheData)
                .params(Params.findBaseDatas("company_type"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseDatasBean bean = new Gson().fromJson(response, BaseDatasBean.class);
                        for (int i = 0; i < bean.getData().size(); i++) {
                            BaseDatasBean.DataBean dataBean = bean.getData().get(i);
                            CompanyTypeData.add(new ItemValueEntity(dataBean.getName(), dataBean.getId()));
                        }
                    }
                });
    }
}
