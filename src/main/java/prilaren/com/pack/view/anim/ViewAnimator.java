package prilaren.com.pack.view.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.prilaren.utils.EncryptShaderUtil;

/**
 * Plays a frame animation from an asset folder (frames folder/0.png ... folder/(count-1).png) at
 * 24 frames a second. With removeWhenDone the view takes itself out of its parent after the last
 * frame; a frame that cannot be read ends the animation.
 */
public class ViewAnimator extends AppCompatImageView {

    private static final long FRAME_MS = 1000 / 24;

    private String folder;
    private int frameCount;
    private boolean removeWhenDone;
    private int frame;

    public ViewAnimator(Context context) {
        super(context);
    }

    public void setAnimation(String folder, int frameCount, boolean removeWhenDone) {
        this.folder = folder;
        this.frameCount = frameCount;
        this.removeWhenDone = removeWhenDone;
    }

    public void play() {
        frame = 0;
        showFrame();
    }

    private void showFrame() {
        Bitmap bitmap = frame < frameCount ? EncryptShaderUtil.instance.getImageFromAsset(folder + "/" + frame + ".png") : null;
        if (bitmap == null) {
            if (removeWhenDone && getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            return;
        }
        setImageBitmap(bitmap);
        frame++;
        postDelayed(this::showFrame, FRAME_MS);
    }
}
