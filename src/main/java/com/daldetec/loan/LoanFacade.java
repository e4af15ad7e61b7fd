/*
 * Public entry point of the loan SDK: it stores the signing config, starts the init screens,
 * queries and caches banner content, stores the token and primary colour, and starts or stops
 * polling. Most calls end in ApiClient, EncryptedConfig or LoginCache, which take the application
 * context from AppContextHolder, so initImageLoader must run before them. Banner data goes out
 * through queryRegisterBanners and comes back through BannerResponseListener into cacheBanners.
 */
package com.daldetec.loan;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EncryptedConfig;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.loan.common.CommonManager;
import com.daldetec.loan.polling.FakeInitActivity;
import com.daldetec.loan.polling.PollingCoreService;
import com.daldetec.loan.polling.PollingManager;
import com.daldetec.loan.utils.ChannelUtils;
import com.daldetec.loan.utils.DebugUtils;
import com.daldetec.loan.v3.service.FetchLoanStatusService;
import com.daldetec.loan.v3.ui.InitActivity;
import com.daldetec.maf.common.MafConfig;
import com.daldetec.maf.utils.PrefsUtil;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.imageloader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class LoanFacade {

    private static LoanFacade instance;

    private LoanFacade() {
    }

    /**
     * Creates the single instance under the class lock on the first call and returns it
     * afterwards.
     */
    public static LoanFacade getInstance() {
        if (instance == null) {
            synchronized (LoanFacade.class) {
                if (instance == null) {
                    instance = new LoanFacade();
                }
            }
        }
        return instance;
    }

    /**
     * 设置加密配置
     *
     * @param appId     应用id
     * @param secretKey 私钥
     * @param publicKey 公钥
     */
    public void setConfig(String appId, String secretKey, String publicKey) {
        // Arguments arrive as appId, secretKey, publicKey and are reordered to saveConfig's appId,
        // publicKey, secretKey; passing them through unchanged would store each key in the other's
        // slot.
        EncryptedConfig.getInstance().saveConfig(appId, publicKey, secretKey);
    }

    /**
     * 启动贷款入口界面
     *
     * @param context
     * @param openId
     */
    public void init(Context context, String openId) {

        // If the dependency check throws, a toast is shown and InitActivity is not started.
        try {
            DebugUtils.checkDebugDependencies();
        } catch (Exception e) {
            Toast.makeText(context, "依赖包检验失败，请按照教程集成", Toast.LENGTH_LONG).show();
            return;//依赖包检验失败
        }
        InitActivity.start(context, openId);
    }

    /**
     * 初始化 Analytics
     *
     * @param context 上下文
     */
    public void initAnalytics(Context context) {
        Analytics.checkAppTracking(context.getApplicationContext());
    }

    /**
     * 启动初始化
     *
     * @param context
     */
    public void initSdk(Context context) {
        // InitActivity gets the application context, while the success listener keeps the original
        // context passed in here.
        InitActivity.start(context.getApplicationContext(),new InitSuccessListener(this,context),new InitFailureListener(this));
    }

    /**
     * 查询注册banner内容等基本内容
     */
    final void queryRegisterBanners(Context context) {
        // Asks for banners with FunctionId 1 and a timeout of 60 through the listener overload, so
        // the reply goes to BannerResponseListener rather than ResponseHandler.
        final HashMap<String, String> map = new HashMap<>(2);
        map.put("FunctionId", "1");
        ApiClient.getInstance().postJson(context.getApplicationContext(),
                EsbSettings.getInstance().registerBannersUrl, map, 60,
                new BannerResponseListener(this),new BannerErrorListener(this));
    }

    /**
     * 保存文件
     *
     * @param bannerMap
     */
    void cacheBanners(HashMap<String, ArrayList<String>> bannerMap) {
        // 保存
        ChannelUtils.saveChannelContent(AppContextHolder.getContext(), bannerMap);

        //缓存图片
        final Collection<ArrayList<String>> values = bannerMap.values();
        // Every list in the map is prefetched, so an empty map saves empty content and loads no
        // images.
        final ImageLoaderHelper imageLoader = ImageLoaderHelper.getInstance();
        for (ArrayList<String> list : values) {
            imageLoader.prefetch(list);
        }
    }

    /**
     * 设置会话信息
     *
     * @param context
     * @param token
     */
    public void setToken(Context context, String token) {
        // The new token is saved together with the value already stored under "rt" in preferences.
        LoginCache.getInstance().saveToken(context, token, PrefsUtil.get(context, "rt"));
    }

    /**
     * 设置主色
     *
     * @param context
     * @param color   主色
     */
    public void setPrimaryColor(Context context, String color) {
        PrefsUtil.putString(context, "primary_color", color);
    }

    /**
     * 保存应用级 Context
     */
    public void initImageLoader(Context context) {
        // Only stores the application context in AppContextHolder; call it before any request or
        // config read, since ApiClient and EncryptedConfig take their context from there.
        AppContextHolder.setContext(context.getApplicationContext());
    }

    /**
     * 退出登录，停止轮询并清理数据
     *
     * @param context
     */
    public void logout(Context context) {
        // Polling stops in a fixed order, PollingManager first, then the service is stopped and
        // cancelled, before CommonManager and MafConfig are cleared.
        PollingManager.getInstance().stop(context);
        PollingCoreService.stop(context);//先停止轮询
        PollingCoreService.cancel(context);//再取消
        CommonManager.getInstance().clear();
        MafConfig.getInstance().clear();
    }

    /**
     * 启动轮询
     *
     * @param context
     */
    public void startPolling(Context context) {
        PollingCoreService.start(context);
        Intent intent = new Intent(context, FakeInitActivity.class);
        // NEW_TASK is needed to start an activity from a context that is not an Activity, such as
        // the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param orderId
     */
    public static void fetchLoanStatus(Context context, long orderId) {
        // Static, so it works without getInstance; it only starts the service with the order id.
        FetchLoanStatusService.start(context, orderId);
    }

    public void reserved(Context context) {

    }
}
