/*
 * Shows the delete-failed toast when run, built from the list screen's context and string
 * resources.
 */
package com.quadanex.cleanrobot.ui.home.history;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class DeleteFailedRunnable implements Runnable{
    private final ActivityHistory history;

    DeleteFailedRunnable(ActivityHistory history) {
        this.history = history;
    }

    @Override
    public void run() {
        ToastUtils.getInstance(history.context).show(history.getString(R.string.delete_failed));
    }
}
