/*
 * An immutable text holder that keeps Object identity equality, because it overrides neither
 * equals nor hashCode.
 */
package model;

/**
 * A text shown in a list row. Two labels with the same text stay two labels: the lists match rows
 * by identity.
 */
public class Label {
    private final String text;

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
