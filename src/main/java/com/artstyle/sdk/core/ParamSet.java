package com.artstyle.sdk.core;

/**
 * The style parameters the editor sliders edit; the same set the presets read.
 */
public class ParamSet extends app.filter.ParamSet {
}
