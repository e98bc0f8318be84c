/*
 * An immutable pair of a species name and a confidence value, both public final fields.
 */
package model;

/**
 * A species the recognition heard, with the share of the model's votes it got.
 */
public class Detection {
    public final String name;
    public final float confidence;

    public Detection(String name, float confidence) {
        this.name = name;
        this.confidence = confidence;
    }
}
