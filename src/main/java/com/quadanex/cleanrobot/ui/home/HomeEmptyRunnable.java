package com.quadanex.cleanrobot.ui.home;

    /**
     * Keeps the home reference; its run does nothing when posted.
     */
    class HomeEmptyRunnable implements Runnable {
        final ActivityHome home;

        HomeEmptyRunnable(ActivityHome home) {
            this.home = home;
        }

        @Override
        public void run() {
        }
    }
