package app.effect;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.cerdillac.phototool.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.bitmap.BitmapLoader;
import app.filter.EffectChain;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final EffectContext fx = new EffectContext();

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static int run(Effect effect, Bitmap... inputs) {
        return effect.apply(inputs).getPixel(1, 1);
    }

    @Test
    public void contrastCurveDarkensShadowsAndKeepsMidGrey() {
        ContrastEffect contrast = new ContrastEffect(context, fx, -4f, 1f);
        // logistic 1/(1+e^(-4(x-0.5))) rescaled to 0..1: 0.25 -> 0.197
        assertEquals(50, Color.red(run(contrast, solid(Color.rgb(64, 64, 64)))), 1);
        assertEquals(128, Color.red(run(contrast, solid(Color.rgb(128, 128, 128)))), 1);
    }

    @Test
    public void toneAppliesSaturationThenContrastThenBrightness() {
        // saturation 0 gives the luminance 0.299 R + 0.587 G + 0.114 B
        int grey = run(new GrainEffect(context, fx, 0f, 1f, 0f), solid(Color.rgb(200, 100, 50)));
        assertEquals(124, Color.red(grey), 1);
        assertEquals(124, Color.blue(grey), 1);
        // (0.6 - 0.5) * 2 + 0.5 + 0.1 = 0.8
        int toned = run(new GrainEffect(context, fx, 1f, 2f, 0.1f), solid(Color.rgb(153, 153, 153)));
        assertEquals(204, Color.green(toned), 1);
    }

    @Test
    public void screenBlendOfTwoInputs() {
        int out = run(new BlendFilter(context, fx), solid(Color.rgb(128, 0, 255)), solid(Color.rgb(128, 255, 0)));
        assertEquals(191, Color.red(out), 1);
        assertEquals(255, Color.green(out));
        assertEquals(255, Color.blue(out));
    }

    @Test
    public void identityLutKeepsEachChannel() {
        Bitmap lut = BitmapLoader.getInstance().loadResource(context, R.drawable.lut_palio);
        int out = run(new LutEffect(context, fx, 1f, 1f, 0f, lut), solid(Color.rgb(200, 90, 30)));
        assertEquals(200, Color.red(out), 2);
        assertEquals(90, Color.green(out), 2);
        assertEquals(30, Color.blue(out), 2);
    }

    @Test
    public void outlineInksOnlyTheDarkSideOfAnEdge() {
        Bitmap halves = Bitmap.createBitmap(20, 4, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.rgb(204, 204, 204));
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 4; y++) {
                halves.setPixel(x, y, Color.rgb(51, 51, 51));
            }
        }
        Bitmap out = new OutlineEffect(context, fx, 10f, 0f, 1).apply(new Bitmap[]{halves});
        assertEquals(51, Color.red(out.getPixel(1, 1)), 1);
        assertEquals(true, Color.red(out.getPixel(9, 1)) < 40);
        assertEquals(204, Color.red(out.getPixel(10, 1)), 1);
        assertEquals(204, Color.red(out.getPixel(18, 1)), 1);
    }

    @Test
    public void chainFeedsEachBranchIntoItsSlotAndRootsGetTheSource() {
        // Detail of radius 0 returns input 1 unchanged: the second root (identity) must land
        // there, the black first root in input 0.
        EffectChain chain = new EffectChain();
        DetailEffect detail = new DetailEffect(context, fx, 0f);
        chain.start(new GammaFilter(context, fx, 0f));
        chain.connect(detail, 0);
        chain.start(new ExposureFilter2(context, fx, 1f));
        chain.connect(detail, 1);
        chain.setOutput(detail);
        assertEquals(Color.rgb(10, 120, 230), chain.render(solid(Color.rgb(10, 120, 230))).getPixel(2, 2));
    }
}
