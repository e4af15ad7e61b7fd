/*
 * Tests identity verification, a two-page form held in a ViewPager: personal details first, then
 * four photos. Each page is sent to the fake server, and the first page's details are saved there
 * before the pager moves on. The account tab reflects the state through its label: 去认证, 审核中, 未通过
 * or 已认证. reviewIdentity on the server moves that state in between steps. The static helpers
 * fillIn, type, submitPhotos and jpeg do the form filling and hand back photos, so the gallery and
 * the camera never really open.
 */
package com.oblavo.rookierobbing;

import static com.oblavo.rookierobbing.AccountTabTest.accountTab;
import static com.oblavo.rookierobbing.AccountTabTest.back;
import static com.oblavo.rookierobbing.AccountTabTest.tab;
import static com.oblavo.rookierobbing.AppTesting.click;
import static com.oblavo.rookierobbing.AppTesting.fragmentView;
import static com.oblavo.rookierobbing.AppTesting.server;
import static com.oblavo.rookierobbing.AppTesting.shows;
import static com.oblavo.rookierobbing.AppTesting.tap;
import static com.oblavo.rookierobbing.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.oblavo.rookierobbing.activity.ApplyOkActivity;
import com.oblavo.rookierobbing.activity.IdentificationActivity;
import com.oblavo.rookierobbing.activity.IdentificationDetailActivity;
import com.oblavo.rookierobbing.activity.UpdateIdentificationActivity;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.fragment.IdentificationFragment;
import com.oblavo.rookierobbing.fragment.MyinformationFragment;
import com.oblavo.rookierobbing.fragment.UpdateIdentificationFragment;
import com.oblavo.rookierobbing.fragment.UpdateMyinformationFragment;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.widget.WheelView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

/** Identity verification, submitted, under review, rejected and resubmitted, then viewed. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {
    @BeforeClass
    public static void start() {
        // Only started for its side effect, so that the fake server is running before any screen
        // is built.
        server();
    }

    @Before
    public void allowCameraAndPhotos() throws Exception {
        // The photo dialog and picker need these permissions; with them granted up front, no
        // permission prompt interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps its resolved path roots in a static map, which outlives the test
        // whose directories it resolved. Clearing the map makes it resolve this test's directories
        // again.
        Field roots = FileProvider.class.getDeclaredField("sCache"); // kept from an earlier test's storage
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void submitThenUnderReview() throws Exception {
        UserBeans user = AppTesting.registeredUser();
        MainActivity main = accountTab();
        // The city wheel and the company type wheel are filled from these lists, so the form
        // cannot be filled before they arrive.
        waitFor(() -> PonyContext.context().getCitys() != null && !BaseDatasConfig.CompanyTypeData.isEmpty()
                && shows(tab(main), "去认证"));
        tap(tab(main), "去认证");
        // Peeked rather than consumed, so that AppTesting.next can still take the intent and
        // back() can answer it later.
        Intent request = shadowOf(main).peekNextStartedActivity();
        IdentificationActivity identify = AppTesting.next(IdentificationActivity.class);
        View form = fragmentView(identify, MyinformationFragment.class);
        type(form, R.id.info_name, "王小明");
        // This number differs from the one fillIn types only in its last digit, and that is enough
        // for it to be refused.
        type(form, R.id.info_idcard, "310101199003071231");
        tap(form, "下一步");
        assertTrue(ShadowToast.showedToast("请输入有效的身份证号"));
        fillIn(identify, form);
        // Province item 1 of the wheel shows as 上海, so the city field reads 上海  上海市.
        assertTrue(shows(form, "上海  上海市") && shows(form, "银行"));
        tap(form, "下一步");
        ViewPager pager = identify.findViewById(R.id.mViewPager);
        waitFor(() -> pager.getCurrentItem() == 1);
        // The city is already on the server once the pager reaches the photo page, so the first
        // page is saved by itself.
        assertEquals("上海市", server().user(user.getMobile()).get("city_name"));

        submitPhotos(identify, fragmentView(identify, IdentificationFragment.class));
        waitFor(identify::isFinishing);
        // Hands the identification screen's result back to main, which is what makes the tab
        // reload its label.
        back(main, request, identify);
        waitFor(() -> shows(tab(main), "审核中"));
        tap(tab(main), "审核中");
        ApplyOkActivity review = AppTesting.next(ApplyOkActivity.class);
        assertTrue(shows(review.getWindow().getDecorView(), "您的认证资料正在审核中"));
    }

    /** Leaving the screen before a step's answer arrives: the step is kept, and the account tab hears of the photos. */
    @Test
    public void leftBeforeTheAnswer() throws Exception {
        UserBeans user = AppTesting.registeredUser();
        MainActivity main = accountTab();
        waitFor(() -> PonyContext.context().getCitys() != null && !BaseDatasConfig.CompanyTypeData.isEmpty()
                && shows(tab(main), "去认证"));
        tap(tab(main), "去认证");
        ActivityController<IdentificationActivity> first = Robolectric.buildActivity(IdentificationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        View form = fragmentView(first.get(), MyinformationFragment.class);
        fillIn(first.get(), form);
        // While the server's lock is held, its answer cannot arrive. The screen is destroyed
        // first, then the answer lands with no screen to receive it.
        synchronized (server()) { // the server answers once the screen is gone
            tap(form, "下一步");
            first.pause().stop().destroy();
        }
        waitFor(AppTesting::answered);
        assertEquals("上海市", server().user(user.getMobile()).get("city_name"));

        // A second visit starts again from the first page, even though that page's details are
        // already on the server.
        tap(tab(main), "去认证");
        ActivityController<IdentificationActivity> second = Robolectric.buildActivity(IdentificationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        fillIn(second.get(), fragmentView(second.get(), MyinformationFragment.class));
        tap(fragmentView(second.get(), MyinformationFragment.class), "下一步");
        waitFor(() -> ((ViewPager) second.get().findViewById(R.id.mViewPager)).getCurrentItem() == 1);
        // Here it is the photos that are answered after the screen is gone; the tab must still
        // learn that the review has started.
        synchronized (server()) {
            submitPhotos(second.get(), fragmentView(second.get(), IdentificationFragment.class));
            second.pause().stop().destroy();
        }
        waitFor(() -> shows(tab(main), "审核中"));
    }

    @Test
    public void rejectedThenResubmittedThenViewed() throws Exception {
        UserBeans user = AppTesting.registeredUser(); // handed in earlier, then turned down
        AppTesting.api(Params.Identily(user.getUserid(), "2", "上海", "201", "上海市", "李四", "310101199003071230",
                "四海金融", "南京路2号", "2", "小贷公司"));
        String photo = "data:image/jpeg;base64,/9j/";
        AppTesting.api(Params.identily2(user.getUserid(), photo, photo, photo, photo, "1"));
        // A review status of "3" is what makes the tab show 未通过 below.
        server().reviewIdentity(user.getMobile(), "3");
        MainActivity main = accountTab();
        waitFor(() -> shows(tab(main), "未通过") && !BaseDatasConfig.CompanyTypeData.isEmpty());
        tap(tab(main), "未通过");
        Intent request = shadowOf(main).peekNextStartedActivity();
        // Rebuilding the activity from its saved state checks that the earlier answers and the
        // server's values survive a rotation.
        UpdateIdentificationActivity update = turned(UpdateIdentificationActivity.class);
        View form = fragmentView(update, UpdateMyinformationFragment.class);
        assertTrue(shows(form, "李四") && shows(form, "上海  上海市") && shows(form, "小贷公司"));
        type(form, R.id.txt_info_company, "四海信贷");
        click(form.findViewById(R.id.info_company_type));
        // The first company type is 银行, whose id "1" is checked on the server further down.
        tap(update.getWindow().getDecorView(), "确定"); // the first type: 银行
        tap(form, "下一步");
        waitFor(() -> ((ViewPager) update.findViewById(R.id.mViewPager)).getCurrentItem() == 1);
        submitPhotos(update, fragmentView(update, UpdateIdentificationFragment.class));
        waitFor(update::isFinishing);
        back(main, request, update);
        waitFor(() -> shows(tab(main), "审核中"));
        assertEquals("四海信贷", server().user(user.getMobile()).get("company_name"));
        assertEquals("1", server().user(user.getMobile()).get("company_typeid"));

        server().reviewIdentity(user.getMobile(), "1");
        // The tab does not reload on its own, so a pull to refresh is needed to pick up the
        // approval.
        AppTesting.swipe(tab(main).findViewById(R.id.fragment_tab1_refreshLayout), 400);
        waitFor(() -> shows(tab(main), "已认证"));
        tap(tab(main), "已认证");
        IdentificationDetailActivity detail = turned(IdentificationDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        assertTrue(shows(page, "李四") && shows(page, "310101199003071230") && shows(page, "四海信贷"));
    }

    /** The screen the last one started, once the phone is turned: built again from its saved state. */
    static <T extends Activity> T turned(Class<T> type) {
        // Consumes the started intent and asserts its class, so the wrong screen cannot be built
        // by mistake.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // get() is called after recreate, so the instance returned is the one rebuilt from saved
        // state, not the first one.
        return Robolectric.buildActivity(type, intent).setup().recreate().get();
    }

    /** The first page filled in: name, ID card, city (上海), address, company and the first company type. */
    static void fillIn(Activity host, View form) {
        type(form, R.id.info_name, "王小明");
        type(form, R.id.info_idcard, "310101199003071230");
        click(form.findViewById(R.id.info_city));
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(1);
        click(wheels.findViewById(R.id.btn_confirm));
        type(form, R.id.info_address, "浦东新区世纪大道1号");
        type(form, R.id.txt_info_company, "小明金融");
        click(form.findViewById(R.id.info_company_type));
        // The company type wheel's 确定 button is on the host's window rather than on the form, and
        // it takes the first type.
        tap(host.getWindow().getDecorView(), "确定");
    }

    static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** The four photos, three from the gallery and one taken with the camera, then 提交认证. */
    static void submitPhotos(Activity host, View page) throws Exception {
        tap(page, "提交认证");
        // Submitting before any photo is chosen must be refused, starting with the front of the ID
        // card.
        assertTrue(ShadowToast.showedToast("请上传身份证正面照"));
        int[] photos = {R.id.photo1, R.id.photo2, R.id.photo3, R.id.photo4};
        for (int i = 0; i < photos.length; i++) {
            click(page.findViewById(photos[i]));
            // The third photo comes from the camera and the others from the gallery, so both ways
            // of returning a picture are covered.
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), i == 2 ? "拍照" : "从相册选择");
            Intent asked = shadowOf(host).peekNextStartedActivityForResult().intent;
            Intent answer = new Intent();
            if (i == 2) { // the camera writes where it was asked to
                // The camera gives back no data; the picture is written to the EXTRA_OUTPUT uri
                // that the app put in its request.
                jpeg(host.getContentResolver().openOutputStream((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
            } else { // the gallery hands back a picture file
                File file = File.createTempFile("photo", ".jpg", host.getCacheDir());
                jpeg(new java.io.FileOutputStream(file));
                answer.setData(Uri.fromFile(file));
            }
            // Delivered through the host's onActivityResult, which is where the chosen photo
            // reaches the page.
            shadowOf(host).receiveResult(asked, Activity.RESULT_OK, answer);
        }
        tap(page, "提交认证");
    }

    static void jpeg(OutputStream out) throws Exception {
        // The try block closes the stream whether or not the write succeeds.
        try (OutputStream o = out) {
            // A black 64 by 40 RGB image encoded as JPEG, just enough for the app to read back as
            // a picture.
            ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", o);
        }
    }
}
