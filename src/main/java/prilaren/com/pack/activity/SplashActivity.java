/*
 * Runs the launch gate. After a short delay it refuses to start on an unsupported architecture and
 * shows a memory warning when the application context is missing. Otherwise it routes to the
 * splash guide, the permission screen or the main screen. The guide is started for result 301, and
 * onActivityResult repeats the same permission routing that startMainFlow uses once the guide
 * returns OK. Both permission branches call initSdk before leaving. openMain cleans up files on a
 * background task, starts MainActivity on the UI thread and finishes the caller, then preloads
 * configuration on another background thread before posting event 1001.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.cerdillac.phototool.cn.R;
import com.prilaren.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import prilaren.com.pack.BuildInfo;
import prilaren.com.pack.MyApplication;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.model.AppConfig;
import prilaren.com.pack.model.FavoriteFilterHelper;
import prilaren.com.pack.model.FillHelper;
import prilaren.com.pack.model.FontDownloadManager;
import prilaren.com.pack.model.PictureDemoHelper;
import prilaren.com.pack.model.SearchHistoryManager;
import prilaren.com.pack.model.ShapeManager;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.model.ToolboxConfig;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.manager.BillingStickerManager;
import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.util.PermissionHelper;
import prilaren.com.pack.util.ThreadUtils;

public class SplashActivity extends Activity {

    /**
     * Checked with hasPermissions(..., false) on both routes; if any is missing, the flow goes to
     * ToolboxPermissionActivity instead of the main screen.
     */
    String[] permissions = PermissionHelper.requiredPermissions;
    private PermissionHelper permissionHelper;

    // Bound by SplashActivity_ViewBinding; the copy-failure panel's buttons run the flow again.
    TextView btnRetry, btnSkip, btnOk, tvHint, tvSpacingHint;
    LinearLayout copyFailureLayout;
    RelativeLayout rootView;

    /**
     * Hides the panel before rerunning the whole flow, including the architecture and memory
     * checks.
     */
    void onViewClicked(View v) {
        copyFailureLayout.setVisibility(View.GONE);
        startMainFlow();
    }

    /**
     * The SDK and billing are both set up only when the market channel is not -1; with channel -1
     * neither is initialised.
     */
    public static void initSdk() {
        if (MarketUtil.getChannel() != -1) {
            com.prilaren.SdkInitializer.init(MyApplication.appContext, BuildInfo.get());
            BillingManager.init(MyApplication.appContext);
        }
    }

    private void startMainFlow() {
        // 不支持的架构
        if (MyApplication.unsupportedArchitecture) {
            try {
                Toast.makeText(this, getString(R.string.Not_Supported_Architecture), Toast.LENGTH_SHORT)
                        .show();
                // Finishes 2000 ms later so the toast shows first; the return below skips every
                // later step.
                ThreadUtils.runOnUiThreadDelayed(this::finish, 2000);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
        // 内存太小
        if (MyApplication.appContext == null) {
            try {
                // No route is taken here and the activity is not finished, so the splash stays on
                // screen with the hint.
                TextView tvHint = findViewById(R.id.tvHint);
                tvHint.setVisibility(View.VISIBLE);
                tvHint.setText(R.string.MemoryLimited);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }

        // Kept in a field so onRequestPermissionsResult can forward results to this same helper.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this, null);
        }

        // Defaults to true, so if StatusData throws, the guide is shown rather than skipped.
        boolean guideVersionOutdated = true;
        try {
            guideVersionOutdated = StatusData.getInstance().isSplashGuideOutdated();
        } catch (Exception e) {
            Log.e("SplashActivity", "initMain: ", e);
        }

        // Set before either branch, so the flag is true whether or not the guide runs.
        AppConfig.Config.s_privacy = true;

        if (guideVersionOutdated) {
            // Request code 301 must match the check in onActivityResult, where a non-OK result
            // finishes the splash.
            startActivityForResult(new Intent(this, SplashGuideActivity.class), 301);
        } else {
            if(permissionHelper.hasPermissions(permissions, false)){
                enterMain();
            }else{
                initSdk();
                startActivity(new Intent(this, ToolboxPermissionActivity.class));
                // Finished right after starting the permission screen, so the splash is not left
                // in the back stack.
                finish();
            }
        }
    }

    private void enterMain(){
        initSdk();
        // API 28 is Android P; this setup runs only on that level and above, and before openMain.
        if(Build.VERSION.SDK_INT >= 28){
            MyApplication.setupForAndroidP(SplashActivity.this);
        }
        openMain(this,false);
    }

    /**
     * The LoadingDialog is always created but shown only when showLoading is true; it is dismissed
     * on the UI thread just before the caller finishes.
     */
    public static void openMain(Activity activity, boolean showLoading){
        Log.e("SplashActivity", "Splash:initMain");

        LoadingDialog loadingDialog = new LoadingDialog(activity);
        if(showLoading) {
            loadingDialog.show();
        }
        ToolboxConfig.instance.runAsync(() -> {
            // One-time cleanup: once version 2 is stored, this block is skipped on later launches.
            // The version is stored even when deletion throws, so a failed delete is not retried.
            if(StatusData.getInstance().getInteractiveDownVersion() < 2) {
                String interactiveRoot = PathManager.getInstance().getImagesDir() + "interactive/";
                Log.e("SplashActivity", "run:清理旧的不需要的内容 " + interactiveRoot);
                try {
                    FileUtils.deleteFile(new File(interactiveRoot));
                } catch (Throwable t) {
                    Log.e("SplashActivity", "run: 清理失败" + t);
                }
                StatusData.getInstance().setInteractiveDownVersion(2);
            }

            // 清理相机临时照片及空目录
            String tempDir = PathManager.getInstance().getPicsKitDir() + "camera";
            String tempPhotoPath = tempDir + "/TempPhoto.jpg";
            File file = new File(tempPhotoPath);
            if(file.exists()){
                file.delete();
            }

            // Removes the camera directory only when it is empty after the photo is deleted; if
            // other files remain, it is kept.
            File tempFile = new File(tempDir);
            if (tempFile.exists() && tempFile.isDirectory() && tempFile.list().length == 0) {
                tempFile.delete();
            }

            ThreadUtils.runOnUiThread(() -> {
                AppConfig.Mode.initWithTrueMode = true;
                activity.startActivity(new Intent(activity, MainActivity.class));
                // Passing 0, 0 turns off the transition animation between splash and main screen.
                activity.overridePendingTransition(0, 0);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                activity.finish();

                // Starts after the splash has finished, so these loaders can still be running
                // while MainActivity starts; the main screen is not held back for them.
                ThreadUtils.runBackground(() -> {
                    FavoriteFilterHelper.instance.loadLocalConfig();
                    ConfigManager.getInstance().preloadConfigs();
                    SearchHistoryManager.instance.loadHistory();
                    SearchHistoryManager.instance.loadSuggestions();
                    FillHelper.instance.loadConfigs();
                    PictureDemoHelper.instance.loadLocalConfig();
                    FontDownloadManager.instance.loadConfig();
                    StickerHelper.instance.loadLocalConfig();
                    BillingStickerManager.getInstance().loadLocalConfig(MyApplication.appContext);
                    ShapeManager.instance.loadConfig();

                    // Posted only after every loader call above has returned.
                    EventBus.getDefault().post(new BaseEvent(1001));
                });

            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 301) {
            // Any result other than RESULT_OK, including the guide's cancel path, ends the splash
            // without entering the app.
            if (resultCode != RESULT_OK) {
                finish();

                return;
            }


            // Recreated if null, as in startMainFlow, before the same permission routing.
            if(permissionHelper == null){
                permissionHelper = new PermissionHelper(this, null);
            }

            if(permissionHelper.hasPermissions(permissions, false)){
                enterMain();
            }else{
                initSdk();
                startActivity(new Intent(this, ToolboxPermissionActivity.class));
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("SplashActivity", "OnCreate");

        // Finishes at once when this activity is not the root of its task, leaving whatever is
        // already in that task in front instead of rerunning the launch flow.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Posted 32 ms later on the main looper, so startMainFlow runs after onCreate has returned
        // and the layout is set.
        new Handler(Looper.getMainLooper()).postDelayed(this::startMainFlow, 32);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded only when a helper exists; without one, they are dropped.
        if (permissionHelper != null) {
            permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
