/*
 * Drives the feedback chat screen end to end under Robolectric against a local feedback server,
 * checking what reaches the server and what the screen shows. setUp points the shared app context
 * and LitePal at the test application, initialises the SDK, starts the server and reads the token
 * that keys the server's message lists; tearDown stops the server. The tests build
 * FeedbackActivity, act through its views and wait with await, which pumps the main looper while
 * background work finishes.
 */
package com.prilaren.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.drawable.ViewIds;
import com.prilaren.feedback.message.MessageConfig;
import com.prilaren.feedback.message.adapter.MessageAdapter;
import com.prilaren.utils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import feedbackserver.LocalFeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private LocalFeedbackServer server;
    /**
     * Key under which the server files the app's messages and replies; read after the SDK init in
     * setUp and passed to messagesOf and reply.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Publishes the test application to the SDK's shared context before LitePal and the SDK
        // are initialised below.
        AppContext.context = app;
        LitePal.initialize(app);
        FeedbackSdk.getInstance().init("1", FeedbackVersion.VERSION_CN);
        server = LocalFeedbackServer.start();
        // Read only after init, so it is the token the SDK sends with, and messagesOf(token) sees
        // what the app posted.
        token = MessageConfig.getInstance().getToken();
    }

    @After
    public void tearDown() {
        LocalFeedbackServer.stop();
    }

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms between checks, which gives
     * background work about 5 seconds (250 × 20 ms); a final idle runs callbacks queued by the
     * last check, and the assert fails the test if the condition never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** A message typed in the chat reaches the server; support's reply counts as unread, then shows. */
    @Test
    public void messageIsSentAndReplyReadBack() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.text_input_view)).setText("  the export fails  ");
        activity.findViewById(ViewIds.btn_send_msg).performClick();
        await(() -> server.messagesOf(token).size() == 1);
        // The two spaces typed on each side are gone, so the text is trimmed before it is sent.
        assertEquals("the export fails", server.messagesOf(token).get(0).get("msgContent"));

        server.reply(token, "Which format?");
        AtomicInteger badge = new AtomicInteger(-1);
        // The badge starts at -1 so a count of 0 can be told from no answer yet; the single reply
        // makes it 1.
        FeedbackSdk.getInstance().checkNewFeedback(badge::set);
        await(() -> badge.get() == 1);

        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView list = again.findViewById(ViewIds.recycler_view);
        await(() -> list.getAdapter().getItemCount() >= 2);
        // Measuring and laying out the list by hand creates its row views, so getChildAt can reach
        // them; row 1 is the reply after the sent message.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView reply = list.getChildAt(1).findViewById(ViewIds.chat_item_content_text);
        assertEquals("Which format?", reply.getText().toString());
    }

    /**
     * Two rounds with an agent: the input bar hides while the chat waits for a reply and comes back
     * with it, in a reopened chat too, whose question bar then offers the questions again.
     */
    @Test
    public void inputBarReturnsWithEachReply() throws Exception {
        // Registers a preset question with its answer; the last argument is false here and true in
        // the refund test, whose answer carries the refund entry.
        long qid = server.addQuestion("How do I export?", "Tap Save.", false);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View bar = activity.findViewById(ViewIds.input_bar_area);
        await(() -> bar.getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(ViewIds.text_input_view)).setText("the export fails");
        activity.findViewById(ViewIds.btn_send_msg).performClick();
        // The input bar hides once the message is out and the chat waits for a reply.
        await(() -> server.messagesOf(token).size() == 1 && bar.getVisibility() != View.VISIBLE);

        server.reply(token, "Which format?");
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View againBar = again.findViewById(ViewIds.input_bar_area);
        await(() -> againBar.getVisibility() == View.VISIBLE);
        // Opening the question bar appends a row of view type 2, the kind whose view holds the
        // rv_options list used below.
        again.findViewById(ViewIds.show_question_bar).performClick();
        RecyclerView list = again.findViewById(ViewIds.recycler_view);
        RecyclerView.Adapter<?> rows = list.getAdapter();
        await(() -> rows.getItemViewType(rows.getItemCount() - 1) == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView options = list.getChildAt(rows.getItemCount() - 1).findViewById(ViewIds.rv_options);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 500);
        options.getChildAt(0).performClick();
        // Four entries: the first message, the reply, the picked question at index 2 with its qid,
        // then its answer; the bar showing again means the answer counted as a reply.
        await(() -> server.messagesOf(token).size() == 4 && againBar.getVisibility() == View.VISIBLE);
        assertEquals(qid, ((Number) server.messagesOf(token).get(2).get("qid")).longValue());
        ((EditText) again.findViewById(ViewIds.text_input_view)).setText("PNG");
        again.findViewById(ViewIds.btn_send_msg).performClick();
        // The typed PNG makes a fifth entry, so the input works again after the round with the
        // question.
        await(() -> server.messagesOf(token).size() == 5);
    }

    /** Picking a preset question posts it; its reply offers the refund entry, which opens the form. */
    @Test
    public void questionGetsReplyWithRefundEntry() throws Exception {
        long qid = server.addQuestion("I was charged twice", "Sorry, you can apply for a refund.", true);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ViewIds.recycler_view);
        // With no messages yet the chat opens with one row, the preset questions.
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView options = list.getChildAt(0).findViewById(ViewIds.rv_options);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 500);
        options.getChildAt(0).performClick();
        // The second row is the answer, which holds tv_refund.
        await(() -> list.getAdapter().getItemCount() == 2);
        List<Map<String, Object>> sent = server.messagesOf(token);
        assertEquals(qid, ((Number) sent.get(0).get("qid")).longValue());
        // Laid out again so the newly added answer row gets its view.
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).findViewById(ViewIds.tv_refund).performClick();
        // Robolectric records the started activity instead of running it, so the next started
        // intent names the form.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefundFormActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A message that could not be sent is kept, sent when the chat is opened again, and then shown in it. */
    @Test
    public void unsentMessageIsSentOnNextOpen() throws Exception {
        // With the server down and the SDK pointed at port 9 on localhost, the send fails and
        // shows the network_error toast.
        LocalFeedbackServer.stop();
        System.setProperty("feedback.server", "http://localhost:9");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.text_input_view)).setText("hello");
        activity.findViewById(ViewIds.btn_send_msg).performClick();
        await(() -> activity.getString(com.prilaren.drawable.StringRes2.network_error).equals(ShadowToast.getTextOfLatestToast()));

        server = LocalFeedbackServer.start();
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The reopened chat sends the kept message without any input.
        await(() -> server.messagesOf(token).size() == 1);
        assertEquals("hello", server.messagesOf(token).get(0).get("msgContent"));
        // The unsent queue empties only after the resend has gone through, and the message then
        // appears in the list.
        await(() -> !com.prilaren.feedback.message.MessageManager.getInstance().hasUnsentMessages());
        MessageAdapter rows = (MessageAdapter) ((RecyclerView) again.findViewById(ViewIds.recycler_view)).getAdapter();
        await(() -> rows.getMessages().stream().anyMatch(m -> "hello".equals(m.getContent())));
    }

    /** A picked picture is uploaded and its address sent as the user's message. */
    @Test
    public void pictureIsUploadedAndSent() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // A real 40 × 30 PNG in the cache dir gives the pick result a readable file.
        File picture = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(ViewIds.btn_add_media).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Answers the picker intent with the file's Uri as if a gallery had returned it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> server.messagesOf(token).size() == 1);
        String url = (String) server.messagesOf(token).get(0).get("msgContent");
        // The message content is the server's file address, whose name ends in .jpg even though a
        // PNG was picked.
        assertTrue(url, url.matches("http://localhost:\\d+/file/\\d+\\.jpg"));
    }
}
