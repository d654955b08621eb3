/*
 * Inflates the guide into the root and moves it down by the anchor's distance from the root's top
 * plus the anchor's height, so it starts at the anchor's lower edge.
 */
package com.prilaren.feedback.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilaren.drawable.LayoutIds;

/**
 * Lays the refund guide over the screen, just below the view it points at; a tap removes it.
 */
public class GuideHelper {
    public static void showGuide(final ViewGroup root, View anchor) {
        final View guide = LayoutInflater.from(root.getContext()).inflate(LayoutIds.view_refund_msg_guide, root, false);
        int[] rootPos = new int[2];
        int[] anchorPos = new int[2];
        root.getLocationInWindow(rootPos);
        anchor.getLocationInWindow(anchorPos);
        // With the root at y 100 and the anchor at y 340 and 60 tall, the guide moves down 300.
        guide.setTranslationY(anchorPos[1] - rootPos[1] + anchor.getHeight());
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(guide);
            }
        });
        root.addView(guide);
    }
}
