/*
 * Read-only holder of the liveness API's reply to a face comparison. The outer object carries the
 * call's status code, message and request id, and the nested DataBean carries the verdict, the
 * score and the texts explaining it. Only getters exist, so the values come from whatever fills
 * the fields.
 */
package com.dranemex.SZCalibrate.net.beans;

/**
 * Reply of the liveness API's face comparison with the ID card photo.
 */
public class DetectionResponse {
    private String code;
    private String message;
    private String requestId;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean valid;
        private String message;
        private String scoreMsg;
        private String incorrect;
        /**
         * Kept as a double, so a fractional score keeps its fraction; when the field is never set
         * it reads 0.0.
         */
        private double score;

        public boolean isValid() {
            return valid;
        }

        public String getMessage() {
            return message;
        }

        public String getScoreMsg() {
            return scoreMsg;
        }

        public String getIncorrect() {
            return incorrect;
        }

        public double getScore() {
            return score;
        }
    }
}
