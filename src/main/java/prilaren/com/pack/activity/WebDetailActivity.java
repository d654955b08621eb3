/*
 * Reads title, URL and agreementType from the intent and loads the URL in the WebView. For types 0
 * and 1 it shows a save link that opens SettingAgreementItemActivity with the same type.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.databinding.ActivityWebDetailBinding;

/**
 * Shows the web page given by the "URL" extra. "agreementType" names the document: 0 terms of use,
 * 1 privacy policy (both can be saved from their local screen), 2 the SDK list, 3 the data
 * collection list.
 */
public class WebDetailActivity extends Activity {

    ActivityWebDetailBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWebDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // -1 when absent. That matches neither 0 nor 1, so the save link stays hidden.
        int agreementType = getIntent().getIntExtra("agreementType", -1);
        TextView titleText = binding.getRoot().findViewById(R.id.tvTitle);
        titleText.setText(getIntent().getStringExtra("title"));

        WebView webView = binding.getRoot().findViewById(R.id.web_view);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));

        binding.backButton.setOnClickListener(v -> finish());
        binding.saveText.setVisibility(agreementType == 0 || agreementType == 1 ? View.VISIBLE : View.GONE);
        // The listener is set even when the link is hidden; a GONE view takes no taps.
        binding.saveText.setOnClickListener(v -> {
            Intent intent = new Intent(this, SettingAgreementItemActivity.class);
            intent.putExtra("agreementType", agreementType);
            startActivity(intent);
        });
    }
}
