/*
 * Sets up app-wide services when the process starts: the framework debug flag, the shared context
 * and its startup loads, Bugly crash reporting, Umeng analytics and push. The install channel is
 * read from manifest metadata into a static field that other code reads through getChannelValue.
 * It stays "000" before onCreate and whenever no channel is found. Push registration stores the
 * device token in the shared context once it succeeds, and custom push messages are shown as
 * toasts on the main thread.
 */
package com.oblavo.rookierobbing;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.oblavo.rookierobbing.tools.MyPushIntentService;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MyApplication extends Application {
    private static String channelValue = "000";
    private Context context;
    private Handler handler;
    private String devicetoken;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate() {
        super.onCreate();
        // Release builds have BuildConfig.DEBUG false, so the framework's debug mode is off.
        PonyConfig.DEBUG = BuildConfig.DEBUG;

        PonyContext
                .create(this)
                .getCity()
                .getBaseDatas()
                .getBaseData()
                .loadUser()
                .getLoadLoginToken();
        initBugly();
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");
        initUpush();
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        try {
            String appKey = getMateDataValue("UMENG_APPKEY", 0);
            String channel = getMateDataValue("UMENG_CHANNEL", 1);
            // getMateDataValue with type 1 returns null only when the metadata cannot be read, and
            // this fallback then keeps the channel at "000".
            channelValue = (channel != null) ? channel : "000";
            MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, appKey,
                    channelValue);
            config.mIsCrashEnable = true;
            config.mType = MobclickAgent.EScenarioType.E_UM_NORMAL;
            MobclickAgent.startWithConfigure(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 reads a string value, and any other type reads an int and turns it into text.
     * Example: UMENG_CHANNEL set to the number 1234 gives "1234", while a missing key or a non-int
     * value reads as 0 and gives "000". The result is null when the metadata bundle is missing or
     * the lookup throws.
     */
    public final String getMateDataValue(String mateKey, int type) {
        String mateDataValue = null;
        try {
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        packageName, PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    if (type == 0) {
                        mateDataValue = applicationInfo.metaData.getString(mateKey);
                    } else {
                        int value = applicationInfo.metaData.getInt(mateKey);
                        mateDataValue = (value != 0) ? String.valueOf(value) : "000";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mateDataValue;
    }

    // 友盟推送
    private void initUpush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Bound to the main looper, so the toast in dealWithCustomMessage runs on the UI thread
        // whatever thread delivers the message.
        handler = new Handler(getMainLooper());
        mPushAgent.setNotificationPlaySound(1);//设置接收通知时播放声音
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 通知的回调方法（通知送达时会回调）
             */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                //调用super，会展示通知，不调用super，则不展示通知。
                super.dealWithNotificationMessage(context, msg);
            }

            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Records a click for the custom message, then shows its custom text in a long
                // toast.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        //自定义消息的点击统计
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                return super.getNotification(context, msg);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token is kept here and handed to the shared context. Failures are ignored
                // and leave it null.
                devicetoken = deviceToken;
                PonyContext.context().saveDeviceToken(devicetoken);
            }

            @Override
            public void onFailure(String s, String s1) {


            }
        });
        //使用自定义的推送服务处理消息
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load during the rest of startup.
        MultiDex.install(base);
    }

    public static String getChannelValue() {
        return channelValue;
    }

    // 腾讯错误日志
    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // Delays crash report upload by 10000 ms, that is, 10 seconds after start.
        strategy.setAppReportDelay(10000);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
    }

}
