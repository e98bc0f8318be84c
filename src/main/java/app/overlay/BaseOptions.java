/*
 * Builds an ImageCore from the builder's priority; the self-typed Builder lets subclass setters
 * return their own builder type.
 */
package app.overlay;

import app.image.ImageCore;

public class BaseOptions {
    final public ImageCore core;

    protected BaseOptions(Builder<?> builder) {
        this.core = new ImageCore(builder.priority);
    }

    public static class Builder<T extends Builder<T>> {
        protected int priority;

        protected T self() {
            return (T) this;
        }
    }
}
