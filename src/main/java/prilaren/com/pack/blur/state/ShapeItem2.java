package prilaren.com.pack.blur.state;

/**
 * Shape state with type 4. The point and bound fields stay unset.
 */
public class ShapeItem2 extends ItemState {

    public ShapeItem2(int mode, int intensity, int newIntensity, boolean portrait, int fade, int newFade) {
        this.type = 4;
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
