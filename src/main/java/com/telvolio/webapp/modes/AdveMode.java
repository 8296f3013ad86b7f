/*
 * Serializable holders for the splash-ad answer: a code and a nested Datas with picture, name,
 * delay and video flag. Datas must stay Serializable for the stored answer to be written with it.
 * ad_delay_time is the only field with a setter, so it is the only value code can change after the
 * object is filled.
 */
package com.telvolio.webapp.modes;

import java.io.Serializable;

/**
 * The splash ad from the server (JSON code, datas); kept serialized in SharedPreferences.
 */
public class AdveMode implements Serializable {

    private String code;
    private Datas datas;

    public String getCode() {
        return code;
    }

    public Datas getDatas() {
        return datas;
    }

    public static class Datas implements Serializable {

        private String ad_pic;
        private String ad_name;
        /**
         * An int, so an absent value reads as 0.
         */
        private int ad_delay_time;
        /**
         * An int flag that reads as 0 when absent.
         */
        private int is_video;

        public String getAd_pic() {
            return ad_pic;
        }

        public String getAd_name() {
            return ad_name;
        }

        public int getAd_delay_time() {
            return ad_delay_time;
        }

        public void setAd_delay_time(int ad_delay_time) {
            this.ad_delay_time = ad_delay_time;
        }

        public int getIs_video() {
            return is_video;
        }
    }
}
