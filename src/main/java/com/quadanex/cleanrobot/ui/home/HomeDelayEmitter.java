package com.quadanex.cleanrobot.ui.home;

import io.reactivex.h_2;

// 延时更新全局地图
class HomeDelayEmitter implements io.reactivex.i<String> {
    /**
     * Updates the global map cache, waits, then signals.
     */
    final ActivityHome home;

    HomeDelayEmitter(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void a(h_2<String> e) {
        home.updateGlobalMapCache();
        // The signal is sent only after delay(2000L) returns.
        home.delay(2000L);
        e.onNext("");
    }
}
