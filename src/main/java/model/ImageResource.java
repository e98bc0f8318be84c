/*
 * Wraps a drawable resource id; with no equals override, two instances with the same id count as
 * different rows.
 */
package model;

/**
 * A drawable shown in a list row, matched by identity like Label.
 */
public class ImageResource {
    private final int resId;

    public ImageResource(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
