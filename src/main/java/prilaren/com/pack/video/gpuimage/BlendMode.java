package prilaren.com.pack.video.gpuimage;

/**
 * Layer blend modes; the ordinal is the mode number the blend shaders test.
 */
public enum BlendMode {
    NORMAL,
    MULTIPLY,
    SCREEN,
    OVERLAY,
    SOFTLIGHT,
    HARDLIGHT,
    COLORDODGE,
    LIGHTEN,
    DARKEN,
    DIVIDE,
}
