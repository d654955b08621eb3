package com.welnolix.perfectme.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The face reshape strengths of the editing session, by reshape item; each GL edit screen starts
 * from none.
 */
public class FaceReshapeData {

    private static final FaceReshapeData instance = new FaceReshapeData();

    private final Map<Integer, Float> strengths = new HashMap<>();

    public static FaceReshapeData getInstance() {
        return instance;
    }

    public void resetData() {
        strengths.clear();
    }
}
