package com.telvolio.webapp.modes;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * The guide pages of the settings: mipmap names, one <image> element each.
 */
public class GuideImages {

    /**
     * Each <image> element sits directly in the parent element, with no wrapping list element.
     */
    @XStreamImplicit(itemFieldName = "image")
    private List<String> images;

    public List<String> getImages() {
        return images;
    }
}
