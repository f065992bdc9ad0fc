/*
 * Runnable whose run does nothing; it only keeps an ActivityMenu reference.
 */
package com.quadanex.cleanrobot.ui.user;

class NoOpRunnable implements Runnable {
    final ActivityMenu activity;

    NoOpRunnable(ActivityMenu menu) {
        activity = menu;
    }

    public void run() {
    }
}
