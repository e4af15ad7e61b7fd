/*
 * Opens CouponActivity for a signed-in user and reads its list rows through the adapter. It then
 * opens the CouponChooseDialog by its tag, picks a row, and checks the label, the OK result and
 * the coupon id returned in the result intent. The gateway user is expected to hold three coupons,
 * one in each status.
 */
package com.daldetec.loan.v3.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetec.loan.HomeFixtures;
import com.daldetec.loan.LoanSdkTests;
import com.daldetec.loan.R;
import com.daldetec.loan.model.CouponEntity;
import com.daldetec.loan.v3.fragment.dialog.CouponChooseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.loan.LoanGateway;

/** The coupon list marks used and expired coupons; the chooser offers the usable one. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    @Test
    public void listsAndChoosesACoupon() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        HomeFixtures.signIn(gateway, app, "13900000112");
        CouponActivity screen = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.coupon_list);
        // Three coupons load asynchronously, in the order usable, used, expired.
        LoanSdkTests.await(() -> list.getCount() == 3);
        assertEquals("可使用", text(list, 0, R.id.item_status));
        assertEquals("已使用", text(list, 1, R.id.item_status));
        assertEquals("已过期", text(list, 2, R.id.item_status));

        screen.findViewById(R.id.coupon_choose_btn).performClick();
        LoanSdkTests.await(() -> screen.getSupportFragmentManager().findFragmentByTag("CouponChoosePanel") != null);
        CouponChooseDialog chooser = (CouponChooseDialog) screen.getSupportFragmentManager().findFragmentByTag("CouponChoosePanel");
        // The dialog's view exists only once it is created, so its list is read after the view is
        // non-null.
        LoanSdkTests.await(() -> chooser.getView() != null);
        ListView rows = (ListView) chooser.getView().findViewById(android.R.id.list);
        // Two rows are expected, with the 20 coupon at position 1.
        assertEquals(2, rows.getCount());
        assertEquals("20 元优惠券", text(rows, 1, android.R.id.text1));
        rows.performItemClick(null, 1, 1);

        // Picking the row updates the label at once and sets the result.
        assertEquals("已选择：20 元优惠券（新用户借款券）", ((TextView) screen.findViewById(R.id.coupon_chosen_text)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The chosen coupon comes back as a Parcelable extra named coupon, with id C1.
        assertEquals("C1", shadowOf(screen).getResultIntent().<CouponEntity>getParcelableExtra("coupon").getId());
    }

    private static String text(ListView list, int position, int id) {
        // getView with a null convert view inflates a fresh row, so rows can be read whether or
        // not the ListView has laid them out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
