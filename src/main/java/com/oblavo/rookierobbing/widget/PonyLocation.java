/*
 * Runs the Baidu location client as a single shared instance and republishes each usable fix to
 * the rest of the app. Callers obtain it with create, then call start and stop. Each GPS, network
 * or offline fix is wrapped in a LocBean and stored on PonyContext. The same bean is posted as a
 * sticky event and sent as a broadcast carrying it in the "_obj" extra.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.oblavo.rookierobbing.PonyConfig;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.bean.LocBean;
import com.oblavo.rookierobbing.utils.EventBusUtils;

public class PonyLocation {
    /**
     * Set only by the first create call; later calls reuse it and ignore their context argument.
     */
    private static PonyLocation _instance;
    private LocationClient client;
    private BDLocationListener listener;
    private Handler handler=new Handler();
    private PonyLocation(Context context) {
        initLocation(context);
    }


    /**
     * The null check is not synchronized, so the first call is expected to come from a single
     * thread.
     */
    public static PonyLocation create(Context context){
        if(_instance==null){
            _instance=new PonyLocation(context);
        }
        return _instance;
    }

    /**
     * The client uses the application context, but the listener below sends its broadcast through
     * the context passed to the first create call.
     */
    private void initLocation(Context context) {
        client = new LocationClient(context.getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
        // Requests a new fix every 1000 ms while the client is started.
        option.setScanSpan(1000);//可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        option.setAddrType("all");//可选，返回地址描述信息
        listener = new BDLocationListener() {

            public void onConnectHotSpotMessage(String s, int i) {

            }

            public void onReceiveLocation(BDLocation location) {
                System.out.println("zw----------->" + location.getLocType()+location.getAddrStr());
                // Only these three result types produce an update; server, network and criteria
                // errors fall into empty branches, so consumers simply keep the last known
                // location.
                if (location.getLocType() == BDLocation.TypeGpsLocation ||
                    location.getLocType() == BDLocation.TypeNetWorkLocation ||
                    location.getLocType() == BDLocation.TypeOffLineLocation) {
                    LocBean bean=new LocBean(location.getLatitude(), location.getLongitude(),location.getAddress());
                    // The bean is stored before it is published, so subscribers reading
                    // PonyContext see the new location.
                    PonyContext.context().setLocation(bean);
                    EventBusUtils.postSticky(bean);
                    Intent intent=new Intent();
                    intent.setAction(PonyConfig.ACTION_LOCATION_CHANGE);
                    intent.putExtra("_obj",bean);
                    context.sendBroadcast(intent);
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                }else if(location.getLocType()==BDLocation.TypeNetWorkException){
                }else if(location.getLocType()==BDLocation.TypeCriteriaException){
                }
            }
        };

        client.setLocOption(option);
        client.registerLocationListener(listener);
    }

    /**
     * Each fix reaches the listener registered in initLocation only after start has been called.
     */
    public void start(){
        if(client!=null) {
            client.start();
        }
    }

    public void stop(){
        if(client!=null) {
            client.stop();
        }
    }
}
