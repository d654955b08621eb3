/*
 * Holds the face-detect reply as Jackson fills it from JSON, a list of faces, each with a roll and
 * a list of landmark points.
 */
package com.welnolix.perfectme.bean;

import java.util.List;

/**
 * The online face-detect reply: the number of faces and, for each, its 72 landmarks and roll.
 */
public class FaceDetectBean {
    /**
     * The fields keep the reply's own key names, so JsonUtil can bind them without annotations; a
     * missing key leaves 0 or null.
     */
    public int result_num;
    public List<ResultBean> result;

    public int getResult_num() {
        return result_num;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        public double roll;
        public List<Landmark72Bean> landmark72;

        public double getRoll() {
            return roll;
        }

        public List<Landmark72Bean> getLandmark72() {
            return landmark72;
        }
    }

    public static class Landmark72Bean {
        /**
         * Coordinates as the reply gives them, with no scaling applied here.
         */
        public float x;
        public float y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
