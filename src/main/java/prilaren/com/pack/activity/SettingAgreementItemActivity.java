/*
 * Loads one of two HTML documents from the app's assets into a WebView, chosen by the
 * "agreementType" extra, and wires a Save button to a permission request. The permission helper is
 * built with a PdfSaveCallback for the matching PDF name, and the activity forwards the system
 * permission result to the helper. Views come from both a view-binding object and ButterKnife
 * annotations on the same layout.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.databinding.ActivitySettingAgreementItemBinding;
import prilaren.com.pack.util.PermissionHelper;

/**
 * Offline agreement screen: "agreementType" 0 shows the terms of use, 1 the privacy policy, from
 * the app's assets under doc/. Save copies the matching PDF into Documents once storage access is
 * granted (PdfSaveCallback).
 */
public class SettingAgreementItemActivity extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate; null before that call.
     */
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Used for the Save button, while the annotated fields and the back click come from
     * ButterKnife.
     */
    ActivitySettingAgreementItemBinding binding;
    /**
     * Created in onCreate and used both when Save is tapped and when the permission result
     * arrives.
     */
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingAgreementItemBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // ButterKnife looks views up in the window, so this must follow setContentView or the
        // annotated fields stay unset.
        ButterKnife.bind(this);

        // A missing extra gives 0, the terms of use; any other value than 0, for example 5, falls
        // to the privacy policy.
        int type = getIntent().getIntExtra("agreementType", 0);
        // The same base name picks both the HTML shown here and the PDF name passed to the save
        // callback, so the two always match.
        String docName = type == 0 ? "user_agreement" : "privacy_policy";
        tvTitle.setText(type == 0 ? R.string.terms_of_use : R.string.privacy_policy);
        // The asset URL points into the app's own assets folder, so the page loads without network
        // access.
        webView.loadUrl("file:///android_asset/doc/" + docName + ".html");

        // The callback receives the type and the PDF name ("user_agreement.pdf" or
        // "privacy_policy.pdf").
        permissionHelper = new PermissionHelper(this, new PdfSaveCallback(this, type, docName + ".pdf"));
        // Each tap starts a new permission request for the helper's required permissions; the
        // outcome arrives in onRequestPermissionsResult.
        binding.tvSave.setOnClickListener(v -> permissionHelper.requestPermissions(PermissionHelper.requiredPermissions));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the helper can decide whether to run the save callback; without
        // this call the request would never complete.
        permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Bound by ButterKnife.bind; back only finishes the screen.
     */
    @OnClick(R.id.ivBack)
    void clickBack() {
        finish();
    }
}
