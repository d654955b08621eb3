/*
 * Exercises the refund screens against a local feedback server. It covers the form's validation
 * and submission, and how the progress list shows a decision made on the server. Before each test,
 * setUp points the shared AppContext at the Robolectric application, initialises the feedback SDK
 * and starts the server; tearDown ends the server after each test. Input goes through the real
 * views, and results are read back from the activity (toast, result code, row text) and from what
 * the server recorded.
 */
package com.prilaren.feedback;

import static com.prilaren.feedback.FeedbackTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.drawable.ViewIds;
import com.prilaren.utils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import feedbackserver.LocalFeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    private LocalFeedbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppContext.context is a static field, set before init so the SDK and the activities see
        // this test's application.
        AppContext.context = app;
        FeedbackSdk.getInstance().init("1", FeedbackVersion.VERSION_CN);
        // The handle is kept so tests can read what was posted (refunds) and script a decision
        // (decideRefund).
        server = LocalFeedbackServer.start();
    }

    @After
    public void tearDown() {
        // stop is called on the class, not the field, and ends the server started in setUp.
        LocalFeedbackServer.stop();
    }

    /** An empty form is refused; a filled one is posted and the form closes with RESULT_OK. */
    @Test
    public void emptyFormRefusedFilledFormPosted() throws Exception {
        RefundFormActivity form = Robolectric.buildActivity(RefundFormActivity.class).setup().get();
        form.findViewById(ViewIds.tv_submit).performClick();
        // The first click, with every field empty, must raise the reminder toast.
        assertEquals(form.getString(com.prilaren.drawable.StringRes2.text_remind), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(ViewIds.et_order_num)).setText("4200001");
        ((EditText) form.findViewById(ViewIds.et_refund_num)).setText("12.5");
        ((EditText) form.findViewById(ViewIds.et_vx_num)).setText("wx_user");
        LinearLayout reasons = form.findViewById(ViewIds.ll_refund_reason_menu);
        // The reason menu fills in asynchronously, so the test waits for its five rows before
        // tapping one.
        await(() -> reasons.getChildCount() == 5);
        form.findViewById(ViewIds.rl_reason_bar).performClick();
        reasons.getChildAt(3).performClick();
        form.findViewById(ViewIds.tv_submit).performClick();
        // Submission is asynchronous, so the test waits for the form to finish before reading its
        // result code.
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());
        // Each recorded refund is a map whose "refund" entry holds the posted fields; index 0 is
        // this test's only submission.
        Map<?, ?> order = (Map<?, ?>) server.refunds().get(0).get("refund");
        assertEquals("4200001", order.get("wxorderNum"));
        // The reason sent is the tapped row's text, not its position.
        assertEquals(((TextView) reasons.getChildAt(3)).getText().toString(), order.get("refundReason"));
    }

    /** The progress screen shows the server's decision on a refund as the row's status. */
    @Test
    public void progressShowsDecision() throws Exception {
        RefundFormActivity form = Robolectric.buildActivity(RefundFormActivity.class).setup().get();
        ((EditText) form.findViewById(ViewIds.et_order_num)).setText("4200002");
        ((EditText) form.findViewById(ViewIds.et_refund_num)).setText("3");
        ((EditText) form.findViewById(ViewIds.et_vx_num)).setText("wx_user");
        LinearLayout reasons = form.findViewById(ViewIds.ll_refund_reason_menu);
        await(() -> reasons.getChildCount() > 0);
        reasons.getChildAt(0).performClick();
        form.findViewById(ViewIds.tv_submit).performClick();
        // Waiting until the server holds the refund makes sure decideRefund finds order "4200002".
        await(() -> server.refunds().size() == 1);
        // Decision 1 on this order is expected to appear as the success status text.
        server.decideRefund("4200002", 1, null);

        RefundProcessActivity process = Robolectric.buildActivity(RefundProcessActivity.class).setup().get();
        RecyclerView list = process.findViewById(ViewIds.recycler_view);
        // The progress list loads asynchronously; exactly one row is expected, for the refund made
        // above.
        await(() -> list.getAdapter().getItemCount() == 1);
        // An explicit measure and layout makes the RecyclerView create and bind its first row, so
        // getChildAt(0) exists below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView status = list.getChildAt(0).findViewById(ViewIds.tv_check_status);
        assertEquals(process.getString(com.prilaren.drawable.StringRes2.text_refund_suc), status.getText().toString());
        // The row's progress bar must hold more than two child views.
        assertTrue(((LinearLayout) list.getChildAt(0).findViewById(ViewIds.ll_progress_bar)).getChildCount() > 2);
    }
}
