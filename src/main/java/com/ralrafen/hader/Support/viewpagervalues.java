package com.ralrafen.hader.Support;

/**
 * One banner of the home pager: the picture's URL.
 */
public class viewpagervalues {
    String image;

    public viewpagervalues(String image) {
        this.image = image;
    }

    public String getimage() {
        return image;
    }
}
