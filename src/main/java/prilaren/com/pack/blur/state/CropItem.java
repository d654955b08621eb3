package prilaren.com.pack.blur.state;

/**
 * Crop state with type 7. The point and bound fields stay unset.
 */
public class CropItem extends ItemState {

    public CropItem(int mode, int intensity, int newIntensity, boolean portrait, int fade, int newFade) {
        this.type = 7;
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
