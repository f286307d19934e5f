/*
 * A plain holder of a width and a height that can be rewritten in place with set.
 */
package net.midanex.sdk.util;

/**
 * A mutable width and height pair, as measured for a view.
 */
public final class Dimension {

    public int width;
    public int height;

    public Dimension() {
    }

    public Dimension(int width, int height) {
        set(width, height);
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        // Gives e.g. "640x480" for log lines.
        return width + "x" + height;
    }
}
