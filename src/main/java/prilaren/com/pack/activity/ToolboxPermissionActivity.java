/*
 * Asks for PermissionHelper.requiredPermissions through PermissionHelper and waits for the answer.
 * The platform delivers that answer to onRequestPermissionsResult, which passes it back to the
 * helper, and the helper then runs the callback set up in onCreate.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import prilaren.com.pack.databinding.ActivityToolboxPermissionBinding;
import prilaren.com.pack.util.PermissionHelper;

/**
 * Shown instead of the main screen while the media permissions are refused: the main screen's
 * frame, which asks for them. Once they are granted the main screen opens; a refusal offers the
 * system settings, and a tap on the screen asks again.
 */
public class ToolboxPermissionActivity extends Activity {

    ActivityToolboxPermissionBinding binding;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityToolboxPermissionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The callback reads the permissionHelper field rather than a local. This works because
        // the field is assigned before any request can be answered.
        permissionHelper = new PermissionHelper(this, granted -> {
            if (granted) {
                SplashActivity.openMain(this, true);
            } else {
                permissionHelper.showDefaultSettingsDialog(null);
            }
        });
        binding.getRoot().setOnClickListener(v -> permissionHelper.requestPermissions(PermissionHelper.requiredPermissions));
        // The first request goes out as soon as the screen is built; later ones come only from
        // taps on the root view.
        permissionHelper.requestPermissions(PermissionHelper.requiredPermissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the helper never sees the result and the callback never runs.
        permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
    }
}
