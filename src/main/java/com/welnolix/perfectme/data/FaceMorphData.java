/*
 * Holds one flag for the whole app in a singleton.
 */
package com.welnolix.perfectme.data;

/**
 * Whether the face-morph edit is on; while it is, face landmarks are kept at detection size.
 */
public class FaceMorphData {

    private static final FaceMorphData instance = new FaceMorphData();

    /**
     * Starts false; nothing in this class sets it.
     */
    private boolean faceMorphMode;

    public static FaceMorphData getInstance() {
        return instance;
    }

    public boolean isFaceMorphMode() {
        return faceMorphMode;
    }
}
