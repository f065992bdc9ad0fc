package com.mivevo.codec;

/**
 * Carries one result so it can be posted to another thread, paired with the callback's own
 * mapView.
 */
class DispatchRunnable implements Runnable {

    final RobotMapApi callback;
    final int           resultCode;
    final byte[]        data;
    final boolean       flag;

    DispatchRunnable(RobotMapApi callback, int resultCode, byte[] data, boolean flag) {
        this.callback = callback;
        this.resultCode = resultCode;
        this.data = data;
        this.flag = flag;
    }

    @Override
    public void run() {
        callback.parseCmdMsg(this.resultCode, this.data, this.callback.mapView, this.flag);
    }
}
