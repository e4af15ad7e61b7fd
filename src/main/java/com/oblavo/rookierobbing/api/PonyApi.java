/*
 * Fetches the city list by asynchronous POST and, on response, stores the nested groups on
 * PonyContext. It then flattens all groups' childs into one CityItemBean list, sorts it and stores
 * that too. The two static lists are buffers shared by every call and cleared at the start of each
 * pass.
 */
package com.oblavo.rookierobbing.api;

import android.util.Log;

import com.google.gson.Gson;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.bean.CityBean;
import com.oblavo.rookierobbing.bean.CityItemBean;
import com.oblavo.rookierobbing.net.Network;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

/**
 * 网络请求
 */
public final class PonyApi {
    /**
     * Posts to Network.AllCity with no parameters. On success it hands the nested list to setCitys,
     * then flattens and sorts the cities and hands the result to setRegion. Errors are not handled
     * here.
     */
    public static void getCity() {
        OkHttpUtils
                .post()
                .url(Network.AllCity)
                .params(null)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CityBean cityBean = gson.fromJson(response, CityBean.class);
                        List<CityBean.DataBean> list = cityBean.getData();
                        // Stored before flattening, so setCitys still runs if a later step throws.
                        PonyContext.context().setCitys(list);
                        collectCities(list);
                        Log.e("kkkkkkkkkk", response);
                    }
                });

    }

    //数据处理
    private static List<CityBean.DataBean.ChildsBean> city = new ArrayList<>();
    /**
     * sortCities sorts this list in place and passes this same object to setRegion.
     */
    private static List<CityItemBean> data = new ArrayList<>();

    /**
     * Gathers every entry's childs into one list, anew on each fetch, keeping the order the server
     * sent them in.
     */
    public static void collectCities(List<CityBean.DataBean> list) {
        city.clear();
        for (int i = 0; i < list.size(); i++) {
            List<CityBean.DataBean.ChildsBean> oData = list.get(i).getChilds();
            city.addAll(oData);
        }
        toCityItems(city);
    }

    /**
     * Builds one CityItemBean per child, from its name, firstchar and id, in input order; an empty
     * input still reaches sortCities and setRegion.
     */
    public static void toCityItems(List<CityBean.DataBean.ChildsBean> list) {
        data.clear();
        for (int i = 0; i < list.size(); i++) {
            List<CityItemBean> oData = new ArrayList<>();
            oData.add(new CityItemBean(list.get(i).getName(), list.get(i).getFirstchar(), list.get(i).getId()));
            data.addAll(oData);
        }
        sortCities(data);
    }


    /**
     * 数据排序
     */
    private static void sortCities(List<CityItemBean> data) {
        try {
            // Collections.sort is stable: index chars S, B, S sort to B, S, S with the two S items
            // in their prior order. A null index char throws, the catch swallows it and setRegion
            // is skipped for that pass.
            Collections.sort(data, new Comparator<CityItemBean>() {
                @Override
                public int compare(CityItemBean o1, CityItemBean o2) {
                    return o1.getIndexChar().compareTo(o2.getIndexChar());
                }
            });
            PonyContext.context().setRegion(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
