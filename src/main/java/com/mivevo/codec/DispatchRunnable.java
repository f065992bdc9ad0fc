package com.mivevo.codec;

/**
 * Carries one command so it can be posted to another thread, paired with the api's own
 * mapView.
 */
class DispatchRunnable implements Runnable {

    final RobotMapApi api;
    final int           cmd;
    final byte[]        data;
    final boolean       parseChain;

    DispatchRunnable(RobotMapApi api, int cmd, byte[] data, boolean parseChain) {
        this.api = api;
        this.cmd = cmd;
        this.data = data;
        this.parseChain = parseChain;
    }

    @Override
    public void run() {
        api.parseCmdMsg(this.cmd, this.data, this.api.mapView, this.parseChain);
    }
}
