/*
 * Lets a user supply four identity images from the gallery or camera and submits them,
 * base64-encoded, in one form post. Tapping an image view records its slot and opens a bottom
 * sheet; the chosen source runs through the photo library, whose result reaches takeSuccess, where
 * the recorded slot picks the field and preview to fill. The commit tap checks all four fields in
 * order, posts them, and on status "0" finishes the host activity with result code 2. Extra
 * details such as the name arrive through an event bus subscription held from onCreateView until
 * onDestroy.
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

public class UpdateIdentificationFragment extends TakePhotoFragment implements View.OnClickListener {
    @Bind(R.id.photo2)
    ImageView photo2;
    @Bind(R.id.photo1)
    ImageView photo1;
    @Bind(R.id.photo3)
    ImageView photo3;
    @Bind(R.id.photo4)
    ImageView photo4;
    private View inflate;
    /**
     * Slot of the image view last tapped, tag1 to tag4; takeSuccess reads it when the picker
     * returns, so it must be set before the sheet opens. While it is still empty, a result fills
     * no slot.
     */
    private String photoSlot = "";
    /**
     * Each of the four image fields holds the data URI prefix plus base64 text once a pick
     * succeeds; while any stays empty the commit tap stops at its check.
     */
    private String firstPhoto = "";
    private String secondPhoto = "";
    private String threePhoto = "";
    private String fourPhoto = "";
    private static String PHOTO = "data:image/jpeg;base64,";
    private SweetAlertDialog dialog;
    //聘请信息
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before anything else so the photo fields exist before a tap, and
        // initData runs here so takePhoto is set before the sheet can use it.
        View view = inflater.inflate(R.layout.fg_identify, container, false);
        ButterKnife.bind(this, view);
        EventBusUtils.register(this);
        initPermission();
        initData();
        return view;
    }

    /**
     * Takes the details collected elsewhere as a string map on the main thread. A key the map
     * lacks sets its field to null; of these fields only name is read in this file, for the
     * analytics event after a successful submit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Map<String, String> map) {
        name =map.get("realName");
        card=map.get("cardId");
        province_id = map.get("province_id");
        province_name = map.get("province_name");
        city_id = map.get("city_id");
        city_name=map.get("city_name");
        address=map.get("address");
        company=map.get("company");
        companytypeCode=map.get("companytypeCode");
        companytypeTxt=map.get("companytypeTxt");
    }

    @OnClick({R.id.photo1, R.id.photo2, R.id.photo3, R.id.photo4, R.id.bnt_commit})
    public void onViewClicked(View view) {
        // All five bound views share this handler and are told apart by id: a photo tap only
        // records its slot and opens the source sheet, while the commit tap validates and submits.
        switch (view.getId()) {
            case R.id.photo1:
                photoSlot = "tag1";
                show();
                break;
            case R.id.photo2:
                photoSlot = "tag2";
                show();
                break;
            case R.id.photo3:
                photoSlot = "tag3";
                show();
                break;
            case R.id.photo4:
                photoSlot = "tag4";
                show();
                break;
            case R.id.bnt_commit:
                // Checked in slot order (front of the ID card, back, card held in hand, business
                // card or work badge); the first empty one shows its toast and nothing is sent.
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
                final UserBeans user = PonyContext.context().getUser();
                // The answer may come after the user has left: the fragment is detached by then.
                final Activity activity = getActivity();
                // Shown before the request starts and cancelled by both the error and the response
                // callback.
                dialog = new SweetAlertDialog(getActivity());
                dialog.setTitleText("请稍候...");
                dialog.show();
                // The same user id, four images and the flag "1" feed both the header and the form
                // parameter builders; connect, read and write timeouts are each 20000 ms, so a
                // slow upload of four images gets up to 20 seconds per phase before onError runs.
                OkHttpUtils.post()
                        .url(Network.netWorks)
                        .headers(HeaderParams.identily2(user.getUserid(), firstPhoto, secondPhoto, threePhoto, fourPhoto, "1"))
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
                                    // The body must be a JSON object with string status and msg;
                                    // if either is missing or the body is not JSON, the
                                    // JSONException is only printed and the user sees no message,
                                    // though the dialog was already cancelled.
                                    JSONObject object = new JSONObject(response);
                                    String status = object.getString("status");
                                    String msg = object.getString("msg");
                                    // Status "0" is success; any other value shows the server's
                                    // msg and keeps the screen open so the user can submit again.
                                    if (status.equals("0")) {
                                        Toast.makeText(activity, "提交成功！", Toast.LENGTH_SHORT).show();
                                        // The analytics event is wrapped so a failure there cannot
                                        // stop the notice and finish below; name is null if no
                                        // detail map has arrived.
                                        try {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("user_id", user.getUserid());
                                            map.put("user_name",name);
                                            MobclickAgent.onEvent(activity, "rz", map);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Tells other subscribers, with code 1000, that
                                        // identification was submitted, before the host activity
                                        // closes.
                                        EventBusUtils.post(new EventMessage<>(1000, "identification_notices"));
                                        Intent intent = new Intent();
                                        // Result code 2 with an empty intent is what the caller
                                        // receives for success; finishing the activity also
                                        // destroys this fragment, which unregisters it from the
                                        // bus.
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
        }
    }

    //写一个静态方法，解决日志打印过长不能显示完整的bug
    public static void Log(String tag, String message) {
        //每段最多打印 2001 减去 tag 长度的字符
        int maxLength = 2001 - tag.length();
        // For example a 14-character tag gives a limit of 1987, so a 4000-character message prints
        // as 1987, 1987 and 26 characters; the tag must be shorter than 2001 characters so each
        // chunk is non-empty.
        while (message.length() > maxLength) {
            Log.i(tag, message.substring(0, maxLength));
            //剩余
            message = message.substring(maxLength);
        }
        //全部打印
        Log.i(tag, message);
    }

    private Dialog dialog_bottom;
    private CompressConfig compressConfig;
    public void show() {
        // A new sheet and view are built on every photo tap, and the field always points at the
        // latest one so onClick dismisses the sheet actually shown.
        dialog_bottom = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);
        choosePhoto = (TextView) inflate.findViewById(R.id.choosePhoto);
        takePhotos = (TextView) inflate.findViewById(R.id.takePhoto);
        btn_cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
        choosePhoto.setOnClickListener(this);
        takePhotos.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        dialog_bottom.setContentView(inflate);
        // The sheet sits at the bottom of the screen, raised by 30 pixels, and dims the content
        // behind it by 0.4.
        Window window = dialog_bottom.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.y = 30;
        wl.dimAmount = 0.4f;
        window.setAttributes(wl);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog_bottom.show();
    }

    private void initPermission() {
        // Asks for camera and external storage write access with request code 100 as soon as the
        // view is created; the outcome goes to listener.
        AndPermission.with(this)
                .requestCode(100)
                .callback(listener)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();

    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
        }

        // Only when a denial is permanent does it open the library's settings dialog, with request
        // code 103; an ordinary denial shows nothing, and the permissions are asked for again on
        // the next onCreateView.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                // 用AndPermission默认的设置对话框。
                AndPermission.defaultSettingDialog(getActivity(), 103)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };

    @Override
    public void takeSuccess(TResult result) {
        // Called by the photo library with the picked or captured image; its original path is
        // compressed with the 70 KB threshold and quality 100 settings before encoding.
        super.takeSuccess(result);
        String originalPath = result.getImage().getOriginalPath();
        File compressedFile = MCompressor.from()
                .greaterThan(70, CompressUnit.KB)
                .quality(100)
                .fromFilePath(originalPath)
                .compress();
        // The slot recorded at the last tap chooses the field and preview; the four branches
        // differ only in that. If encoding throws, the field keeps its old value while the preview
        // still shows the new image, so the commit may send an earlier image or stop at the empty
        // check.
        if (photoSlot.equals("tag1")) {
            try {
                // Base64 output can contain '+'; the form post encodes it, so it reaches the server
                // as written.
                String base64 = ImgUtil.fileToBase64(compressedFile.getPath());
                firstPhoto = PHOTO + base64;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(this).load(compressedFile.getPath()).into(photo1);
        } else if (photoSlot.equals("tag2")) {
            try {
                String base64 = ImgUtil.fileToBase64(compressedFile.getPath());
                URLEncoder.encode(base64, "UTF-8");
                secondPhoto = PHOTO + base64;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(this).load(compressedFile.getPath()).into(photo2);
        } else if (photoSlot.equals("tag3")) {
            try {
                String base64 = ImgUtil.fileToBase64(compressedFile.getPath());
                URLEncoder.encode(base64, "UTF-8");
                threePhoto = PHOTO + base64;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(this).load(compressedFile.getPath()).into(photo3);
        } else if (photoSlot.equals("tag4")) {
            try {
                String base64 = ImgUtil.fileToBase64(compressedFile.getPath());
                URLEncoder.encode(base64, "UTF-8");
                fourPhoto = PHOTO + base64;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(this).load(compressedFile.getPath()).into(photo4);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failure and cancel only defer to the base class, leaving every image field and preview
        // unchanged.
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    private TakePhoto takePhoto;
    private Uri imageUri;
    private CropOptions cropOptions;
    /**
     * takePhoto comes from the base fragment and must be set before onClick uses it, which
     * onCreateView ensures.
     */
    private void initData() {
        takePhoto = getTakePhoto();
    }

    private Uri getImageCropUri() {
        // Names the file after the current time in milliseconds under a temp folder on external
        // storage, creating the folder first if needed, so each capture gets its own file.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        return Uri.fromFile(file);
    }

    private TextView choosePhoto, takePhotos, btn_cancel;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choosePhoto:
                //选择图库
                imageUri = getImageCropUri();
                takePhoto.onPickFromGallery();
                dialog_bottom.dismiss();
                break;
            case R.id.takePhoto:
                //拍照
                imageUri = getImageCropUri();
                // Only the camera path passes the target URI to the library; both paths dismiss
                // the sheet right after starting.
                takePhoto.onPickFromCapture(imageUri);
                dialog_bottom.dismiss();
                break;
            case R.id.btn_cancel:
                dialog_bottom.dismiss();
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView so the bus stops delivering detail maps once the
        // fragment is gone.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the host activity's resume and pause to the analytics session.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
