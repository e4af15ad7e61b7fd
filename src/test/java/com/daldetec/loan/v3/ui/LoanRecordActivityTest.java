/*
 * Checks the loan record list and the review progress screen against the gateway stub. One loan of
 * 2000 over 6 months gives one row with its title, layout and repayment status. The progress
 * button opens a screen whose review text follows the user's manualAuth value, which is read again
 * when that screen is paused and resumed.
 */
package com.daldetec.loan.v3.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetec.loan.HomeFixtures;
import com.daldetec.loan.LoanSdkTests;
import com.daldetec.loan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.loan.LoanGateway;
import stub.loan.MoneyEndpoints;

/** The loans with how far each is repaid, and the review progress they lead to. */
@RunWith(RobolectricTestRunner.class)
public class LoanRecordActivityTest {

    @Test
    public void showsRecordsAndReviewProgress() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanGateway.User user = HomeFixtures.signIn(gateway, app, "13900000113");
        MoneyEndpoints.lend(user, 2000, 6);
        // manualAuth 2 shows as under review, and later 5 shows as passed, as the awaits below
        // expect.
        user.data.put("manualAuth", 2);

        LoanRecordActivity records = Robolectric.buildActivity(LoanRecordActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.record_list);
        LoanSdkTests.await(() -> list.getCount() == 1);
        // getView with a null convertView builds a fresh, unattached row, so it has to be measured
        // and laid out by hand.
        View item = list.getAdapter().getView(0, null, list);
        TextView row = (TextView) item.findViewById(R.id.item_title);
        assertEquals("借款 2000.00 元 · 6 个月", row.getText().toString());
        // laid out in a row: the title on the left, where the line below it starts
        item.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Left positions are only set by layout, so both views are compared after a pass at width
        // 720.
        item.layout(0, 0, 720, item.getMeasuredHeight());
        assertEquals(item.findViewById(R.id.item_detail).getLeft(), row.getLeft());
        // A second fresh row is built for the status. It reads 0/6 because no instalment has been
        // paid yet.
        assertEquals("已放款  已还 0/6 期", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.item_status)).getText().toString());

        records.findViewById(R.id.record_progress_btn).performClick();
        Intent progress = shadowOf(records).getNextStartedActivity();
        ActivityController<ProgressActivity> controller = Robolectric.buildActivity(ProgressActivity.class, progress).setup();
        TextView review = (TextView) controller.get().findViewById(R.id.progress_review_text);
        LoanSdkTests.await(() -> review.getText().toString().contains("审核中"));
        user.data.put("manualAuth", 5);
        // Pausing and resuming makes the screen query again, which picks up manualAuth 5.
        controller.pause().resume();
        LoanSdkTests.await(() -> "人工审核：已通过".equals(review.getText().toString()));
    }
}
