/*
 * Shows a two-page before/after guide with a privacy dialog on top, and reports back to its caller
 * through the result code. onCreate binds views, builds the pages in setupPages, then shows the
 * privacy dialog; cancelling that dialog sets RESULT_CANCELED and finishes. Each page is a
 * CompareLayout that loads its two images from the splashGuide folder at screen width once it
 * signals ready. Page changes update the radio indicator, title and button text. tvNext moves from
 * page 0 to page 1 and, on page 1, stores the guide version and finishes with RESULT_OK, while
 * back presses are ignored.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.databinding.ActivitySplashGuideBinding;
import prilaren.com.pack.dialog.PrivacyPolicyDialog;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.view.AppUIBoldTextView;
import prilaren.com.pack.view.CompareLayout;
import prilaren.com.pack.view.NoScrollViewPager;

public class SplashGuideActivity extends Activity {
    @BindView(R.id.viewPager)
    NoScrollViewPager viewPager;
    @BindView(R.id.ivShadow)
    ImageView ivShadow;
    @BindView(R.id.tvTitle)
    AppUIBoldTextView tvTitle;
    @BindView(R.id.tvNext)
    TextView tvNext;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.page1)
    RadioButton page1;
    @BindView(R.id.page2)
    RadioButton page2;
    @BindView(R.id.pagePointer)
    RadioGroup pagePointer;
    @BindView(R.id.cbAgreement)
    CheckBox cbAgreement;
    /**
     * Index 0 is page1 and index 1 is page2, matching the pager positions used in onPageSelected.
     */
    @BindViews(value = {R.id.page1, R.id.page2})
    List<RadioButton> rbPages;

    /**
     * Filled in setupPages with two pages; its size drives the adapter count, the offscreen limit
     * and the modulo in onPageSelected, and onDestroy releases each entry.
     */
    List<CompareLayout> compareLayouts;

    ActivitySplashGuideBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content comes from the binding's inflate. ButterKnife.bind(this) then finds the
        // @BindView fields in that same content view, so it must run after setContentView.
        binding = ActivitySplashGuideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        View root = binding.getRoot();
        ActivitySplashGuideBinding.bind(root);
        ButterKnife.bind(this);

        setupPages();
        // The dialog is shown before its listeners are set. Accepting it only dismisses it and
        // switches tvNext to the right-button background.
        ThreadUtils.runOnUiThread(() -> {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
            dialog.show();
            dialog.setOkListener(() -> {
                dialog.dismiss();
                tvNext.setBackgroundResource(R.drawable.pop_right_btn_bg);
            });
            // Cancelling ends the guide with RESULT_CANCELED, which makes SplashActivity finish as
            // well.
            dialog.setCancelListener(() -> {
                setResult(RESULT_CANCELED);
                finish();
                dialog.dismiss();
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on setupPages having run in onCreate, since compareLayouts is created there.
        for (int i = 0; i < compareLayouts.size(); i++) {
            compareLayouts.get(i).release();
        }
    }

    private void setupPages() {
        int winW = MyApplication.screenWidth;
        // Pager height keeps a 1242:2208 portrait ratio. For a screen 1080 pixels wide, 1080 *
        // 2208 / 1242 = 1920. Multiplying first keeps the integer division from losing precision
        // early.
        int winH = winW * 2208 / 1242;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        params.height = winH;
        viewPager.setLayoutParams(params);
        // Pages are changed from code by tvNext and the radio buttons through setCurrentItem.
        viewPager.setScanScroll(false);

        compareLayouts = new ArrayList<>();
        CompareLayout compareLayout1 = CompareLayout.create(this);
        CompareLayout compareLayout2 = CompareLayout.create(this);
        compareLayouts.add(compareLayout1);
        compareLayouts.add(compareLayout2);

        // Images load only once the layout reports ready, scaled to screen width. Both language
        // branches load 1_1 and 1_2 and pass the second image as the first argument to setImages.
        compareLayout1.readyListener = new CompareLayout.OnReadyListener() {
            @Override
            public void onReady() {
                if(MarketUtil.getLanguageIndex() == 1 || MarketUtil.getLanguageIndex() == 2){
                    String image1Name =  "1_1" + ".webp";
                    Bitmap image1 = BitmapUtil2.loadScaledBitmap("splashGuide" + "/" + image1Name, winW);
                    String image2Name =  "1_2" + ".webp";
                    Bitmap image2 = BitmapUtil2.loadScaledBitmap("splashGuide" + "/" + image2Name, winW);
                    compareLayout1.setImages(image2, image1);
                }else{
                    String image1Name =  "1_1" + ".webp";
                    Bitmap image1 = BitmapUtil2.loadScaledBitmap("splashGuide" + "/" + image1Name, winW);
                    String image2Name = "1_2" + ".webp";
                    Bitmap image2 = BitmapUtil2.loadScaledBitmap("splashGuide" + "/" + image2Name, winW);
                    compareLayout1.setImages(image2, image1);
                }
            }
        };
        // Same pattern for page two, using 2_1 and 2_2.
        compareLayout2.readyListener = new CompareLayout.OnReadyListener() {
            @Override
            public void onReady() {
                if(MarketUtil.getLanguageIndex() == 1 || MarketUtil.getLanguageIndex() == 2){
                    String image1Name =  "2_1" + ".webp";
                    Bitmap image1 = BitmapUtil2.loadScaledBitmap("splashGuide" + "/" + image1Name, winW);
                    String image2NameB = "2_2" + ".webp";
                    Bitmap image2  = BitmapUtil2.loadScaledBitmap("splashGuide" + "/" +  image2NameB, winW);
                    compareLayout2.setImages(image2, image1);
                }else{
                    String image1Name =  "2_1" + ".webp";
                    Bitmap image1 = BitmapUtil2.loadScaledBitmap("splashGuide" + "/" + image1Name, winW);
                    String image2Name =  "2_2" + ".webp";
                    Bitmap image2 = BitmapUtil2.loadScaledBitmap("splashGuide" + "/" +  image2Name, winW);
                    compareLayout2.setImages(image2, image1);
                }
            }
        };

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, the modulo keeps the index at 0 or 1, inside rbPages.
                position %= compareLayouts.size();
                rbPages.get(position).setChecked(true);
                // Page 0 shows the first title with NEXT. Any other page shows the second title
                // with the open-app label, matching tvNext finishing the guide there.
                if (position == 0) {
                    tvTitle.setText(R.string.Background_Remover);
                    tvNext.setText(R.string.NEXT);
                } else {
                    tvTitle.setText(R.string.Artistic_Filters);
                    tvNext.setText(R.string.Open_PicsKit);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return compareLayouts.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each position maps to a fixed CompareLayout instance, which is added to the
                // container instead of a newly built view.
                View view = compareLayouts.get(position % compareLayouts.size());
                container.addView(view);
                return view;
            }

            // Empty body: pages are never removed from the container here.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
        });
        // The limit equals the page count, so both pages stay inside the offscreen range and
        // remain instantiated.
        viewPager.setOffscreenPageLimit(compareLayouts.size());
        viewPager.setCurrentItem(0);

        // Starts on the left-button background; the dialog's OK or ticking cbAgreement switches it
        // to the right one.
        tvNext.setBackgroundResource(R.drawable.pop_left_btn_bg);
    }

    /**
     * The empty body swallows the back key, so the guide cannot be left with it.
     */
    @Override
    public void onBackPressed() {
    }

    @OnClick({R.id.page1, R.id.page2})
    public void onRatioClicked(View v) {
        // Maps each radio button id to its pager position: page1 to 0, page2 to 1.
        switch (v.getId()) {
            case R.id.page1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.page2:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @OnClick({R.id.tvNext, R.id.tvTitle})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tvTitle:
                break;

            case R.id.tvNext:
                // On page 0 this advances with animation; on any later page it completes the
                // guide.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1, true);
                } else {
                    finishGuide();
                }
                break;
        }
    }

    private void finishGuide() {
        // The steps run in order: the version is stored, RESULT_OK is set, then the activity
        // finishes. SplashActivity treats RESULT_OK as the signal to continue to permission
        // routing.
        StatusData.getInstance().setSplashGuideVersion();
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.tvPrivacyPolicy)
    void clickPrivacyPolicy(){
        SettingActivity.openPrivacyPolicy(this, false);
    }

    @OnClick(R.id.tvTermOfUse)
    void clickTermOfUse(){
        SettingActivity.openTermsOfUse(this, false);
    }

    @OnCheckedChanged({R.id.cbAgreement})
    void checkAgreement(CompoundButton buttonView, boolean isChecked){
        // Only the tvNext background follows the checkbox state.
        if(isChecked){
            tvNext.setBackgroundResource(R.drawable.pop_right_btn_bg);
        }else{
            tvNext.setBackgroundResource(R.drawable.pop_left_btn_bg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
