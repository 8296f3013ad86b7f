package com.telvolio.webapp.modes;

/**
 * Device facts handed to the page as JSON.
 */
public class PhoneInfoModel {

    public String brand;
    public String model;
    public String systemVersion;
    /**
     * Field names are the JSON keys the page sees.
     */
    public String imei;
    public int sdkInt;
    public int screenWidth;
    public int screenHeight;
}
