/*
 * Defers one of two bitmap pushes on a ProgressivexImageView so it can be posted as a Runnable:
 * mode 0 pushes the initial bitmap, and any other value pushes the next one.
 */
package com.lanmezo.universal.internal.view;

public final class ProgressivexImageRunnable implements Runnable {

    public final int mode;
    public final ProgressivexImageView view;

    public ProgressivexImageRunnable(ProgressivexImageView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                view.pushInitialBitmap();
                break;
            default:
                view.pushBitmap();
                break;
        }
    }
}
