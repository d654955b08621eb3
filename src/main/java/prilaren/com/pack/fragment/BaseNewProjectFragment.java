/*
 * Turns a picked image path into one of two things: a result for the calling activity, or a new
 * image project opened in EditActivity. onItemPicked chooses the branch from the host activity's
 * finishHandlerCode extra. Subclasses also call openEditor after they build a project themselves.
 */
package prilaren.com.pack.fragment;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import prilaren.com.pack.activity.EditActivity;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.config.ProjectManager;

/**
 * A page of the new-project screen. A picked image either goes back to the caller (extra
 * finishHandlerCode 1) or becomes an image project that opens in the editor with the screen's
 * extras (toolboxIndex, toolboxSubIndex, shopId).
 */
public class BaseNewProjectFragment extends Fragment {

    public void onItemPicked(String imagePath) {
        Activity activity = getActivity();
        // When the fragment is detached or has no path, no result is set and no project is
        // created.
        if (activity == null || imagePath == null) {
            return;
        }
        Intent source = activity.getIntent();
        if (source.getIntExtra("finishHandlerCode", 0) == 1) {
            Intent data = new Intent();
            data.putExtra("imagePath", imagePath);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
            return;
        }
        Project project = ProjectManager.getInstance().createImageProject(imagePath);
        openEditor(project);
    }

    protected void openEditor(Project project) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EditActivity.class);
        // Copying all of the host intent's extras carries the screen's extras into the editor.
        // projectId is put afterwards, so it replaces any projectId already among those extras.
        intent.putExtras(activity.getIntent());
        intent.putExtra("projectId", project.id);
        startActivity(intent);
    }
}
