/*
 * Shows a privacy page with a back arrow and two rows: the first hands off to the system settings
 * screen for this package, the second opens the revoke-consent popup hosted by this activity.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import prilaren.com.pack.databinding.ActivityPrivacySettingBinding;
import prilaren.com.pack.dialog.PopupRevokeAuthority;

/**
 * Privacy settings: the permissions the app holds (the system's page for this app), and revoking
 * consent (which clears the app's data after a second confirmation).
 */
public class PrivacySettingActivity extends Activity {

    ActivityPrivacySettingBinding binding;

    /**
     * Starts the screen from any activity; no extras are needed.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, PrivacySettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrivacySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Back only finishes this screen and returns to the caller.
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tabMessageCollection.setOnClickListener(v -> {
            // The package URI built from getPackageName() makes the details action open this app's
            // own entry rather than a generic list.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        });
        binding.tabUndoPrivacy.setOnClickListener(v -> PopupRevokeAuthority.show(this));
    }
}
