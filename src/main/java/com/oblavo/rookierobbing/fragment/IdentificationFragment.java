/*
 * Collects four identity photos and submits them together with personal details from an earlier
 * step. The details arrive as a map through an EventBus subscription. Each photo tile opens a
 * bottom sheet for the gallery or the camera and records in photoSlot which tile was tapped.
 * takeSuccess uses that slot to store the compressed image as a Base64 data URI and show a
 * preview. On commit, every detail and all four photos must be present before a form post is sent.
 * Success posts a notice event, sets result code 2 and finishes the activity.
 */
package com.oblavo.rookierobbing.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.EventBusUtils;
import com.oblavo.rookierobbing.utils.EventMessage;
import com.oblavo.rookierobbing.utils.ImgUtil;
import com.oblavo.rookierobbing.utils.compressUtil.CompressUnit;
import com.oblavo.rookierobbing.utils.compressUtil.MCompressor;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.zw.android.framework.util.StringUtils;

/**
 *  身份认证
 */

public class IdentificationFragment extends TakePhotoFragment implements View.OnClickListener {

    @Bind(R.id.photo2)
    ImageView photo2;//身份证反面照
    @Bind(R.id.photo1)
    ImageView photo1;//身份证正面照
    @Bind(R.id.photo3)
    ImageView photo3;//手持身份证照
    @Bind(R.id.photo4)
    ImageView photo4;//名片/工牌
    /**
     * Set to tag1 to tag4 by the last tile tapped and read by takeSuccess; while it is still
     * empty, a returned image is compressed but neither stored nor previewed.
     */
    private String photoSlot = "";
    //名字  身份证 省份id 省份名字  城市id 城市名字  详细地址 公司名字  证件类型 证件类型txt

    private String name;
    private String card;
    private String province_id;
    private String province_name;
    private String city_id;
    private String city_name;
    private String address;
    private String company;
    private String companytypeCode;
    private String companytypeTxt;
    private Dialog dialog_bottom;
    private TextView choosePhoto;
    private TextView takePhotos;
    private TextView btn_cancel;
    private View inflate;
    private TakePhoto takePhoto;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private Uri imageUri;

    /**
     * Each holds one slot's full data URI, the PHOTO prefix plus Base64, or stays empty until that
     * slot's image has been converted; commit refuses to send while any of them is empty.
     */
    private String firstPhoto = "";
    private String secondPhoto = "";
    private String threePhoto = "";
    private String fourPhoto = "";
    private SweetAlertDialog dialog;
    /**
     * Prefix that turns raw Base64 JPEG data into a data URI, so each photo is sent as
     * data:image/jpeg;base64, followed by the encoded bytes.
     */
    private static String PHOTO = "data:image/jpeg;base64,";

    public IdentificationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fg_identify, container, false);

        ButterKnife.bind(this, root);
        // The EventBus registration here is undone in onDestroy, so details posted while the
        // fragment exists reach Event.
        EventBusUtils.register(this);
        // Camera and storage permissions are requested each time the view is created, before the
        // user can open the picker.
        this.initPermission();

        // initData only caches the TakePhoto instance, and onClick relies on it being set here.
        initData();
        return root;
    }


    /**
     * Runs on the main thread for each posted Map of strings; every event overwrites all ten
     * detail fields, and a key missing from the map sets its field to null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Map<String, String> params) {

        name = params.get("realName");// 名字
        card = params.get("cardId");// 身份证
        province_id = params.get("province_id");// 省份id
        province_name = params.get("province_name");// 省份名字
        city_id = params.get("city_id");// 城市id
        city_name = params.get("city_name");// 城市名字
        address = params.get("address");// 详细地址
        company = params.get("company");// 公司名字
        companytypeCode = params.get("companytypeCode");// 证件类型
        companytypeTxt = params.get("companytypeTxt");// 证件类型txt


    }


    @OnClick({R.id.photo2, R.id.photo1, R.id.photo3, R.id.photo4, R.id.bnt_commit})
    public void onViewClicked(View view) {
        // Tiles 1 to 4 only record which slot to fill and open the picker sheet; the image itself
        // arrives later in takeSuccess.
        switch (view.getId()) {
            case R.id.photo1://选择照片
                photoSlot = "tag1";
                show();
                break;
            case R.id.photo2://选择照片
                photoSlot = "tag2";
                show();
                break;
            case R.id.photo3://选择照片
                photoSlot = "tag3";
                show();
                break;
            case R.id.photo4://选择照片
                photoSlot = "tag4";
                show();
                break;
            case R.id.bnt_commit://提交
                // Details are checked before photos, and photos in the order front, back,
                // handheld, card; only the first missing item is reported before returning, so
                // nothing is sent with a gap.
                if (StringUtils.isEmpty(name) || StringUtils.isEmpty(card) || StringUtils.isEmpty(province_id) || StringUtils.isEmpty(province_name) || StringUtils.isEmpty(city_id) || StringUtils.isEmpty(city_name)
                        || StringUtils.isEmpty(address) || StringUtils.isEmpty(company) || StringUtils.isEmpty(companytypeCode) || StringUtils.isEmpty(companytypeTxt)) {
                    Toast.makeText(getActivity(), "请完善或确认上一步信息", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.isEmpty(firstPhoto)) {
                    Toast.makeText(getActivity(), "请上传身份证正面照", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.isEmpty(secondPhoto)) {
                    Toast.makeText(getActivity(), "请上传身份证反面照", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtils.isEmpty(threePhoto)) {
                    Toast.makeText(getActivity(), "请上传手持身份证照", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.isEmpty(fourPhoto)) {
                    Toast.makeText(getActivity(), "请上传名片或工牌", Toast.LENGTH_SHORT).show();
                    return;
                }


                // The user is read once and captured for the callback, so the id that is posted
                // and the id sent to analytics are the same.
                final UserBeans user = PonyContext.context().getUser();
                // The answer may come after the user has left: the fragment is detached by then.
                final Activity activity = getActivity();
                // The waiting dialog is cancelled in both onError and onResponse, before the body
                // is parsed, so a reply that fails to parse still dismisses it.
                dialog = new SweetAlertDialog(getActivity());
                dialog.setTitleText("请稍候...");
                dialog.show();

                // Headers and form params are both built from the same user id, the four data URIs
                // and the flag "1"; connect, read and write timeouts are each 20000 ms, that is 20
                // seconds.
                OkHttpUtils.post().url(Network.netWorks).headers(HeaderParams.identily2(user.getUserid(), firstPhoto, secondPhoto, threePhoto, fourPhoto, "1"))
                        .params(Params.identily2(user.getUserid(), firstPhoto, secondPhoto, threePhoto, fourPhoto, "1"))
                        .build()
                        .connTimeOut(20000)
                        .readTimeOut(20000)
                        .writeTimeOut(20000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(activity, "网络错误！", Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("Identification", response);
                                dialog.cancel();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);


                                    // getString throws JSONException when status or msg is
                                    // missing; that lands in the catch below, which shows no
                                    // toast.
                                    String status = jsonObject.getString("status");
                                    String msg = jsonObject.getString("msg");
                                    // Status "0" means success; any other status shows the
                                    // server's msg and leaves the activity open, with all photos
                                    // still held, so commit can be pressed again.
                                    if (status.equals("0")) {
                                        Toast.makeText(activity, "提交成功！", Toast.LENGTH_SHORT).show();

                                        /**
                                         * 统计事件 : 认证
                                         */
                                        try {
                                            // Analytics errors are caught here so a failure to
                                            // record the event does not stop the notice, result
                                            // and finish that follow.
                                            Map<String, String> talkingDataParams = new HashMap<>();
                                            talkingDataParams.put("user_id", user.getUserid());
                                            talkingDataParams.put("user_name", name);
                                            MobclickAgent.onEvent(activity, "rz", talkingDataParams);
                                        } catch(Exception e) {
                                            e.printStackTrace();
                                        }


                                        // The notice event with code 1000 is posted first, then
                                        // result code 2 is set for the calling activity before it
                                        // finishes.
                                        EventBusUtils.post(new EventMessage<String>(1000, "identification_notices"));
                                        Intent intent = new Intent();
                                        activity.setResult(2, intent);
                                        activity.finish();
                                    } else {
                                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                break;
            default:
                break;
        }
    }

    /**
     * Splits msg into pieces so that tag length plus piece length is 2001 characters. For example,
     * the tag Identification (14 characters) gives pieces of 1987, so a 4000-character message
     * logs as 1987, 1987 and a final 26.
     */
    public static void Log(String tag, String msg) {
        int segmentSize = 2001 - tag.length();
        if (msg.length() > segmentSize) {
            while (msg.length() > segmentSize) {
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.i(tag, logContent);
            }
        }
        Log.i(tag, msg);  //最后打印剩余日志
    }

    public void show() {
        // A new dialog and layout are built on every tile tap, and the sheet's three buttons
        // report back to onClick on this fragment.
        dialog_bottom = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);
        //初始化控件
        choosePhoto = (TextView) inflate.findViewById(R.id.choosePhoto);
        takePhotos = (TextView) inflate.findViewById(R.id.takePhoto);
        btn_cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
        //设置点击监听，并将布局设置给Dialog
        choosePhoto.setOnClickListener(this);
        takePhotos.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        dialog_bottom.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog_bottom.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With BOTTOM gravity, lp.y lifts the sheet 30 pixels above the bottom edge; dimAmount 0.4
        // only takes effect because FLAG_DIM_BEHIND is added below.
        lp.y = 30;//设置Dialog距离底部的距离
        //将属性设置给窗体
        lp.dimAmount = 0.4f;//背景变暗程度
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog_bottom.show();//显示对话框
    }


    /**
     * 申请相机和存储权限
     */
    private void initPermission() {
        // Request code 100 identifies this request to the listener; the settings dialog opened
        // after a refusal uses 103 instead.
        AndPermission
                .with(this)
                .requestCode(100)
                .callback(listener)
                .permission(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    /**
     * Nothing happens on success; after a refusal, the settings prompt appears only when a
     * permission was denied with the option never to ask again, and otherwise the refusal is
     * silent.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(IdentificationFragment.this.getActivity(), deniedPermissions)) {
                // 用自定义的提示语。
                AndPermission.defaultSettingDialog(IdentificationFragment.this.getActivity(), 103)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);


        String photo = result.getImage().getOriginalPath();
        // The compressor is set up with a 70 KB threshold and quality 100; the file it returns,
        // not the original path, is what gets encoded and previewed.
        File imgFile = MCompressor
                .from()
                .greaterThan(70, CompressUnit.KB)   // 大于70KB
                .quality(100) //图片质量
                .fromFilePath(photo)    // 压缩所需数据
                .compress();    // 压缩
        // photoSlot was set by the tile tapped in onViewClicked; it decides which of the four slots
        // and previews gets this image. Picking again for the same slot overwrites it.
        if (photoSlot.equals("tag1")) {

            try {
                // Kept as Base64 gives it; the form post encodes '+', '/' and '='.
                String base64 = ImgUtil.fileToBase64(imgFile.getPath());
                // Data URI for the front of the ID, the first photo checked on commit.
                firstPhoto = PHOTO + base64;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Glide loads the compressed file into the front tile; this runs whether or not the
            // encoding above succeeded.
            Glide.with(this).load(imgFile.getPath()).into(photo1);
        } else if (photoSlot.equals("tag2")) {
            try {
                String base64 = ImgUtil.fileToBase64(imgFile.getPath());
                URLEncoder.encode(base64, "UTF-8");
                // Slot 2 is the back of the ID, previewed in photo2.
                secondPhoto = PHOTO + base64;


            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(this).load(imgFile.getPath()).into(photo2);
        } else if (photoSlot.equals("tag3")) {
            try {
                String base64 = ImgUtil.fileToBase64(imgFile.getPath());
                URLEncoder.encode(base64, "UTF-8");
                // Slot 3 is the handheld ID photo, previewed in photo3.
                threePhoto = PHOTO + base64;


            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(this).load(imgFile.getPath()).into(photo3);
        } else if (photoSlot.equals("tag4")) {
            try {
                String base64 = ImgUtil.fileToBase64(imgFile.getPath());
                URLEncoder.encode(base64, "UTF-8");
                // Slot 4 is the business card or badge, previewed in photo4.
                fourPhoto = PHOTO + base64;


            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(this).load(imgFile.getPath()).into(photo4);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failures and cancels only defer to the base class, so the slot keeps whatever image it
        // held before.
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }


    /**
     * 获取TakePhoto实例
     */
    private void initData() {
        // getTakePhoto comes from TakePhotoFragment; the instance is reused by onClick for both
        // gallery and camera.
        takePhoto = getTakePhoto();


    }

    private Uri getImageCropUri() {
        // Builds a unique file under the temp folder of external storage, named by the current
        // time in milliseconds, and creates that folder on first use.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" +
                System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        return Uri.fromFile(file);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choosePhoto:
                imageUri = getImageCropUri();
                takePhoto.onPickFromGallery();
                // Each choice dismisses the sheet after starting the pick, and the next tile tap
                // builds a fresh sheet.
                this.dialog_bottom.dismiss();
                break;
            case R.id.takePhoto:
                imageUri = getImageCropUri();
                // The camera writes to the new file at imageUri, so each capture gets its own
                // file.
                takePhoto.onPickFromCapture(imageUri);
                this.dialog_bottom.dismiss();
                break;
            case R.id.btn_cancel://取消
                this.dialog_bottom.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreateView, so Event stops receiving details once the
        // fragment is destroyed.
        EventBusUtils.unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Session reporting to the analytics agent; onResume and onPause stay paired, both keyed
        // to the hosting activity.
        MobclickAgent.onResume(this.getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this.getActivity());
    }
}
