package com.quadanex.cleanrobot.ui.home;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

// 延时更新全局地图
class HomeDelayEmitter implements ObservableOnSubscribe<String> {
    /**
     * Updates the global map cache, waits, then signals.
     */
    final ActivityHome home;

    HomeDelayEmitter(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) {
        home.updateGlobalMapCache();
        // The signal is sent only after the 2000 ms sleep returns.
        home.sleepQuietly(2000L);
        e.onNext("");
    }
}
