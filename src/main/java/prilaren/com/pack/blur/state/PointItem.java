package prilaren.com.pack.blur.state;

import android.graphics.PointF;

/**
 * Point state with type 5. The start and end points are stored by reference.
 */
public class PointItem extends ItemState {
    public PointItem(int mode, int intensity, int newIntensity, boolean portrait, PointF start, PointF end, int fade, int newFade) {
        this.type = 5;
        // Fields as BlurActivity reads them: y the mode, x/width the intensity and fade to go back
        // to, height/fadeProgress the ones to apply again, portraitVisible the smart-mode portrait.
        this.y = mode;
        this.x = intensity;
        this.height = newIntensity;
        this.portraitVisible = portrait;

        startPoint = start;
        endPoint = end;

        this.width = fade;
        this.fadeProgress = newFade;
    }
}
