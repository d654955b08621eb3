/*
 * Runs the support chat screen. It binds the views and wires up the message list and input, then
 * registers one MessageManager listener and starts loading the cached data, the latest messages
 * and any local images. Listener callbacks may arrive off the main thread, so each one first
 * checks isDestroyedOrFinishing and then posts its view changes with runOnUiThread. The input bar
 * is shown or hidden as loads, replies and sends come in. pendingReload holds back list updates
 * until queued messages have been pushed. MessageManager is released in onPause when finishing,
 * otherwise in onDestroy.
 */
package com.prilaren.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilaren.crashdebug.ResultCallback;
import com.prilaren.drawable.LayoutIds;
import com.prilaren.drawable.StringRes2;
import com.prilaren.drawable.ViewIds;
import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.image.BitmapUtil;
import com.prilaren.feedback.keyboard.KeyboardHeightObserver;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.MessageManager;
import com.prilaren.feedback.message.adapter.MessageAdapter;
import com.prilaren.feedback.message.adapter.OptionAdapter;
import com.prilaren.feedback.message.callback.RefundEntryCallback;
import com.prilaren.feedback.message.callback.SendResultCallback;
import com.prilaren.feedback.message.holder.MessageAskHolder;
import com.prilaren.feedback.refund.RefundManager;
import com.prilaren.feedback.view.GuideHelper;

import java.util.Iterator;
import java.util.List;

public class FeedbackActivity extends Activity {
    private ViewGroup rootView;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private MessageAdapter messageAdapter;
    private EditText inputEditText;
    private View sendButton;
    private LinearLayout inputBar;
    private RelativeLayout questionBar;
    private RelativeLayout refundEntry;
    private TextView unreadText;
    private Toast toast;
    private boolean refreshing;
    /**
     * Starts true and becomes false only in onCreate, so callbacks that arrive before onCreate or
     * after onDestroy are dropped.
     */
    private boolean destroyed = true;
    /**
     * Set in onPause when the activity is finishing, which has already released MessageManager;
     * onDestroy then skips a second release.
     */
    private boolean finishedByUser = false;
    /**
     * Once unsent messages are being pushed, later onMessagesLoaded results are ignored; it is
     * cleared when the last one is sent, which reloads the list, or when a send or upload fails.
     */
    private boolean pendingReload = false;

    /**
     * Opens the refund progress page when the refund entry view is clicked.
     */
    private void setupRefundEntry() {
        refundEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FeedbackActivity.this, RefundProcessActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Questions requested here come back through onQuestionMessagesLoaded. When history is already
     * shown, that callback hides the open options and appends the questions below the history.
     */
    private void setupQuestionBar() {
        questionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAdapter.showQuestions(null);
                MessageManager.getInstance().loadQuestions();
            }
        });
    }

    private void setupKeyboardListener() {
        //监听键盘弹出收起,当出现时滚动到底部。
        new KeyboardHeightObserver(getWindow().getDecorView(), new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                // Scrolling is skipped on an empty list, where there is no last position to reach.
                if (messageAdapter.getMessageCount() > 0) {
                    recyclerView.scrollToPosition(messageAdapter.getLastPosition());
                }
            }

            @Override
            public void onKeyboardHidden() {

            }
        });
    }

    /**
     * Removes every ask prompt in place through the iterator, so the list is not changed behind
     * the loop. A null list is ignored.
     */
    private void removeAskMessages(List<Message> msgList) {
        if (msgList == null) {
            return;
        }

        Iterator<Message> iterator = msgList.iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            if (message.isAskType()) {
                iterator.remove();
            }
        }
    }

    /**
     * One Toast is created lazily and reused, so repeated errors show the same toast again. The
     * work is posted to the UI thread because the callers are listener callbacks.
     */
    private void showNetworkError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(FeedbackActivity.this, getString(StringRes2.network_error), Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    /**
     * Inserts at most one ask prompt, right after the last support message that is not an auto
     * reply, not a talk-bout end and not yet answered. The loop keeps overwriting index, so the
     * last match wins. For example, with [user, support A, support B answered, user] only A
     * qualifies: index is 1 and the prompt goes in at position 2. A list with no qualifying
     * message is left unchanged.
     */
    private void appendAskMessage(List<Message> msgList) {
        if (msgList == null) {
            return;
        }

        int index = -1;

        //只需要添加一条未读的ask消息即可。
        for (int i = 0; i < msgList.size(); ++i) {
            Message msg = msgList.get(i);
            if (!msg.isAutoReply() && !msg.isUserMessage() && !msg.isTalkBoutEnd()
                    && !MessageManager.getInstance().isAnswered(msg.getMsgId())) {
                index = i;
            }
        }

        if (index != -1) {
            Message tmp = Message.createAskMessage();
            msgList.add(index + 1, tmp);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(View view) {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 设置消息滚动列表
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupRecyclerView() {
        // Must run after bindViews, because it uses recyclerView, swipeLayout and inputEditText
        // found there. It also creates the adapter that loadMessages' callbacks rely on.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        messageAdapter = new MessageAdapter();
        recyclerView.setAdapter(messageAdapter);

        //点击列表，隐藏键盘
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard(inputEditText);
                // Returning false leaves the touch unconsumed, so the list still scrolls after the
                // keyboard has been hidden.
                return false;
            }
        });

        //设置下拉刷新监听
        swipeLayout.setColorSchemeColors(Color.BLACK, Color.GRAY);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is in flight is ignored; refreshing is cleared only in
                // onMessagesLoaded. The oldest shown message id is passed so that the load asks
                // for the history before it.
                if (refreshing) {
                    return;
                }
                refreshing = true;
                long msgId = messageAdapter.getOldestMessageId();
                MessageManager.getInstance().loadMessages(msgId);
            }
        });

        //设置退款入口的监听
        messageAdapter.setRefundEntryCallback(new RefundEntryCallback() {
            @Override
            public void onRefundEntryClick() {
                Intent intent = new Intent(FeedbackActivity.this, RefundFormActivity.class);
                startActivity(intent);
            }
        });

        //设置问题选项的监听
        messageAdapter.setOptionClickListener(new OptionAdapter.OptionClickListener() {
            @Override
            public void onOptionClick(final AppQuestion q) {
                //隐藏消息中的选项
                messageAdapter.hideOptions();

                // The options were hidden as soon as one was picked. If the send fails, the same
                // question options come back and the input bar is shown again.
                MessageManager.getInstance().sendQuestion(q, new SendResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (isDestroyedOrFinishing()) {
                            return;
                        }

                        //发送失败后，重新显示问题选择。
                        if (!success) {
                            // The send result may come off the UI thread, so restoring the views
                            // is posted.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    messageAdapter.showQuestions(q);
                                    inputBar.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
            }
        });

        messageAdapter.setAskClickListener(new MessageAskHolder.AskClickListener() {
            @Override
            public void onClick(boolean resolved) {
                // The choice is recorded against the adapter's current conversation and echoed as
                // a result message in the chat. The ask prompt is then removed from the list.
                long conversationId = messageAdapter.getConversationId();
                if (resolved) {
                    MessageManager.getInstance().markResolved(conversationId);
                    MessageManager.getInstance().sendResultMessage(getString(StringRes2.feedback_resolved));
                } else {
                    MessageManager.getInstance().markUnresolved(conversationId);
                    MessageManager.getInstance().sendResultMessage(getString(StringRes2.feedback_unresolve));
                }
                messageAdapter.removeAskMessage();
            }
        });
    }

    /**
     * Runs on every resume, so the entry, the guide and the unread badge follow the current stored
     * flags. When SHOW_REFUND_ENTRY is false, the entry's visibility is left untouched.
     */
    private void refreshRefundEntry() {
        SharedPreferences sharedPreferences = getSharedPreferences("SP_NAME", MODE_PRIVATE);
        boolean show = sharedPreferences.getBoolean("SHOW_REFUND_ENTRY", false);
        if (show) {
            refundEntry.setVisibility(View.VISIBLE);

            // The guide flag is written false before the guide is shown, so the guide appears only
            // the first time the entry is visible.
            boolean showGuide = sharedPreferences.getBoolean("SHOW_ENTRY_GUIDE", true);
            if (showGuide) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("SHOW_ENTRY_GUIDE", false);
                editor.apply();

                // Posted through the entry view so the guide runs after the visibility change
                // above has been applied.
                refundEntry.post(new Runnable() {
                    @Override
                    public void run() {
                        GuideHelper.showGuide(rootView, refundEntry);
                    }
                });
            }

            // The unread count is queried on each resume. The result is dropped if the page is
            // already gone.
            RefundManager.getInstance().queryUnreadCount(new ResultCallback<Integer>() {
                @Override
                public void onResult(final Integer unread) {
                    if (isDestroyedOrFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The badge is hidden at zero, but its text is still updated.
                            unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                            unreadText.setText("" + String.valueOf(unread));
                        }
                    });
                }
            });
        }
    }

    /** The chat waits for the user again once its newest message is not the user's. */
    private void showInputOnUsersTurn() {
        // Only ever shows the input bar. An empty list, or a newest message from the user, leaves
        // the bar's visibility as it is.
        List<Message> shown = messageAdapter.getMessages();
        if (!shown.isEmpty() && !shown.get(shown.size() - 1).isUserMessage()) {
            inputBar.setVisibility(View.VISIBLE);
        }
    }

    private void loadMessages() {
        // The listener is set before any load starts, so the results of loadCache, loadMessages(0)
        // and uploadLocalImages all reach it.
        MessageManager.getInstance().setMessageListener(new MessageManager.MessageListener() {
            @Override
            public void onLoadFailed() {
                if (isDestroyedOrFinishing()) {
                    return;
                }
                showNetworkError();
            }

            @Override
            public void onOfflineMessagesLoaded(final List<Message> msgs) {
                if (isDestroyedOrFinishing()) {
                    return;
                }

                //扩展缓存的离线消息到界面上
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cached offline messages are added after what is already shown. Old ask
                        // prompts are removed first, so appendAskMessage places one prompt for the
                        // merged list.
                        List<Message> messages = messageAdapter.getMessages();

                        removeAskMessages(messages);
                        messages.addAll(msgs);

                        appendAskMessage(messages);

                        messageAdapter.setMessages(messages);
                        recyclerView.scrollToPosition(messageAdapter.getLastPosition());
                        showInputOnUsersTurn();
                    }
                });
            }

            @Override
            public void onQuestionMessagesLoaded(final List<Message> extraAskMessages) {
                if (isDestroyedOrFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Preset questions are shown only on an empty list; any real history takes
                        // priority over them, and with history they come when the question bar asks.
                        if (messageAdapter == null) {
                            return;
                        }
                        if (messageAdapter.getItemCount() > 0) {
                            messageAdapter.hideOptions();
                            messageAdapter.addMessages(extraAskMessages);
                            recyclerView.scrollToPosition(messageAdapter.getLastPosition());
                            return;
                        }

                        // With an empty list the questions become the first messages. Scrolling
                        // happens only when more than one message is shown.
                        messageAdapter.addMessages(extraAskMessages);
                        if (messageAdapter.getMessageCount() > 1) {
                            recyclerView.scrollToPosition(messageAdapter.getLastPosition());
                        }

                        // While messages are still queued for sending, the bar stays as it is;
                        // onNoOfflineMessages and onWaitingReply handle that case.
                        if (!MessageManager.getInstance().hasUnsentMessages()) {
                            inputBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onWaitingReply() {
                if (isDestroyedOrFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE hides the bar but keeps its space in the layout. Once the last
                        // queued message has gone out, the latest messages are loaded again and
                        // replace the list.
                        inputBar.setVisibility(View.INVISIBLE);
                        if (pendingReload && !MessageManager.getInstance().hasUnsentMessages()) {
                            pendingReload = false;
                            MessageManager.getInstance().loadMessages(0);
                        }
                    }
                });
            }

            @Override
            public void onNoOfflineMessages() {
                if (isDestroyedOrFinishing()) {
                    return;
                }
                // pendingReload is set before sending, so a loadMessages result that arrives
                // meanwhile is discarded in onMessagesLoaded.
                if (MessageManager.getInstance().hasUnsentMessages()) {
                    pendingReload = true;
                    //将未上报的消息发送给服务端，等待确认完毕后再次重新加载。
                    MessageManager.getInstance().sendUnsentMessages();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onSendFailed() {
                if (isDestroyedOrFinishing()) {
                    return;
                }
                // Cleared on the UI thread, where onWaitingReply and onMessagesLoaded read the
                // flag; the next load result is then applied normally.
                runOnUiThread(() -> pendingReload = false);
                showNetworkError();
            }

            @Override
            public void onMessageReceived(final Message m) {
                if (isDestroyedOrFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each received message is marked read right after it is shown.
                        messageAdapter.addMessage(m);
                        recyclerView.scrollToPosition(messageAdapter.getLastPosition());
                        showInputOnUsersTurn();
                        MessageManager.getInstance().markMessagesRead();
                    }
                });
            }

            @Override
            public void onUploadFailed() {
                if (isDestroyedOrFinishing()) {
                    return;
                }
                runOnUiThread(() -> pendingReload = false);
                showNetworkError();
            }

            @Override
            public void onMessagesLoaded(final long ticketId, final List<Message> unreadMessages) {
                if (isDestroyedOrFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner and the refreshing flag are reset before the early returns,
                        // so a new pull can start even when this result is discarded.
                        swipeLayout.setRefreshing(false);
                        refreshing = false;

                        if (pendingReload) {
                            return;
                        }

                        // A null or empty batch leaves the shown list unchanged.
                        if (unreadMessages == null || unreadMessages.isEmpty()) {
                            return;
                        }

                        // The ask prompt is placed within the new batch only. A ticketId of 0
                        // replaces the shown list with the batch; any other id prepends the batch
                        // as older history above the current messages.
                        appendAskMessage(unreadMessages);
                        if (ticketId == 0) {
                            messageAdapter.setMessages(unreadMessages);
                        } else {
                            messageAdapter.prependMessages(unreadMessages);
                        }
                        if (messageAdapter.getMessageCount() > 1) {
                            recyclerView.scrollToPosition(messageAdapter.getLastPosition());
                        }
                        showInputOnUsersTurn();
                    }
                });
            }
        });


        //获取本地缓存
        MessageManager.getInstance().loadCache();

        //获取最新记录
        MessageManager.getInstance().loadMessages(0);

        //上传本地图片到线上
        MessageManager.getInstance().uploadLocalImages();
    }

    /**
     * Every view is found before the setup helpers run, because they attach listeners to these
     * fields. The image picker and the back button are wired here as well.
     */
    private void bindViews() {
        rootView = (ViewGroup) findViewById(ViewIds.root_view);
        swipeLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipe_layout);
        recyclerView = (RecyclerView) findViewById(ViewIds.recycler_view);
        inputEditText = (EditText) findViewById(ViewIds.text_input_view);
        sendButton =  findViewById(ViewIds.btn_send_msg);
        inputBar = (LinearLayout) findViewById(ViewIds.input_bar_area);
        questionBar = (RelativeLayout) findViewById(ViewIds.show_question_bar);
        refundEntry = (RelativeLayout) findViewById(ViewIds.ll_refund_entry);
        unreadText = (TextView) findViewById(ViewIds.tv_unread);

        setupRefundEntry();

        //设置问题选项点击事件
        setupQuestionBar();

        //发送反馈内容
        setupSendButton();

        //发送图片
        findViewById(ViewIds.btn_add_media).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Request code 1002 links the picked image to the check in onActivityResult.
            startActivityForResult(intent, 1002);
        });

        //点击退出按钮：退回到上一页；或退出反馈程序。
        setupBackButton();

        //监听键盘弹出收起事件
        setupKeyboardListener();
    }

    public void setupSendButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is cleared even when the trimmed text is blank. In that case nothing
                // is sent and the keyboard stays open.
                String msgText = inputEditText.getText().toString().trim();
                inputEditText.setText("");
                if (msgText.length() <= 0) {
                    return;
                }
                MessageManager.getInstance().sendMessage(msgText);
                hideKeyboard(inputEditText);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_feedback);

        // destroyed is cleared before any listener is registered, so early callbacks are not
        // dropped. Views are bound before setupRecyclerView uses them.
        destroyed = false;
        bindViews();
        setupRecyclerView();

        loadMessages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked content is first copied into the app's media directory. If the copy yields no
        // path, nothing is sent.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = BitmapUtil.copyToMediaDir(this, data.getData());
            if (path != null) {
                MessageManager.getInstance().sendImage(path);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        // Releases the manager only when onPause did not, which happens when the activity is
        // destroyed without isFinishing being true at pause time.
        if (!finishedByUser) {
            MessageManager.getInstance().release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When finishing, the manager is released here, and the flag stops onDestroy from
        // releasing it again.
        if (isFinishing()) {
            finishedByUser = true;
            MessageManager.getInstance().release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshRefundEntry();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Every listener callback checks this before posting view work.
     */
    public boolean isDestroyedOrFinishing() {
        return destroyed || isFinishing();
    }

    public void setupBackButton() {
        findViewById(ViewIds.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the default back handling runs.
                hideKeyboard(inputEditText);
                onBackPressed();
            }
        });
    }
}
