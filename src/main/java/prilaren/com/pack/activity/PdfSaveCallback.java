/*
 * Once the storage permission request completes, copies a bundled PDF from the doc assets folder
 * into the public Documents folder and toasts the path, or toasts a failure message if permission
 * was refused.
 */
package prilaren.com.pack.activity;

import android.os.Environment;

import com.prilaren.utils.FileUtils;

import java.io.File;

import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.util.PermissionHelper;
import prilaren.com.pack.util.ToastUtil;

class PdfSaveCallback implements PermissionHelper.PermissionCallback {
    final int type;
    final String docName;

    PdfSaveCallback(SettingAgreementItemActivity activity, int type, String docName) {
        this.type = type;
        this.docName = docName;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            // The name joins the app name, one of two fixed segments chosen by type (0 picks the
            // first, any other value the second) and the current time in milliseconds, so repeated
            // saves get distinct names.
            String savePath = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DOCUMENTS
                    + File.separator + MarketUtil.getAppName() + "_" + (type == 0 ? "用户协议" : "隐私政策") + "_" + System.currentTimeMillis()+ ".pdf";
            FileUtils.copyAssetFile("doc/" + docName, savePath);
            ToastUtil.showTextToast("保存路径:" + savePath);
        } else {
            ToastUtil.showTextToast("保存失败，未获得存储权限。如需保存请前往系统设置手动授予存储权限");
        }
    }
}
