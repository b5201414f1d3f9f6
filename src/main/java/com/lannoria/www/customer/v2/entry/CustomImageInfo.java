/*
 * Holds an image's width and height as two public mutable ints, both set by the constructor.
 */
package com.lannoria.www.customer.v2.entry;

public class CustomImageInfo {

    /**
     * image width
     */
    public int width;

    /**
     * image height
     */
    public int height;

    public CustomImageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
