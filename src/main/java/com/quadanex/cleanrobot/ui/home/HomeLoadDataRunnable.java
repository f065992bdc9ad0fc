/*
 * Refreshes the home map view when posted.
 */
package com.quadanex.cleanrobot.ui.home;

    class HomeLoadDataRunnable implements Runnable {
        final ActivityHome home;

        HomeLoadDataRunnable(ActivityHome home) {
            this.home = home;
        }

        @Override
        public void run() {
            home.updateMapView();
        }
    }
