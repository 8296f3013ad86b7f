package com.telvolio.webapp.modes;

/**
 * The update answer from the server (JSON code, msg, datas).
 */
public class UpdateMode {

    /**
     * The code with which the server says the app may not go on: its msg is shown in a one-button dialog.
     */
    public static final String ERROR_CODE = "-1";

    /**
     * code is text and is compared as a String with ERROR_CODE.
     */
    private String code;
    private String msg;
    private Datas datas;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Datas getDatas() {
        return datas;
    }

    public static class Datas {

        /**
         * force is text while close is a number; read each as its own type.
         */
        private String force;
        private int close;
        private String title;
        private String site;
        private String sign;
        private long v_no;
        private String path;

        public String getForce() {
            return force;
        }

        public int getClose() {
            return close;
        }

        public String getTitle() {
            return title;
        }

        public String getSite() {
            return site;
        }

        public String getSign() {
            return sign;
        }

        public long getV_no() {
            return v_no;
        }

        public String getPath() {
            return path;
        }
    }
}
