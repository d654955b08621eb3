/*
 * A RecyclerView adapter that shows the projects of one TemplateGroup as preview tiles and turns a
 * tap into opening the editor. setGroup supplies both the project list and the group size that
 * loadPreview uses for tile dimensions. On a tap, each ViewHolder checks whether the project is
 * pro-locked, then downloads the template archive if needed, then unzips it, then fetches any
 * fonts its layers need, and only then opens an editor activity. One ProgressDialog per holder
 * tracks the combined progress: the template download fills the first half and the font downloads
 * fill the second. The selectedProject field makes later asynchronous callbacks act only for the
 * most recently tapped project.
 */
package prilaren.com.pack.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.activity.EditActivity;
import prilaren.com.pack.activity.VipActivity;
import prilaren.com.pack.activity.collage.CollageActivity;
import prilaren.com.pack.bean.template.Template;
import prilaren.com.pack.bean.template.TemplateGroup;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.dialog.ErrorTipsDialog;
import prilaren.com.pack.dialog.ProgressDialog;
import prilaren.com.pack.model.FontDownloadManager;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;

public class TemplateListAdapter extends RecyclerView.Adapter {
    /**
     * Read on every bind, so a change only shows on rows that are bound again.
     */
    public boolean showNames = false;
    Context context;
    TemplateGroup group;
    /**
     * Latest tapped project; download and font callbacks compare against it, so an older tap
     * cannot open the editor or move the progress bar.
     */
    TemplateProject selectedProject;
    /**
     * Null when built with a Context; in that case the Context must be an Activity, because the
     * VIP screen is launched through a cast.
     */
    Fragment fragment;

    public TemplateListAdapter(Context context) {
        this.context = context;
    }

    public TemplateListAdapter(Fragment fragment) {
        this.context = fragment.getContext();
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindItem(position);
    }

    @Override
    public int getItemCount() {
        // Stays 0 until setGroup has been given a group with at least one item, so no row is bound
        // before group is set.
        return projects == null ? 0 : projects.size();
    }

    /**
     * Sizes the tile from the group's size in dp scaled by 1.3; for example, a group width of 100
     * gives a tile 130 dp wide. Subclasses override this with grid-based sizing.
     */
    protected void loadPreview(ImageView imageView, TemplateProject project, int position) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = ScreenUtil.dpToPx(group.width * 1.3f);
        params.height = ScreenUtil.dpToPx(group.height * 1.3f);
        imageView.setLayoutParams(params);

        Glide.with(imageView.getContext())
            .load(project.getPreviewPath())
            .dontAnimate()
            .placeholder(R.drawable.template_icon_loading)
            .into(imageView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivImage)
        ImageView ivImage;
        @BindView(R.id.ivIcon)
        ImageView ivIcon;
        @BindView(R.id.tvName)
        TextView tvName;

        /**
         * Created lazily on the first tap that needs it and then reused by every later tap on this
         * holder.
         */
        ProgressDialog progressDialog;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bindItem(int position) {
            // A null entry leaves the row with whatever it showed when last bound.
            TemplateProject project = projects.get(position);
            if (project == null) {

                return;
            }

            // The flag lives on the project object, so the show events go out once per project,
            // however often its row is rebound.
            if (!project.haveSendShowAnalysis) {
                project.haveSendShowAnalysis = true;
                // Language index 1 or 2 selects the first event label; every other value selects
                // the second.
                if (MarketUtil.getLanguageIndex() == 1 || MarketUtil.getLanguageIndex() == 2) {
                    StatsTracker.logPageEvent("中区", "Templates", project.name + "_展示");
                    StatsTracker.logPageEvent("中区", "Templates", "总展示");
                } else {
                    StatsTracker.logPageEvent("美区", "Templates", project.name + "_展示");
                    StatsTracker.logPageEvent("美区", "Templates", "总展示");
                }
            }
            loadPreview(ivImage, project, position);
            // The lock icon appears only for pro templates while the user has neither VIP nor a
            // trial; the same test gates the tap below.
            if (project.pro && !BillingManager.isVipOrTrial()) {
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
            tvName.setVisibility(showNames ? View.VISIBLE : View.GONE);
            tvName.setText(project.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("TemplateListAdapter", "onClick: 点击了" + project.name);
                    // A locked template sends the user to the VIP screen and stops here, so no
                    // click event is logged and no download starts.
                    if (project.pro && !BillingManager.isVipOrTrial()) {   // pro模板
                        Intent intent = new Intent(context, VipActivity.class);
                        // Launching through the fragment when there is one delivers the result to
                        // that fragment rather than to its activity.
                        if (fragment == null) {
                            ((Activity) context).startActivityForResult(intent, 2000);
                        } else {
                            fragment.startActivityForResult(intent, 2000);
                        }
                        return;
                    }

                    if (MarketUtil.getLanguageIndex() == 1 || MarketUtil.getLanguageIndex() == 2) {
                        StatsTracker.logPageEvent("中区", "Templates", project.name + "_点击");
                        StatsTracker.logPageEvent("中区", "Templates", "总点击");
                    } else {
                        StatsTracker.logPageEvent("美区", "Templates", project.name + "_点击");
                        StatsTracker.logPageEvent("美区", "Templates", "总点击");
                    }

                    // Set before any download branch runs, so the callbacks below can tell whether
                    // this project is still the current choice.
                    selectedProject = project;
                    // SUCCESS means the archive is already unpacked, so only fonts remain; FAIL
                    // starts a fresh download; any other state means a download is already
                    // running.
                    if (project.downloadState == DownloadState.SUCCESS) {
                        checkAndDownloadFonts(project,false);
                    } else if (project.downloadState == DownloadState.FAIL) {
                        StatsTracker.logPageEvent("PGC模版", "点击下载", project.name);
                        // The cancel listener is attached only when the dialog is first created,
                        // and cancelling stops the download task keyed by the project name.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(context, context.getString(R.string.Downloading));
                            progressDialog.setCancelListener(new ProgressDialog.CancelCallback() {
                                @Override
                                public void onCancel() {
                                    DownloadManager.getInstance().cancelTask(project.name);
                                }
                            });
                        }
                        progressDialog.show();
                        // When the template size is known in advance, the size text is shown at
                        // once: template bytes plus the font bytes, for example 3145728 bytes
                        // shows as "3.00 MB". Otherwise the progress callback fills it in from the
                        // reported total.
                        if (project.byteCount > 0){
                            int byteCount = project.byteCount + FontDownloadManager.instance.getFontsByteCount(project.fontNames);
                            progressDialog.setSizeText(String.format("%.2f MB", byteCount/1024f/1024));
                        }

                        // The listener may be called off the main thread, so each branch posts its
                        // UI work through ThreadUtils.runOnUiThread.
                        DownloadManager.getInstance().download(project.name, project.getFileUrl(), project.getFileZipPath(), new DownloadManager.DownloadListener() {
                            @Override
                            public void onDownloadStateChanged(String fileName, long byteLoaded, long byteTotal, DownloadState state) {
                                if (state == DownloadState.SUCCESS) {
                                    Log.e("TemplateListAdapter", "update: 下载模板完成");
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only a successful unzip marks the project SUCCESS. A
                                            // failed unzip resets it to FAIL, so the next tap
                                            // downloads again.
                                            if (project.unZipFile()) {
                                                project.downloadState = DownloadState.SUCCESS;
                                                StatsTracker.logPageEvent("PGC模版", "下载成功", project.name);

                                                // The font step runs only while the dialog is still
                                                // showing and the project is still the selected one,
                                                // so a dismissed or superseded download stops at the
                                                // unzip.
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    if (selectedProject == project){
                                                        checkAndDownloadFonts(project,true);
                                                    }
                                                }
                                            } else {
                                                progressDialog.dismiss();
                                                new ErrorTipsDialog(context, context.getString(R.string.Something_went_wrong), view.getContext().getString(R.string.Got_it)).show();

                                                project.downloadState = DownloadState.FAIL;
                                            }
                                        }
                                    });
                                } else if (state == DownloadState.FAIL) {
                                    Log.e("download failed", project.getFileUrl());
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new ErrorTipsDialog(context, context.getString(R.string.Something_went_wrong), view.getContext().getString(R.string.Got_it)).show();

                                            project.downloadState = DownloadState.FAIL;
                                            progressDialog.dismiss();
                                        }
                                    });
                                } else {
                                    Log.e(fileName, byteLoaded + "--" + byteTotal + "--" + state);
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Template bytes map to the first half of the bar; for
                                            // example, 3 MB loaded of 6 MB gives 0.5 × 0.5 = 0.25.
                                            float patcnt = (float)byteLoaded/(float)byteTotal*0.5F;
                                            progressDialog.setProgress(patcnt);
                                            // A byteCount of 0 means the size was not known up
                                            // front, so the download's own total plus the font
                                            // bytes is used instead.
                                            if (project.byteCount == 0){
                                                int byteCount = (int) (byteTotal + FontDownloadManager.instance.getFontsByteCount(project.fontNames));
                                                progressDialog.setSizeText(String.format("%.2f MB", byteCount/1024f/1024));
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        // Marking the project ING makes a further tap take the last branch below,
                        // which only re-shows the dialog.
                        project.downloadState = DownloadState.ING;
                    } else {  //downloading .不能立刻去显示到此界面

                        // The dialog exists only if this holder started a download, so a tap on a
                        // running download from another holder shows nothing.
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }
                }
            });

        }
        /**
         * Collects the font names used by the project's layers and downloads any that are missing,
         * then opens the editor. It returns true when all fonts were already present. When
         * randTransitions is true, the call comes from a just-finished template download; the flag
         * is also passed to the editor.
         */
        final boolean checkAndDownloadFonts(TemplateProject project,boolean randTransitions) {  // 返回真，就是所有的字体都已下载
            Log.e("TemplateListAdapter", "checkAndDownloadFont: 进入");
            List<String> fontNames = new ArrayList<>(5);
            Template template = project.getTemplate();
            // A project without a readable template or layers cannot be opened, so any dialog is
            // closed and an error is shown.
            if (template == null || template.templateLayers == null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                new ErrorTipsDialog(context, context.getString(R.string.Something_went_wrong), context.getString(R.string.Got_it)).show();
                return false;
            }

            boolean allDownloaded = true;
            // Fonts are taken only from layers that have extra data; a font used by two layers is
            // added to the list twice.
            for (int i = 0; i < project.getTemplate().templateLayers.size(); i++){
                if (project.getTemplate().templateLayers.get(i).extra != null){
                    String fontName = project.getTemplate().templateLayers.get(i).extra.fontName;
                    // Empty names and "default" in any letter case need no download and are
                    // skipped.
                    if (fontName == null || fontName.length() == 0 || fontName.toLowerCase().equals("default")) {
                        continue;
                    }

                    fontNames.add(fontName);
                    // A font state of 0 is the only state that counts as not yet downloaded.
                    if (FontDownloadManager.instance.getFontState(fontName) == 0){
                        allDownloaded = false;
                    }
                }
            }

            // The template reference is cleared only after the scan, because the loop reads it
            // through getTemplate().
            project.template = null;

            if (!allDownloaded){  // 有字体未下载，那后面的字体读取，图像读取不需要管

                // This dialog's cancel only hides it. Hiding also makes isShowing() false, so the
                // completion callback will then not open the editor.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context, context.getString(R.string.Downloading));
                    progressDialog.setCancelListener(new ProgressDialog.CancelCallback() {
                        @Override
                        public void onCancel() {
                            progressDialog.hide();
                        }
                    });
                }
                // After a template download the dialog is already showing, so it is shown here
                // only for a direct tap on an already-downloaded project.
                if (project == selectedProject && !randTransitions) {
                    progressDialog.show();
                }
                // Font progress starts at the halfway mark that the template download fills.
                progressDialog.setProgress(0.5f);
                // The size text uses the project's own fontNames list, not the names collected
                // above.
                int byteCount = project.byteCount + FontDownloadManager.instance.getFontsByteCount(project.fontNames);
                progressDialog.setSizeText(String.format("%.2f MB", byteCount/1024f/1024));
                Log.e("TemplateListAdapter", "onClick: "+project.name+" - "+ project.byteCount+" - "+byteCount);

                // Both callbacks may arrive off the main thread, so each posts its work to the UI
                // thread.
                FontDownloadManager.instance.downloadFonts(fontNames, fontNames.size(), new FontDownloadManager.FontDownloadCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        ThreadUtils.runOnUiThread(() -> {
                            if (success) {
                                // The editor opens only if the dialog is still showing and this
                                // project is still selected; otherwise a finished download does
                                // nothing.
                                if (progressDialog != null && progressDialog.isShowing() && selectedProject == project) {
                                    progressDialog.setProgress(1);
                                    openEditor(project, randTransitions);
                                    progressDialog.dismiss();
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                new ErrorTipsDialog(context, context.getString(R.string.Something_went_wrong), context.getString(R.string.Got_it)).show();
                            }
                        });
                    }

                    @Override
                    public void onUpdate(int all, int rest, float currentProgress) {
                        ThreadUtils.runOnUiThread(() -> {
                            // Each font gets an equal share of the second half. For example, with
                            // all = 4, rest = 1 and currentProgress = 0.5: pp = 0.125, so p =
                            // 0.0625 + 0.375 + 0.5 = 0.9375.
                            float pp = 0.5F/all;
                            Log.e("TemplateListAdapter", "onUpdate All: "+all+", "+rest);
                            // The result is capped at 1.0 below.
                            float p = currentProgress * pp + (all - rest)*pp + 0.5F;
                            if (p > 1.0) {
                                p = 1.0f;
                            }
                            if (progressDialog != null && selectedProject == project) {
                                progressDialog.setProgress(p);
                            }
                        });
                    }
                });
            }else{  // 所有字体都已下载,可以进入编辑
                // A direct tap opens the editor at once, but a call following a download opens it
                // only if the user is still waiting on this project.
                if(!randTransitions){
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    openEditor(project,randTransitions);
                }else{
                    if (progressDialog != null && progressDialog.isShowing() && selectedProject == project) {
                        progressDialog.dismiss();
                        openEditor(project,randTransitions);
                    }
                }
            }


            // Callers in this file do not use the result.
            return allDownloaded;
        }

        /**
         * hasJustDownTemplate receives the randTransitions value from checkAndDownloadFonts and is
         * passed only to EditActivity.
         */
        private void openEditor(TemplateProject project, boolean hasJustDownTemplate) {
            if (MarketUtil.getLanguageIndex() == 1 || MarketUtil.getLanguageIndex() == 2) {
                StatsTracker.logPageEvent("中区", "Templates", "总编辑");
            }else {
                StatsTracker.logPageEvent("美区", "Templates", "总编辑");
            }
            // Projects whose layers are empty and that still have a readable template go to the
            // collage screen with fromType 4; every other project goes to the editor.
            if (project != null && project.isLayerEmpty && project.getTemplate() != null) {
                Intent intent = new Intent(context, CollageActivity.class);
                intent.putExtra("fromType", 4);
                intent.putExtra("templateProject", project);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, EditActivity.class);
                intent.putExtra("templateProject", project);
                intent.putExtra("hasJustDownTemplate", hasJustDownTemplate);
                StatsTracker.logPageEvent("PGC模版", "点击", project.name);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Shares its list with the group's items; when set it holds at least one item.
     */
    private List<TemplateProject> projects;

    /**
     * A null group is ignored. A group without items replaces group but keeps the previous project
     * list and does not refresh the view.
     */
    public void setGroup(TemplateGroup group) {
        if (group == null) {
            return;
        }
        this.group = group;

        if (group.items != null && group.items.size() > 0 ) {
            this.projects = group.items;
            notifyDataSetChanged();
        }
    }
}
