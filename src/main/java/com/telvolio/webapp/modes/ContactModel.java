package com.telvolio.webapp.modes;

/**
 * A contact handed to the page as JSON.
 */
public class ContactModel {

    /**
     * Field names become the JSON keys the page reads.
     */
    public String name;
    public String phone;
}
