package com.telvolio.webapp.modes;

/**
 * A contact the page asks to add; the page's JSON keys are name, phone and email.
 */
public class AddContact {

    /**
     * Field names are the page's JSON keys; renaming one breaks reading them.
     */
    public String name;
    public String phone;
    public String email;
}
