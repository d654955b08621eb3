/*
 * Shows refund applications in a RecyclerView, where each row holds the order number, the latest
 * status and a timeline of progress steps. setProgressList swaps the backing list and redraws the
 * rows. onCreateViewHolder captures the Context that holders later use for strings and step views.
 * Each holder rebuilds its timeline from the DTO's progress list, treating index 0 as the newest
 * entry, which drives the status text, and the last entry as the submission, which supplies the
 * time. Rejected steps get a callback that passes the row's refund to the listener set by
 * setRefundCallback.
 */
package com.prilaren.feedback.refund;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.crashdebug.ResultCallback;
import com.prilaren.drawable.DrawableRes;
import com.prilaren.drawable.LayoutIds;
import com.prilaren.drawable.StringRes2;
import com.prilaren.drawable.ViewIds;
import com.prilaren.feedback.message.callback.RefundEntryCallback;
import com.prilaren.feedback.refund.model.WechatRefund;
import com.prilaren.feedback.refund.model.WechatRefundProgress;
import com.prilaren.feedback.refund.model.WechatRefundProgressDto;
import com.prilaren.feedback.view.RefundProgressItemView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RefundProgressAdapter extends RecyclerView.Adapter {
    /**
     * Taken from the parent in onCreateViewHolder and shared by all holders, which read it during
     * bind.
     */
    private Context context;
    private List<WechatRefundProgressDto> progressDtos;
    private ResultCallback<WechatRefund> refundCallback;

    public void setProgressList(List<WechatRefundProgressDto> list) {
        // The list reference itself is stored, so later changes to it only show after another
        // notify call.
        this.progressDtos = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return progressDtos == null ? 0 : progressDtos.size();
    }

    public void setRefundCallback(ResultCallback<WechatRefund> refundCallback) {
        this.refundCallback = refundCallback;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).bind(progressDtos.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Holders are always created before they are bound, so context is set by the time bind
        // uses it.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(LayoutIds.view_item_refund_progress, parent, false);
        return new ProgressViewHolder(view);
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {

        TextView orderNumView;
        TextView statusView;
        LinearLayout progressBar;
        TextView waitCheckTimeView;
        TextView submitTimeView;
        ImageView checkIcon;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            orderNumView = itemView.findViewById(ViewIds.tv_order_num);
            statusView = itemView.findViewById(ViewIds.tv_check_status);
            progressBar = itemView.findViewById(ViewIds.ll_progress_bar);
            waitCheckTimeView = itemView.findViewById(ViewIds.tv_wait_check_time);
            submitTimeView = itemView.findViewById(ViewIds.tv_submit_time);
            checkIcon = itemView.findViewById(ViewIds.iv_check);
        }

        public void bind(WechatRefundProgressDto dto) {
            // A null DTO returns at once, so every view keeps what it showed from its last bind.
            if (dto == null) return;
            final WechatRefund refund = dto.refund;
            if (refund != null) {
                orderNumView.setText(refund.wxorderNum);
            }
            List<WechatRefundProgress> progressList = dto.refundProgressList;
            // A null or empty progress list returns before the status text or the timeline is
            // touched.
            if (progressList == null || progressList.isEmpty()) return;
            // 移除上次绑定添加的节点，保留最后两个
            while (progressBar.getChildCount() > 2) {
                progressBar.removeView(progressBar.getChildAt(0));
            }
            // Increases once for each item view created and is passed to each
            // RefundProgressItemView constructor, so views from this loop get 0, 1, 2 and so on.
            int idx = 0;
            for (int i = 0; i < progressList.size(); i++) {
                WechatRefundProgress progress = progressList.get(i);
                if (progress == null) continue;
                if (i == 0) {
                    // 显示最新状态
                    if (progress.progressStatus == 0) {
                        statusView.setText(context.getString(StringRes2.text_wait_check_title));
                    } else if (progress.progressStatus == 1) {
                        statusView.setText(context.getString(StringRes2.text_refund_suc));
                        statusView.setTextColor(Color.parseColor("#10CB4E"));
                    } else {
                        String title = context.getString(StringRes2.text_refuse_refund);
                        String shortText = progress.shortText;
                        if (TextUtils.isEmpty(shortText)) {
                            statusView.setText(title);
                            statusView.setTextColor(Color.parseColor("#F92250"));
                        } else {
                            // The text is cut at the first underscore, so "abc_def" becomes "abc".
                            // Its color depends on whether the trimmed text equals the rejection
                            // title.
                            int index = shortText.indexOf("_");
                            if (index != -1) {
                                shortText = shortText.substring(0, index);
                            }
                            statusView.setText(shortText);
                            if (TextUtils.equals(shortText, title)) {
                                statusView.setTextColor(Color.parseColor("#F92250"));
                            } else {
                                statusView.setTextColor(Color.parseColor("#54576C"));
                            }
                        }
                    }
                }
                // 提交时间，显示一次
                if (i == progressList.size() - 1) {
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(progress.gmtCreate));
                    submitTimeView.setText(time);
                    waitCheckTimeView.setText(time);
                    checkIcon.setImageResource(progressList.size() > 1 ? DrawableRes.feedback_icon_await : DrawableRes.feedback_icon_now);
                } else {
                    // Status 0 adds two views and every other status adds one, and the final
                    // argument i == 0 marks the newest step. For example, the list [rejected,
                    // waiting, submitted] gives a rejection view at idx 0, progress and waiting
                    // views at idx 1 and 2, and the submission goes to the fixed views.
                    if (progress.progressStatus == 0) {
                        new RefundProgressItemView(context, progressBar, idx++).bindProgress(progress, true, false, null, i == 0);
                        new RefundProgressItemView(context, progressBar, idx++).bindWaiting(progress);
                    } else if (progress.progressStatus == 1) {
                        new RefundProgressItemView(context, progressBar, idx++).bindSuccess(progress, i == 0);
                    } else {
                        // The callback uses the final refund variable, so the listener receives
                        // this row's refund, which is null when dto.refund was null.
                        new RefundProgressItemView(context, progressBar, idx++).bindProgress(progress, false, i == 0, new RefundEntryCallback() {
                            @Override
                            public void onAction() {
                                if (refundCallback != null) {
                                    refundCallback.onResult(refund);
                                }
                            }
                        }, i == 0);
                    }
                }
            }
        }

    }
}
