package prilaren.com.pack.view.clip.path;

import android.graphics.Path;

/**
 * Builds the clip path of a reveal: a circle of the given radius around the centre.
 */
public class ClipPathFactory {

    public Path createClipPath(Path path, float centerX, float centerY, float radius) {
        path.reset();
        path.addCircle(centerX, centerY, radius, Path.Direction.CW);
        return path;
    }
}
