/*
 * Handles the end of a feature download for the template screen. On success, the template is
 * applied only if the progress dialog is still showing and both projects have the same name, and
 * the dialog is dismissed before applying. On failure, any dialog is dismissed and an error tips
 * dialog is shown.
 */
package prilaren.com.pack.activity;

import android.app.Dialog;

import com.cerdillac.phototool.cn.R;

import java.util.List;

import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.dialog.ErrorTipsDialog;
import prilaren.com.pack.model.FeatureHandlerHelper;

class FeaturesDownloadDialogCallback implements FeatureHandlerHelper.BoolResultCallback {
    final FeaturesActivity.TemplateSwitchHandler owner;
    final TemplateProject project;
    final TemplateProject otherProject;
    /**
     * Raw list handed unchanged to applyTemplate.
     */
    final List projects;

    FeaturesDownloadDialogCallback(FeaturesActivity.TemplateSwitchHandler owner, TemplateProject project, TemplateProject otherProject,
                                   List projects) {
        this.owner = owner;
        this.project = project;
        this.otherProject = otherProject;
        this.projects = projects;
    }

    @Override
    public void onResult(boolean state, Dialog progressDialog) {
        if (state) {
            // A null or closed dialog, or differing names such as "A" against "B", drops the
            // result with nothing applied and no dialog touched.
            if (progressDialog == null || !progressDialog.isShowing() || !project.name.equals(otherProject.name)) {
                return;
            }
            progressDialog.dismiss();
            // The template applied is otherProject, with the stored list.
            owner.featuresActivity.applyTemplate(projects, otherProject);
        } else {
            // On failure the dialog may be null, so it is checked before dismissing.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            new ErrorTipsDialog(owner.featuresActivity, owner.featuresActivity.getString(R.string.Something_went_wrong),
                    owner.featuresActivity.getString(R.string.Got_it)).show();
        }
    }
}
