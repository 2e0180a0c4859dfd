package com.prirevio.kedai.kedaiguanjiateacher.model;

/**
 * An uploaded image as the server names it.
 */
public class ImageModel {

    private String name;

    public String getName() {
        return name;
    }
}
