/*
 * Draws a sample stroke with the same particle settings BrushesView uses for real strokes, built
 * fresh on each onDraw through BrushesView.newParticle. Every setter stores its value and
 * invalidates, so any change redraws the sample.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import lib.brush.particle.BrushParticle;
import prilaren.com.pack.bean.Brush;

/**
 * Preview of the current brush settings: one wave-shaped stroke of the brush across the view.
 */
public class BrushShowView extends View {

    /**
     * Nothing is drawn while this is null.
     */
    private Brush brush;
    private int color = Color.WHITE;
    /**
     * Progress values run from 0 to 100, as BrushesView expects for the same settings.
     */
    private int densityProgress = 50;
    private int opacityProgress = 100;
    private int radiusProgress = 0;
    private int scaleProgress = 50;

    public BrushShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrush(Brush brush) {
        this.brush = brush;
        invalidate();
    }

    public void setBrushAndColor(Brush brush, int color) {
        this.color = color;
        setBrush(brush);
    }

    public void setDensityProgress(int progress) {
        densityProgress = progress;
        invalidate();
    }

    public void setOpacityProgress(int progress) {
        opacityProgress = progress;
        invalidate();
    }

    public void setRadiusProgress(int progress) {
        radiusProgress = progress;
        invalidate();
    }

    public void setScaleProgress(int progress) {
        scaleProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (brush == null || getWidth() <= 0) return;
        // a fixed seed keeps the preview still while the settings are unchanged
        BrushParticle particle = BrushesView.newParticle(brush, color, densityProgress, opacityProgress,
                radiusProgress, scaleProgress, 1);
        // 15% margins leave 70% of the width for the stroke, and the wave swings a quarter of the
        // height above and below the middle; at 1000 × 400 it runs from x 150 to 850 between y 100
        // and 300.
        float margin = getWidth() * 0.15f, w = getWidth() - 2 * margin, h = getHeight() / 4f;
        particle.moveTo(margin, getHeight() / 2f);
        // 40 straight segments trace one full sine period, ending back on the middle line.
        for (int i = 1; i <= 40; i++) {
            float t = i / 40f;
            particle.lineTo(margin + w * t, getHeight() / 2f + (float) Math.sin(t * Math.PI * 2) * h);
        }
        particle.draw(canvas);
    }
}
