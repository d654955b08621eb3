/*
 * Holds one instance for the whole session, which GL screens reset when they start.
 */
package com.welnolix.perfectme.data;

/**
 * The face reshape data of the editing session; each GL edit screen starts from none. The first
 * commit holds no reshape step that stores any, so resetting has nothing to clear yet.
 */
public class FaceReshapeData {

    private static final FaceReshapeData instance = new FaceReshapeData();

    public static FaceReshapeData getInstance() {
        return instance;
    }

    /**
     * Left empty, since there is nothing yet to clear.
     */
    public void resetData() {
    }
}
