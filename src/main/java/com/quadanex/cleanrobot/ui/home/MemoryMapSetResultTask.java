/*
 * Reports the outcome of the memory map setting using the response stored on
 * ActivityDeviceSetting. Result 0 shows a success toast and deletes the cached memoryMap file; any
 * other result shows a failure toast and leaves the cache alone.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ObjectCache;
import com.quadanex.cleanrobot.utils.ToastUtils;

class MemoryMapSetResultTask implements Runnable {
    final ActivityDeviceSetting activity;

    MemoryMapSetResultTask(ActivityDeviceSetting activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.response.getResult() == 0) {
            ToastUtils.getInstance(this.activity.context).show(this.activity.getString(R.string.set_success));
            ObjectCache.deleteCacheFile(this.activity.context, "memoryMap");
            return;
        }
        ToastUtils.getInstance(this.activity.context).show(this.activity.getString(R.string.set_failed));
    }
}
