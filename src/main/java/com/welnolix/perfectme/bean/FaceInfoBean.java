/*
 * Carries one face between the code that detects it and the code that uses it.
 */
package com.welnolix.perfectme.bean;

import android.graphics.RectF;

/**
 * One detected face: its rectangle, its landmark points as x,y pairs, and its roll angle.
 */
public class FaceInfoBean {
    private RectF rectF;
    /**
     * Interleaved coordinates: point k is at index 2k for x and 2k + 1 for y, so the length is
     * twice the point count.
     */
    private float[] faceInfos;
    /**
     * Stored as given by the setter, with no conversion here.
     */
    private float angle;

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public float[] getFaceInfos() {
        return faceInfos;
    }

    public void setFaceInfos(float[] faceInfos) {
        this.faceInfos = faceInfos;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
