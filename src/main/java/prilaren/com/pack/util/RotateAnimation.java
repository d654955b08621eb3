/*
 * Applies a 3D rotation to a view by building a transformation matrix with android.graphics.Camera
 * around a pivot point. rotateView builds one with its pivot at the view centre and zero duration,
 * so the final pose is applied at once and kept by fill-after. The framework calls initialize,
 * which creates the Camera, before applyTransformation uses it.
 */
package prilaren.com.pack.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateAnimation extends Animation {
    private final float pivotX, pivotY;
    private final float rotationY;
    private final float rotationX;
    /**
     * Not final because only rotateView sets it; otherwise it stays 0.
     */
    private float rotationZ;
    private final boolean reverse;
    private final float depth;
    private Camera camera;

    /**
     * Angles are in degrees as Camera expects, offsets give the pivot in the view's coordinates,
     * and depth is the Z travel used in applyTransformation.
     */
    public RotateAnimation(float rotY, float rotX, float offsetX, float offsetY, float depth,
                       boolean reverse, boolean adjustOffset) {
        rotationY = rotY;
        rotationX = rotX;
        pivotX = offsetX;
        pivotY = offsetY;
        this.depth = depth;
        this.reverse = reverse;
    }

    public static void rotateView(View view, float y, float x, float z){
        Log.e("ROTATE", "rotate: " + y + ", " + x + ", " + view.getWidth() + ", " + view.getHeight() + ", " + view.getRotation());
        // The pivot is the view centre in the view's own coordinates: half its size.
        RotateAnimation rotateAnimation = new RotateAnimation(y, x, view.getWidth() / 2.0f, view.getHeight() / 2.0f, 0, false, false);
        // Inverts the Z angle: z of 90 gives 270, which equals -90 degrees.
        rotateAnimation.rotationZ = 360.0f - z;
        rotateAnimation.setDuration(0);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float pivotX = this.pivotX;
        final float pivotY = this.pivotY;
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();
        camera.save();
        // With reverse, Z moves from 0 out to depth across the animation; otherwise it moves from
        // depth back to 0. rotateView passes depth 0, so no Z move happens.
        if (reverse) {
            camera.translate(0, 0, depth * interpolatedTime);
        } else {
            camera.translate(0, 0, depth * (1.0f - interpolatedTime));
        }
        // Rotations are applied in the order Z, X, Y; changing the order changes the resulting
        // pose.
        camera.rotateZ(rotationZ);
        camera.rotateX(rotationX);
        camera.rotateY(rotationY);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the rotation and back after it makes the view turn
        // about the pivot instead of its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }

}
