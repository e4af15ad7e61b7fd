/*
 * Hosts the app's four bottom tabs and runs the update check at startup. onCreate handles at most
 * one launch extra, which either opens product details or the coupon list or picks tab 2 or tab 4
 * to start on. It then creates or restores the four tab fragments and wires the radio group, so
 * that switching tabs hides the previous fragment and shows or adds the next one. Event-bus
 * messages and activity results can also switch tabs. checkUpdate fetches version info, and a
 * newer version is either downloaded at once or offered in a dialog. The downloaded APK goes to
 * the installer only if its package name and signatures match this app.
 */
package com.oblavo.rookierobbing;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.activity.BaseActivity;
import com.oblavo.rookierobbing.activity.CouponListActivity;
import com.oblavo.rookierobbing.activity.ProductDetailsActivity;
import com.oblavo.rookierobbing.bean.VersionBean;
import com.oblavo.rookierobbing.fragment.Tab1Fragment;
import com.oblavo.rookierobbing.fragment.Tab2Fragment;
import com.oblavo.rookierobbing.fragment.Tab3Fragment;
import com.oblavo.rookierobbing.fragment.Tab4Fragment;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.EventBusUtils;
import com.oblavo.rookierobbing.utils.EventMessage;
import com.oblavo.rookierobbing.utils.NextActivityRequest;
import com.oblavo.rookierobbing.widget.DownloadDialog;
import com.oblavo.rookierobbing.widget.PonyLocation;
import com.oblavo.rookierobbing.widget.UpdatePopupDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

public class MainActivity extends BaseActivity {
    private static MainActivity _instance;//这个就是本类的静态对象
    /**
     * One slot per tab, indexed 0 to 3 in the same order as FRG_TAGS and the main_tab_1 to
     * main_tab_4 buttons. The tags let a recreated activity find its fragments again.
     */
    private Fragment[] mFragments = new Fragment[4];
    private static final String[] FRG_TAGS = {"tab1", "tab2", "tab3", "tab4"};

    @Bind(R.id.main_tab_group)
    RadioGroup mTabGroup;

    /**
     * Index and fragment of the tab now shown. The tab listener hides mPreFragment before showing
     * the next one, so it must point at the visible fragment.
     */
    private int mPreIndex;
    private Fragment mPreFragment;

    private DownloadDialog downloadDialog;
    // 下载编号
    private long download_id;
    /**
     * Last version info parsed by checkUpdate, kept so onRequestPermissionsResult can start the
     * same download again.
     */
    private VersionBean bean;
    private UpdatePopupDialog updatePopupDialog;
    /**
     * Download-complete receiver set by download. It is unregistered in onDestroy, or when a later
     * download replaces it.
     */
    private BroadcastReceiver receiver;
    /**
     * Time in milliseconds of the back press that last showed the exit toast, 0 until the first
     * press.
     */
    private long mExitTime;
    private FragmentTransaction ft;
    private PonyLocation location;
    /**
     * Each of these three stays empty unless onCreate found the matching launch extra. Its value
     * is then compared with a fixed word to choose the first tab.
     */
    private String leaflets = "";
    private String identification_notices = "";
    private String news_notices = ""; //消息通知

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBusUtils.register(this);
        ButterKnife.bind(this);
        _instance = this;
        // Passed to the first tab as its "data" argument, but only when the activity starts fresh.
        String data = getIntent().getStringExtra("isFirst");
        // Only the first extra found is handled, in this order: flag bundle, coupon, leaflets,
        // identification_notices, news_notices.
        if (getIntent().getBundleExtra("flag") != null) {
            String name = getIntent().getBundleExtra("flag").getString("name");
            Intent notice = new Intent();
            notice.setClass(MainActivity.this, ProductDetailsActivity.class);
            notice.putExtra("notice", name);
            // Request code 3. The result comes back to onActivityResult, where result codes 1 and
            // 3 switch to tab 2.
            startActivityForResult(notice, 3);
        } else if (getIntent().getStringExtra("coupon") != null) {
            NextActivityRequest.with(this, CouponListActivity.class).go();
        } else if (getIntent().getStringExtra("leaflets") != null) {   //小喇叭
            leaflets = getIntent().getStringExtra("leaflets");
        } else if (getIntent().getStringExtra("identification_notices") != null) {//认证
            identification_notices = getIntent().getStringExtra("identification_notices");
        } else if (getIntent().getStringExtra("news_notices") != null) {//消息通知
            news_notices = getIntent().getStringExtra("news_notices");
        }

        // Runs before the fragments are set up. The request is asynchronous, so the tabs are built
        // without waiting for it.
        checkUpdate();
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already re-added the tagged fragments. Reusing
        // them avoids stacking a second copy on top of a restored one.
        if (savedInstanceState != null) { // 系统自动保存了Fragment状态
            for (int i = 0; i < FRG_TAGS.length; i++) {
                mFragments[i] = fm.findFragmentByTag(FRG_TAGS[i]);
            }
            // A tab that was never opened was never added, so it has no tag to find and is created
            // fresh.
            if (mFragments[0] == null) {
                mFragments[0] = new Tab1Fragment();
            }
            if (mFragments[1] == null) {
                mFragments[1] = new Tab2Fragment();
            }
            if (mFragments[2] == null) {
                mFragments[2] = new Tab3Fragment();
            }
            if (mFragments[3] == null) {
                mFragments[3] = new Tab4Fragment();
            }
            // mPreIndex is a plain field that is not saved in the bundle, so here it is 0 and the
            // first tab's fragment is taken as current.
            mPreFragment = mFragments[mPreIndex];
        } else {
            // Fresh start: all four fragments are created, but only the starting one is added. The
            // others are added when first selected.
            mFragments[0] = new Tab1Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            mFragments[0].setArguments(bundle);
            mFragments[1] = new Tab2Fragment();
            mFragments[2] = new Tab3Fragment();
            mFragments[3] = new Tab4Fragment();
            // The extra's value must equal its own key for tab 2 or tab 4 to open first. Any other
            // value starts on tab 1.
            if ("leaflets".equals(leaflets)) {
                fm.beginTransaction().add(R.id.main_fragment_container, mFragments[1],
                        FRG_TAGS[1]).commit();
                mPreFragment = mFragments[1];
                // check runs before the listener below is set, so it only updates the buttons. The
                // fragment itself was added directly above.
                mTabGroup.check(R.id.main_tab_2);
            } else if ("identification_notices".equals(identification_notices) || "news_notices".equals(news_notices)) {
                fm.beginTransaction().add(R.id.main_fragment_container, mFragments[3],
                        FRG_TAGS[3]).commit();
                mPreFragment = mFragments[3];
                mTabGroup.check(R.id.main_tab_4);
            } else {
                fm.beginTransaction().add(R.id.main_fragment_container, mFragments[0],
                        FRG_TAGS[0]).commit();
                mPreFragment = mFragments[0];
            }
        }
        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unknown ids keep index 0 and fall back to the first tab. Example: main_tab_3
                // gives index 2, which is the third fragment with tag "tab3".
                int index = 0;
                switch (checkedId) {
                    case R.id.main_tab_1:
                        index = 0;
                        break;
                    case R.id.main_tab_2:
                        index = 1;
                        break;
                    case R.id.main_tab_3:
                        index = 2;
                        break;
                    case R.id.main_tab_4:
                        index = 3;
                        break;

                }
                ft = getSupportFragmentManager().beginTransaction();
                // Reselecting the shown tab only refreshes the fields. A fragment already added is
                // simply shown, and any other one is added with its tag so a later restore can
                // find it.
                if (mPreFragment != mFragments[index]) {
                    if (mFragments[index].isAdded()) {
                        // 隐藏当前的Fragment，显示下一个
                        ft.hide(mPreFragment).show(mFragments[index]).commitAllowingStateLoss();
                    } else {
                        // commitAllowingStateLoss does not throw if the activity state has already
                        // been saved, but such a change is not kept in the saved state.
                        ft.hide(mPreFragment)
                                .add(R.id.main_fragment_container, mFragments[index], FRG_TAGS[index])
                                .commitAllowingStateLoss();

                    }
                }
                mPreFragment = mFragments[index];
                mPreIndex = index;

            }
        });
    }

    /**
     * 监听按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press goes to exit. Repeats from a held key fall to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exit();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // receiver is set only once download has run.
        if (receiver != null) unregisterReceiver(receiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        // "tongzhi" and "notices" open tab 2, while "pass", "identification_notices" and
        // "news_notices" open tab 4; any other message is ignored. The explicit show makes the
        // fragment visible even when its button is already checked and check does not fire the
        // listener.
        if ("tongzhi".equals(event.getData().toString()) || "notices".equals(event.getData().toString())) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.show(mFragments[1]).commitAllowingStateLoss();
            mTabGroup.check(R.id.main_tab_2);
        } else if ("pass".equals(event.getData().toString()) || "identification_notices".equals(event.getData().toString())
                || "news_notices".equals(event.getData().toString())) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.show(mFragments[3]).commitAllowingStateLoss();
            mTabGroup.check(R.id.main_tab_4);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an intent are dropped entirely, so neither the fragments nor the tab
        // switching below see them.
        if (data == null) {
            return;
        }
        // Every tab fragment gets the result, whether or not it has been added yet.
        if (mFragments != null)
            for (Fragment fragment : mFragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        // Result codes 1 and 3 select tab 2, and 6 selects tab 1, using the same show-then-check
        // steps as Event.
        if (resultCode == 1 || resultCode == 3) {//通知
            ft = getSupportFragmentManager().beginTransaction();
            ft.show(mFragments[1]).commitAllowingStateLoss();
            mTabGroup.check(R.id.main_tab_2);
        } else if (resultCode == 5) {//城市

            String city_name = data.getStringExtra("city_name");
        } else if (resultCode == 6) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.show(mFragments[0]).commitAllowingStateLoss();
            mTabGroup.check(R.id.main_tab_1);
        }
    }

    /**
     * 两次返回键退出应用
     */
    public void exit() {
        // Presses more than 2000 ms apart only show the toast and restart the window. Example: a
        // press at 10000 ms shows the toast, and a press at 11500 ms is 1500 ms later, so it
        // finishes. mExitTime starts at 0, so the first press always shows the toast.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出菜鸟抢单", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


    /**
     * 检测版本更新提示
     */
    private void checkUpdate() {
        // The install channel from MyApplication is sent in both the headers and the body params.
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.checkUpdate(MyApplication.getChannelValue()))
                .params(Params.checkUpdate(MyApplication.getChannelValue()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showTxt("网络错误！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("checkUpdate", response);
                        try {
                            // A missing status, msg or data throws JSONException, which is only
                            // logged, so no update prompt appears.
                            JSONObject obj = new JSONObject(response);
                            String status = obj.getString("status");
                            String msg = obj.getString("msg");
                            String data = obj.getString("data");
                            // Status "0" means success. Any other status shows the server's msg
                            // through showTxt.
                            if (status.equals("0")) {
                                Gson gson = new Gson();
                                bean = gson.fromJson(data, new TypeToken<VersionBean>() {
                                }.getType());

                                if (bean == null) {
                                    return;
                                }
                                // A prompt appears only when the checkUpdate field parses to
                                // exactly 1.
                                if (Integer.parseInt(bean.getCheckUpdate()) != 1) {
                                    return;
                                }

                                // Example: androidCode "12" with an installed version code of 10.
                                // A forced update (appAndroidForce "1") downloads at once, and
                                // otherwise the dialog is shown. With an installed code of 12 or
                                // more nothing happens.
                                int code = Integer.parseInt(bean.getAndroidCode());
                                if (bean.getAppAndroidForce().equals("1")) {
                                    if (versionCode() < code) {
                                        download(bean);
                                    }
                                } else {
                                    // The optional dialog also needs a positive installed version
                                    // code, which the forced path does not check.
                                    if (versionCode() > 0) {
                                        if (versionCode() < code) {
                                            showUpdate(bean);
                                        }
                                    }
                                }
                            } else {
                                showTxt(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * The confirm button starts the download and closes the dialog, and a tap outside cancels it.
     * Any error while showing is swallowed, so no prompt appears.
     */
    private void showUpdate(final VersionBean bean) {
        updatePopupDialog = new UpdatePopupDialog(MainActivity.this, bean.getAndroidDeployMemo(), bean.getAndroidVersion());
        updatePopupDialog.initUpdateMsgStyle();
        updatePopupDialog.setCanceledOnTouchOutside(true);
        updatePopupDialog.setConfirmClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定更新点击事件
                download(bean);
                updatePopupDialog.onDismiss();
            }
        });
        try {
            if (!updatePopupDialog.isShow()) {
                updatePopupDialog.onShow();
            }
        } catch (Throwable t) {

        }
    }


    /**
     * Enqueues the APK and keeps download_id so the receiver can ignore completions of other
     * downloads. Each call replaces the receiver of the call before.
     */
    private void download(final VersionBean bean) {

        // 开始下载
        final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // 下载url
        Uri uri = Uri.parse(bean.getAndroidUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE); // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setMimeType("application/vnd.android.package-archive");
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_DOWNLOADS, "updata.apk");
        // enqueue returns at once. Completion is reported later through the broadcast registered
        // below.
        download_id = downloadManager.enqueue(request);

        downloadDialog = new DownloadDialog(this, download_id);
        // If showing the progress dialog fails, the dialog is dismissed and the download keeps
        // running.
        try {
            if (!downloadDialog.isShow()) {
                downloadDialog.onShow();
            }
        } catch (Throwable t) {
            downloadDialog.onDismiss();
        }


        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // 注册广播接收者，监听下载状态
        if (receiver != null) unregisterReceiver(receiver);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //检查下载状态
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completions of other downloads carry different ids and are ignored.
                if (download_id == downloadId) {
                    // The file goes to the installer only after its package name and signature set
                    // match the installed app. Otherwise nothing happens and the file stays where
                    // it is.
                    if (!isSignedLikeThisApp(downloadedFilePath(downloadManager, download_id))) {
                        return;
                    }
                    //下载完成，跳转安装界面
                    Uri downloadUri = downloadManager.getUriForDownloadedFile(download_id);
                    //兼容7.0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android N the content URI from DownloadManager is passed with a
                        // read grant so the installer can open it. Both branches add the new-task
                        // flag.
                        Intent install = new Intent();
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.setAction(Intent.ACTION_VIEW);
                        install.setDataAndType(downloadUri, "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(install);
                    } else {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setAction(Intent.ACTION_VIEW);
                        install.addCategory(Intent.CATEGORY_DEFAULT);
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.setDataAndType(downloadUri, "application/vnd.android.package-archive");
                        startActivity(install);
                    }
                }

            }
        };

        // Registered on the activity, so it only hears completions while the activity is alive.
        registerReceiver(receiver, filter);
    }

    private String downloadedFilePath(DownloadManager downloadManager, long id) {
        // Looks up the row for this id. A null cursor, no row or no local URI all give null.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (localUri != null) {
                    // getPath turns the stored local URI into a plain file path for the package
                    // manager.
                    return Uri.parse(localUri).getPath();
                }
            }
        } finally {
            // The cursor is closed on every path, including the early return.
            cursor.close();
        }
        return null;
    }

    private boolean isSignedLikeThisApp(String apkPath) {
        if (apkPath == null) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            // The archive must parse, carry signatures and use this app's package name. A null
            // path has already returned false above.
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Compared as sets, so order does not matter and repeats count once. Example:
            // installed {A} against archive {A} passes, while {A} against {A, B} fails.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Treated the same as a mismatch.
            return false;
        }
    }

    /**
     * Code checked in onRequestPermissionsResult. A grant reruns download with the stored bean,
     * and a refusal opens the unknown-sources settings screen.
     */
    private static final int INSTALL_APK_REQUESTCODE = 101;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == INSTALL_APK_REQUESTCODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                download(bean);
            } else {
                startInstallPermissionSettingActivity();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // Opens the general settings screen for installing unknown apps, with no package
        // preselected.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
