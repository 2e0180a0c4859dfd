// Stand-in for the TakePhoto library's TResult: the pictures of one pick or capture (a capture holds its one picture too).
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private final ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }

    /** The first picture, null when there is none (failures only). */
    public TImage getImage() {
        return images.isEmpty() ? null : images.get(0);
    }
}
