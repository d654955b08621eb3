package prilaren.com.pack.blur.state;

/**
 * Rotate state with type 6. The rotation field stays unset here.
 */
public class RotateItem extends ItemState {


    public RotateItem(int mode, int intensity, int newIntensity, boolean portrait, int fade, int newFade) {
        this.type = 6;
        // Fields as BlurActivity reads them: y the mode, x/width the intensity and fade to go back
        // to, height/fadeProgress the ones to apply again, portraitVisible the smart-mode portrait.
        this.y = mode;
        this.x = intensity;
        this.height = newIntensity;
        this.portraitVisible = portrait;

        this.width = fade;
        this.fadeProgress = newFade;
    }
}
