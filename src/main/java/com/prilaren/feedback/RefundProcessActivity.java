/*
 * Lists the user's refund requests. From here the user can open the refund form either for a new
 * request or for one listed request. On creation the page registers a connectivity broadcast
 * receiver and queries the refund progress; if that query fails, a later status 1 from the
 * receiver retries it once. A successful form result also closes this page. Progress results are
 * applied on the UI thread, and only while the activity is still alive.
 */
package com.prilaren.feedback;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.crashdebug.ResultCallback;
import com.prilaren.drawable.LayoutIds;
import com.prilaren.drawable.StringRes2;
import com.prilaren.drawable.ViewIds;
import com.prilaren.feedback.http.response.ListRefundProgressResponse;
import com.prilaren.feedback.refund.RefundManager;
import com.prilaren.feedback.refund.RefundProgressAdapter;
import com.prilaren.feedback.refund.RefundStatusReceiver;
import com.prilaren.feedback.refund.model.WechatRefund;

public class RefundProcessActivity extends Activity {
    private ImageView backButton;
    private RecyclerView recyclerView;
    private RefundProgressAdapter progressAdapter;
    private TextView applyNewButton;
    private RefundStatusReceiver statusReceiver;
    /**
     * Starts true and is cleared only in onCreate. Query callbacks are therefore dropped before
     * creation and after destruction.
     */
    private boolean destroyed = true;
    /**
     * True only after a successful load. It is reset on failure so the status listener can retry.
     */
    private boolean progressLoaded = false;

    /**
     * On status 1, the progress is reloaded only if no load has succeeded yet. The receiver is
     * then unregistered and nulled, so this retry runs at most once and onDestroy does not
     * unregister it a second time.
     */
    private RefundStatusReceiver.RefundStatusListener statusListener = new RefundStatusReceiver.RefundStatusListener() {
        @Override
        public void onStatusChanged(int status) {
            if (status == 1) {
                if (!progressLoaded) {
                    loadRefundProgress();
                    if (statusReceiver != null) {
                        unregisterReceiver(statusReceiver);
                        statusReceiver = null;
                    }
                }
            }
        }
    };


    /**
     * Does nothing when the status listener has already unregistered the receiver and cleared the
     * field.
     */
    private void unregisterStatusReceiver() {
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
    }

    /**
     * Views and the adapter must exist before listeners are bound. The receiver is registered
     * before the first query, so a failed query can still be retried by a later status change.
     */
    private void initPage() {
        findViews();
        bindListeners();

        registerStatusReceiver();
        loadRefundProgress();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        applyNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefundProcessActivity.this, RefundFormActivity.class);
                startActivityForResult(intent, 1001);
            }
        });

        // A tapped refund opens the form with FROM_TYPE 1 and the selected item as WX_REFUND. It
        // uses the same request code as a new application, so a successful result from either form
        // closes this page.
        progressAdapter.setRefundCallback(new ResultCallback<WechatRefund>() {
            @Override
            public void onResult(WechatRefund wechatRefund) {
                Intent intent = new Intent(RefundProcessActivity.this, RefundFormActivity.class);
                intent.putExtra("FROM_TYPE", 1);
                intent.putExtra("WX_REFUND", wechatRefund);
                startActivityForResult(intent, 1001);
            }
        });
    }

    private void findViews() {
        backButton = findViewById(ViewIds.btn_back);
        recyclerView = findViewById(ViewIds.recycler_view);
        applyNewButton = findViewById(ViewIds.tv_apply_new);

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this,
                        LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        progressAdapter = new RefundProgressAdapter();
        recyclerView.setAdapter(progressAdapter);
    }

    /**
     * A null response counts as a failure: a toast is shown and progressLoaded stays false.
     * Otherwise the adapter's list is replaced with response.refundProgress. Both paths change
     * views, so they are posted to the UI thread.
     */
    private void loadRefundProgress() {
        RefundManager.getInstance().queryRefundProgress(new ResultCallback<ListRefundProgressResponse>() {
            @Override
            public void onResult(final ListRefundProgressResponse response) {
                if (isDestroyedOrFinishing()) {
                    return;
                }
                if (response == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RefundProcessActivity.this,
                                    StringRes2.network_error, Toast.LENGTH_SHORT).show();
                            progressLoaded = false;
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressLoaded = true;
                            progressAdapter.setProgressList(response.refundProgress);
                        }
                    });
                }
            }
        });
    }

    private void registerStatusReceiver() {
        // The receiver gets this activity and statusListener, and it is registered only for
        // connectivity change broadcasts.
        statusReceiver = new RefundStatusReceiver(this, statusListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(statusReceiver, intentFilter);
    }

    public boolean isDestroyedOrFinishing() {
        return destroyed || isFinishing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK under request code 1001 closes this page; a cancelled form returns to the
        // list.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_refund_process);

        destroyed = false;
        initPage();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered here, and then destroyed is set, so query results that
        // arrive afterwards are dropped by isDestroyedOrFinishing.
        super.onDestroy();
        unregisterStatusReceiver();
        destroyed = true;
    }
}
