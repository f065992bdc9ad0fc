/*
 * Animation tick for GifView: it reposts itself every frameDelay ms on view.handler and
 * invalidates the view only while playing, so the loop keeps running when paused.
 */
package com.quadanex.cleanrobot.utils;

class GifRedrawTask implements Runnable {
    final GifView view;

    GifRedrawTask(GifView gifView) {
        view = gifView;
    }

    public void run() {
        view.handler.postDelayed(view.ticker, view.frameDelay);
        if (view.isPlaying()) {
            view.invalidate();
        }
    }
}
