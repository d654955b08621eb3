/*
 * A plain mutable holder of four sizes, which every effect stores.
 */
package app.effect;

/**
 * Input and output size of an effect graph.
 */
public class EffectContext {
    public int width;
    public int height;
    public int outputWidth;
    public int outputHeight;
}
