/*
 * Lists the blend modes; GlRenderer's shader compares the ordinal, so NORMAL (0) falls through to
 * drawing the top colour, and reordering the entries changes which formula each name selects.
 */
package prilaren.com.pack.video.gpuimage;

/**
 * How a layer blends onto the one below (config/blends.json names them); the ordinal is the mode
 * number the blend shader tests.
 */
public enum BlendMode {
    NORMAL,
    MULTIPLY,
    SCREEN,
    OVERLAY,
    DARKEN,
    LIGHTEN,
    COLOR_DODGE,
    COLOR_BURN,
    HARD_LIGHT,
    SOFT_LIGHT,
    DIFFERENCE,
    EXCLUSION,
    DIVIDE,
}
