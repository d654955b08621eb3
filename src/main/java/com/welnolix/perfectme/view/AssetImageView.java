/*
 * Shows a sticker's thumbnail, with no behaviour beyond AppCompatImageView's.
 */
package com.welnolix.perfectme.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The thumbnail view of a sticker cell; the adapter loads asset thumbnails into it with Glide.
 */
public class AssetImageView extends AppCompatImageView {

    public AssetImageView(Context context) {
        super(context);
    }

    /**
     * This two-argument constructor is the one used when the view is inflated from an XML layout.
     */
    public AssetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
