/*
 * Holds the ad-host answer in nested types: IpBean wraps IpData, which carries a version string
 * and a list of Ip entries. There are only getters, so the fields are filled by reflection. datas
 * itself may be null when the answer lacks it.
 */
package com.telvolio.webapp.modes;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad-host list from the server (JSON datas.vno, datas.list[].hots/operator/match).
 */
public class IpBean {

    private IpData datas;

    public IpData getDatas() {
        return datas;
    }

    public static class IpData {

        private String vno;
        /**
         * Starts empty, so a reader that never fills it gets an empty list rather than null.
         */
        private List<Ip> list = new ArrayList<>();

        public String getVno() {
            return vno;
        }

        public List<Ip> getList() {
            return list;
        }
    }

    public static class Ip {

        private String hots;
        /**
         * operator and match are ints and read as 0 when absent.
         */
        private int operator;
        private int match;

        public String getHots() {
            return hots;
        }

        public int getOperator() {
            return operator;
        }

        public int getMatch() {
            return match;
        }
    }
}
