/*
 * The constructor inflates a timeline node and inserts it into the parent at the given index; one
 * bind method then sets its title, icon, time, note and apply-again button. bindProgress covers
 * pending and refused steps, bindWaiting a waiting step, and bindSuccess a finished refund, and
 * each hides the parts it does not use.
 */
package com.prilaren.feedback.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaren.drawable.DrawableRes;
import com.prilaren.drawable.LayoutIds;
import com.prilaren.drawable.StringRes2;
import com.prilaren.drawable.ViewIds;
import com.prilaren.feedback.message.callback.RefundEntryCallback;
import com.prilaren.feedback.refund.model.WechatRefundProgress;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One node of a refund timeline, inserted into the row's progress bar at the given index.
 */
public class RefundProgressItemView {
    private final Context context;
    private final View view;
    private final ImageView statusIcon;
    private final TextView titleView;
    private final TextView timeView;
    private final TextView contentView;
    private final TextView againView;

    public RefundProgressItemView(Context context, LinearLayout parent, int index) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(LayoutIds.view_progress_bar_item, parent, false);
        statusIcon = view.findViewById(ViewIds.iv_status);
        titleView = view.findViewById(ViewIds.tv_title);
        timeView = view.findViewById(ViewIds.tv_time);
        contentView = view.findViewById(ViewIds.tv_content);
        againView = view.findViewById(ViewIds.tv_refund_again);
        // Creating the object already changes the parent; index must lie between 0 and the
        // parent's child count.
        parent.addView(view, index);
    }

    /**
     * A pending step (waiting for review) or a refused one; a refused step that is the newest offers
     * to apply again through the callback.
     */
    public void bindProgress(WechatRefundProgress p, boolean pending, boolean canApplyAgain,
                             final RefundEntryCallback callback, boolean latest) {
        // latest only changes the pending icon, so the newest step looks different from older
        // ones.
        if (pending) {
            titleView.setText(context.getString(StringRes2.text_wait_check_title));
            statusIcon.setImageResource(latest ? DrawableRes.feedback_icon_now : DrawableRes.feedback_icon_await);
        } else {
            titleView.setText(context.getString(StringRes2.text_refuse_refund));
            // Only the refused title gets a fixed color; a pending title keeps the layout's color.
            titleView.setTextColor(Color.parseColor("#F92250"));
            statusIcon.setImageResource(DrawableRes.feedback_icon_refuse);
        }
        bindTime(p);
        contentView.setText(p.shortText);
        // The note line is hidden when shortText is null or empty, so no blank gap is left.
        contentView.setVisibility(TextUtils.isEmpty(p.shortText) ? View.GONE : View.VISIBLE);
        // canApplyAgain alone decides whether the button shows; pending does not affect it.
        againView.setVisibility(canApplyAgain ? View.VISIBLE : View.GONE);
        againView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The tap arrives as onAction, not onRefundEntryClick, so one callback can
                    // tell the two entries apart.
                    callback.onAction();
                }
            }
        });
    }

    public void bindWaiting(WechatRefundProgress p) {
        titleView.setText(context.getString(StringRes2.text_wait_check));
        statusIcon.setImageResource(DrawableRes.feedback_icon_await);
        bindTime(p);
        contentView.setVisibility(View.GONE);
        againView.setVisibility(View.GONE);
    }

    public void bindSuccess(WechatRefundProgress p, boolean latest) {
        titleView.setText(context.getString(StringRes2.text_refund_success));
        titleView.setTextColor(Color.parseColor("#10CB4E"));
        // The newest success step gets the completion icon, and an older one gets a different
        // icon.
        statusIcon.setImageResource(latest ? DrawableRes.icon_complete : DrawableRes.feedback_icon_refuse_pass);
        bindTime(p);
        contentView.setVisibility(View.GONE);
        againView.setVisibility(View.GONE);
    }

    private void bindTime(WechatRefundProgress p) {
        // A new formatter on each call, with the device's default time zone; a gmtCreate of 0
        // shows the start of the epoch in that zone.
        timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.gmtCreate)));
    }
}
