/*
 * Groups the layout, background, frame settings and canvas size that make up one collage.
 */
package prilaren.com.pack.bean.collage;

import prilaren.com.pack.bean.CanvasSize;

/**
 * 拼图数据
 */
public class Collage {

    public CollageLayout collageLayout;
    public CollageBackground collageBackground;
    public CollageFrame collageFrame;
    public CanvasSize canvasSize;

}
