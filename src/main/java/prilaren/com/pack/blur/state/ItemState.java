/*
 * Plain holder of public fields for one editing step; the type code and each subclass decide what
 * generic fields such as x, y, width or text mean.
 */
package prilaren.com.pack.blur.state;

import android.graphics.PointF;

import prilaren.com.pack.render.gl.FrameBuffer;

public class ItemState {
    // 布尔类变量
    public boolean visible;
    // 整数类变量
    public int type;
    public int x, y;
    public int width, height;
    public int alpha;
    public int rotation;
    public int opacity;
    public int fadeProgress;
    public boolean portraitVisible;
    public FrameBuffer minBound, maxBound;

    public PointF startPoint, endPoint;

    public String fontPath;
    public String text;
}
