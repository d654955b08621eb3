/*
 * Runs the refund form screen: onCreate binds the views and wires their listeners, fills the form
 * from a refund passed in the intent, then asks the server for reasons. Picked pictures are copied
 * and compressed into images, which showImages redraws as thumbnails. On submit the form is
 * checked, the pictures go up one at a time through upload, each success adding its address to the
 * request, and post sends it. The submitting flag guards that whole chain against a second tap
 * until success or fail clears it on the UI thread.
 */
package com.prilaren.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaren.drawable.LayoutIds;
import com.prilaren.drawable.StringRes2;
import com.prilaren.drawable.ViewIds;
import com.prilaren.feedback.http.request.WechatRefundApplyRequest;
import com.prilaren.feedback.http.response.UploadResponse;
import com.prilaren.feedback.image.BitmapUtil;
import com.prilaren.feedback.network.HttpClient;
import com.prilaren.feedback.network.HttpError;
import com.prilaren.feedback.refund.RefundManager;
import com.prilaren.feedback.refund.model.WechatRefund;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The refund form: order number, amount, WeChat id, reason, details and up to three pictures of the
 * payment. A filled form uploads the pictures and posts the refund order; RESULT_OK when it is in.
 * Opened with FROM_TYPE 1 and WX_REFUND, it starts from that refused refund.
 */
public class RefundFormActivity extends Activity {
    /**
     * Upper bound on attached pictures, kept by hiding the add button once this many are in
     * images.
     */
    private static final int MAX_IMAGES = 3;
    /**
     * Character limit for details: shown in the counter and checked in submit after trimming.
     */
    private static final int MAX_DETAILS = 200;
    /**
     * Request code that ties onActivityResult to the picker started by the add button.
     */
    private static final int PICK_IMAGE = 2001;

    private EditText orderNumEdit;
    private EditText moneyEdit;
    private EditText wxidEdit;
    private EditText detailsEdit;
    private TextView reasonView;
    private TextView detailsNumView;
    private TextView imageNumView;
    private LinearLayout reasonMenu;
    private LinearLayout imageArea;
    private View addImageButton;
    private View submitButton;
    /**
     * Local file paths of the compressed pictures, in pick order; uploading in this order sets the
     * order of dealPics.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Chosen reason text; null until one is picked, and submit refuses the form while it is.
     */
    private String reason;
    /**
     * True from a passing submit until post succeeds or fail runs; a second submit meanwhile is
     * dropped.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_refund_form);
        orderNumEdit = findViewById(ViewIds.et_order_num);
        moneyEdit = findViewById(ViewIds.et_refund_num);
        wxidEdit = findViewById(ViewIds.et_vx_num);
        detailsEdit = findViewById(ViewIds.et_details_content);
        reasonView = findViewById(ViewIds.tv_refund_reason);
        detailsNumView = findViewById(ViewIds.tv_details_num);
        imageNumView = findViewById(ViewIds.tv_evi_num);
        reasonMenu = findViewById(ViewIds.ll_refund_reason_menu);
        imageArea = findViewById(ViewIds.ll_evi_img_area);
        addImageButton = findViewById(ViewIds.btn_add_media);
        submitButton = findViewById(ViewIds.tv_submit);

        findViewById(ViewIds.iv_back).setOnClickListener(v -> finish());
        // Tapping the bar toggles the menu; choosing a reason hides it again.
        findViewById(ViewIds.rl_reason_bar).setOnClickListener(v ->
                reasonMenu.setVisibility(reasonMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        addImageButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        });
        submitButton.setOnClickListener(v -> submit());
        detailsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter counts the raw text, spaces included, while submit checks the
                // trimmed length.
                detailsNumView.setText(getString(StringRes2.text_details_num, s.length(), MAX_DETAILS));
            }
        });
        // Counter and thumbnails are drawn once up front, so the screen opens showing 0 of each.
        detailsNumView.setText(getString(StringRes2.text_details_num, 0, MAX_DETAILS));
        showImages();

        Intent intent = getIntent();
        // instanceof rejects both a missing extra and one of another type, so the cast below
        // cannot fail.
        if (intent.getIntExtra("FROM_TYPE", 0) == 1 && intent.getSerializableExtra("WX_REFUND") instanceof WechatRefund) {
            WechatRefund refund = (WechatRefund) intent.getSerializableExtra("WX_REFUND");
            orderNumEdit.setText(refund.wxorderNum);
            // The amount stays empty rather than showing 0 when the refund carries none.
            if (refund.wxorderMoney > 0) moneyEdit.setText(String.valueOf(refund.wxorderMoney));
            wxidEdit.setText(refund.wxid);
            detailsEdit.setText(refund.refundReasonDetail);
            // Runs before loadReasons, whose rebuild of the menu leaves this chosen reason in
            // place.
            if (!TextUtils.isEmpty(refund.refundReason)) chooseReason(refund.refundReason);
        }
        loadReasons();
    }

    /** The server's reasons, or the form's own when it has none to give. */
    private void loadReasons() {
        RefundManager.getInstance().queryRefundReasons(response -> runOnUiThread(() -> {
            // The reply can arrive after the screen closes; its views are not touched then.
            if (isFinishing()) return;
            List<String> reasons = new ArrayList<>();
            if (response != null && response.reasons != null) reasons.addAll(response.reasons);
            // A null reply, null list or empty list all fall back to the five local reasons.
            if (reasons.isEmpty()) {
                int[] ids = {StringRes2.text_refund_reason_0, StringRes2.text_refund_reason_1, StringRes2.text_refund_reason_2,
                        StringRes2.text_refund_reason_3, StringRes2.text_refund_reason_4};
                for (int id : ids) reasons.add(getString(id));
            }
            // The menu is rebuilt from scratch, one tappable row per reason.
            reasonMenu.removeAllViews();
            for (final String r : reasons) {
                TextView item = new TextView(this);
                item.setText(r);
                item.setPadding(24, 24, 24, 24);
                item.setOnClickListener(v -> chooseReason(r));
                reasonMenu.addView(item);
            }
        }));
    }

    private void chooseReason(String r) {
        reason = r;
        reasonView.setText(r);
        reasonMenu.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and a result without a content address.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        String path = BitmapUtil.copyToMediaDir(this, data.getData());
        // Null means the picture could not be read or copied.
        if (path == null) {
            Toast.makeText(this, StringRes2.text_no_permission_for_album, Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored path is whatever compressImageIfLarge returns for the copy, and that path is
        // what gets uploaded.
        images.add(RefundManager.compressImageIfLarge(this, path));
        showImages();
    }

    private void showImages() {
        // The thumbnails stand before the add button, which is the area's last child.
        while (imageArea.getChildCount() > 1) imageArea.removeViewAt(0);
        // Index i keeps the thumbnails in pick order.
        for (int i = 0; i < images.size(); i++) {
            ImageView thumb = new ImageView(this);
            // Decoded with a short side of 160 px to match the 160x160 cell, then center-cropped.
            thumb.setImageBitmap(BitmapUtil.decodeScaled(images.get(i), 160));
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageArea.addView(thumb, i, new LinearLayout.LayoutParams(160, 160));
        }
        // Hiding the button at 3 pictures is what stops a fourth from being picked.
        addImageButton.setVisibility(images.size() < MAX_IMAGES ? View.VISIBLE : View.GONE);
        imageNumView.setText(getString(StringRes2.img_dvi_num, images.size(), MAX_IMAGES));
    }

    /**
     * Refuses a form without order number, a positive amount, WeChat id or reason; otherwise uploads
     * the pictures one by one, then posts the order.
     */
    private void submit() {
        // A tap while the upload and post chain runs is dropped.
        if (submitting) return;
        // A fresh request every submit, so a retry after a failure uploads all pictures again.
        WechatRefundApplyRequest request = new WechatRefundApplyRequest();
        request.wxorderNum = orderNumEdit.getText().toString().trim();
        request.wxid = wxidEdit.getText().toString().trim();
        request.refundReason = reason;
        request.refundReasonDetail = detailsEdit.getText().toString().trim();
        try {
            // Empty or non-numeric text throws and becomes 0, which the check below refuses;
            // "12.50" passes as 12.5.
            request.wxorderMoney = Float.parseFloat(moneyEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            request.wxorderMoney = 0;
        }
        // Pictures and details are optional: zero pictures goes straight to post, and empty
        // details pass.
        if (TextUtils.isEmpty(request.wxorderNum) || request.wxorderMoney <= 0 || TextUtils.isEmpty(request.wxid)
                || TextUtils.isEmpty(request.refundReason) || request.refundReasonDetail.length() > MAX_DETAILS) {
            Toast.makeText(this, StringRes2.text_remind, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after validation, so a refused form can be resubmitted at once.
        submitting = true;
        upload(request, 0);
    }

    private void upload(final WechatRefundApplyRequest request, final int index) {
        // All pictures done, or none to do: the order goes out.
        if (index >= images.size()) {
            post(request);
            return;
        }
        RefundManager.getInstance().uploadFile(new File(images.get(index)), new RefundManager.UploadCallback() {
            @Override
            public void onFailure(HttpError error) {
                fail(StringRes2.text_upload_image_failed_for_big_image);
            }

            @Override
            public void onSuccess(UploadResponse response) {
                // An upload without an address counts as failure and ends the chain.
                if (response == null || TextUtils.isEmpty(response.url)) {
                    fail(StringRes2.text_upload_image_failed_for_big_image);
                    return;
                }
                // Addresses join in images order, one per step, before the next upload starts.
                request.dealPics.add(response.url);
                upload(request, index + 1);
            }
        });
    }

    private void post(WechatRefundApplyRequest request) {
        RefundManager.getInstance().submitRefundApply(request, new HttpClient.Callback() {
            @Override
            public void onFailure(HttpError error, String msg) {
                // Either failure resets submitting, so the user can tap again with the form
                // intact.
                fail(StringRes2.text_submit_failed_for_network);
            }

            @Override
            public void onSuccess(String response) {
                // The flag, toast, result and finish all happen on the UI thread.
                runOnUiThread(() -> {
                    submitting = false;
                    Toast.makeText(RefundFormActivity.this, StringRes2.text_submit_suc, Toast.LENGTH_SHORT).show();
                    RefundManager.clearCompressCache(RefundFormActivity.this);
                    setResult(RESULT_OK);
                    finish();
                });
            }
        });
    }

    private void fail(final int text) {
        // Posted to the UI thread whichever thread the callback came from; the form keeps its
        // contents for another try.
        runOnUiThread(() -> {
            submitting = false;
            Toast.makeText(RefundFormActivity.this, text, Toast.LENGTH_SHORT).show();
        });
    }
}
