/*
 * Runs when a template download fails. It shows an error tips dialog, marks the template's
 * downloadState as FAIL and dismisses the features progress dialog.
 */
package prilaren.com.pack.activity;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.dialog.ErrorTipsDialog;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.util.DownloadStates.DownloadState;

class FeaturesDownloadFailRunnable implements Runnable {
    final FeaturesActivity featuresActivity;
    final TemplateProject templateProject;
    final FeaturesProgressDialog progressDialog;

    FeaturesDownloadFailRunnable(FeaturesActivity featuresActivity, TemplateProject templateProject, FeaturesProgressDialog progressDialog) {
        this.featuresActivity = featuresActivity;
        this.templateProject = templateProject;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        new ErrorTipsDialog(featuresActivity, featuresActivity.getString(R.string.Something_went_wrong),
                featuresActivity.getString(R.string.Got_it)).show();

        // Setting FAIL on the project lets later reads of downloadState see the failure; the error
        // dialog is already showing when the progress dialog closes.
        templateProject.downloadState = DownloadState.FAIL;
        progressDialog.dismiss();
    }
}
