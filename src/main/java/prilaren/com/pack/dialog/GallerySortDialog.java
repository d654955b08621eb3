/*
 * Presents a sort picker for the gallery list: the user picks one criterion (name, date or file
 * count) and then taps ascending or descending. showWithSort decodes a combined code into
 * highlighted views and the shared sortType field. In that code 1-3 mean ascending and 4-6
 * descending. Criterion clicks overwrite sortType. The ascend and descend clicks turn it back into
 * the same 1-6 code for the OnSortSelectedListener and then dismiss.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.stats.StatsTracker;

public class GallerySortDialog extends BaseDialog {

    /**
     * Criterion labels and their selection icons; the label colour and the icon's selected state
     * mark the active criterion.
     */
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.btnAscend)
    TextView btnAscend;
    @BindView(R.id.btnDescend)
    TextView btnDescend;
    @BindView(R.id.selectName)
    ImageView selectName;
    @BindView(R.id.selectDate)
    ImageView selectDate;
    @BindView(R.id.selectNumber)
    ImageView selectNumber;

    /**
     * Zero until a criterion is chosen or decoded; resetViews does not clear it, so a later show
     * with code 0 keeps the previous criterion.
     */
    private int sortType; // 1:By name 2:By date 3:By file Number
    private OnSortSelectedListener sortListener;

    public GallerySortDialog(Context context) {
        super(context, R.style.Dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Returns every criterion and direction view to the unselected look, including clearing the
     * underline paint flags that highlightSort sets on the direction buttons.
     */
    private void resetViews() {
        tvName.setTextColor(Color.parseColor("#010013"));
        tvDate.setTextColor(Color.parseColor("#010013"));
        tvNumber.setTextColor(Color.parseColor("#010013"));
        selectName.setSelected(false);
        selectDate.setSelected(false);
        selectNumber.setSelected(false);
        btnAscend.setSelected(false);
        btnDescend.setSelected(false);
        btnAscend.getPaint().setFlags(0);
        btnDescend.getPaint().setFlags(0);
    }

    private void initViews() {
        resetViews();
    }

    // sort: 1-3 ascending, 4-6 descending
    private void highlightSort(int sort) {
        if (sort == 0) {
            return;
        }
        // Maps the code to a criterion: 5 gives 5 % 3 = 2 (date), and 3 gives 0, which is turned
        // into 3 (file count).
        int type = sort % 3;
        type = type == 0 ? 3 : type;
        sortType = type;
        switch (type) {
            case 1:
                sortType = 1;
                tvName.setTextColor(Color.parseColor("#5062FB"));
                selectName.setSelected(true);
                break;
            case 2:
                sortType = 2;
                tvDate.setTextColor(Color.parseColor("#5062FB"));
                selectDate.setSelected(true);
                break;
            case 3:
                sortType = 3;
                tvNumber.setTextColor(Color.parseColor("#5062FB"));
                selectNumber.setSelected(true);
                break;
        }
        // Codes 1-3 give (sort - 1) / 3 = 0 and underline ascend; 4-6 give 1 and underline
        // descend, so 5 yields date descending.
        if ((sort - 1) / 3 == 0) {
            btnAscend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            btnAscend.setSelected(true);
        } else {
            btnDescend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            btnDescend.setSelected(true);
        }
    }

    /**
     * A tap on the outer area closes the dialog without reporting a sort.
     */
    @OnClick(R.id.dialog_main)
    void clickMain() {
        dismiss();
    }

    @OnClick(R.id.btnAscend)
    void clickAscend() {
        // Nothing is reported until a criterion has been chosen.
        if (sortType == 0) {
            return;
        }

        StatsTracker.logEvent("展开相册列表_升序");

        btnAscend.setSelected(true);
        btnDescend.setSelected(false);
        if (sortListener != null) {
            sortListener.onSortSelected(sortType); // 1-3
        }
        dismiss();
    }

    @OnClick(R.id.btnDescend)
    void clickDescend() {
        if (sortType == 0) {
            return;
        }

        StatsTracker.logEvent("展开相册列表_降序");

        btnDescend.setSelected(true);
        btnAscend.setSelected(false);
        if (sortListener != null) {
            sortListener.onSortSelected(sortType + 3); // 4-6
        }
        dismiss();
    }

    /**
     * Clicks on the label and on the icon both land here; only the criterion changes, and the
     * listener is told only when a direction is tapped.
     */
    @OnClick({R.id.selectName, R.id.tvName})
    void clickName() {
        StatsTracker.logEvent("展开相册列表_选择按名字");

        resetViews();
        sortType = 1;
        tvName.setTextColor(Color.parseColor("#5062FB"));
        selectName.setSelected(true);
    }

    @OnClick({R.id.selectDate, R.id.tvDate})
    void clickDate() {
        StatsTracker.logEvent("展开相册列表_选择按日期");

        resetViews();
        sortType = 2;
        tvDate.setTextColor(Color.parseColor("#5062FB"));
        selectDate.setSelected(true);
    }

    @OnClick({R.id.selectNumber, R.id.tvNumber})
    void clickNumber() {
        StatsTracker.logEvent("展开相册列表_选择按文件数");

        resetViews();
        sortType = 3;
        tvNumber.setTextColor(Color.parseColor("#5062FB"));
        selectNumber.setSelected(true);
    }

    /**
     * Consumes taps on the content panel so they do not fall through to dialog_main, which would
     * dismiss.
     */
    @OnClick(R.id.dialog_content)
    void clickContent() {
        // do nothing
    }

    public void setSortListener(OnSortSelectedListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * super.show() runs onCreate on the first show, which binds the views; the null check skips
     * highlighting while the views are unbound.
     */
    public void showWithSort(int sort) {
        super.show();
        if (tvName != null) {
            resetViews();
            highlightSort(sort);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gallery_sort);
        ButterKnife.bind(this);
        initViews();
    }

    public interface OnSortSelectedListener {
        void onSortSelected(int sortType);
    }
}
