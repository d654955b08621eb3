package prilaren.com.pack.activity;

/**
 * Dispersion's eraser: the same contract as Blur's. Shows the dispersed render (imagePath) through a
 * mask over the project image (projectImagePath), strokes erase or restore the effect, and Done
 * returns the mask as eraserPath; an earlier mask comes in as eraserPath.
 */
public class DispersionEraserActivity extends BlurEraserActivity {
}
