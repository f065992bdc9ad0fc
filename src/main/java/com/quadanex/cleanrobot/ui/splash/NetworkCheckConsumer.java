/*
 * Receives the network check's values on the main thread and shows the server picker only for 1,
 * meaning no network and no saved server.
 */
package com.quadanex.cleanrobot.ui.splash;

import io.reactivex.functions.Consumer;

class NetworkCheckConsumer implements Consumer<Integer> {
    final ActivitySplash splash;

    NetworkCheckConsumer(ActivitySplash splash) {
        this.splash = splash;
    }

    @Override
    public void accept(Integer integer) {
        if (integer == 1) {
            splash.showServerDialog();

        }
    }
}
