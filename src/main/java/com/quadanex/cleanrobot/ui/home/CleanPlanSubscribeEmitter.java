package com.quadanex.cleanrobot.ui.home;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

//  获取全局地图数据
class CleanPlanSubscribeEmitter implements ObservableOnSubscribe<String> {
    final ActivityCleanPlan plan;

    CleanPlanSubscribeEmitter(ActivityCleanPlan plan) {
        this.plan = plan;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) {
        // The signal is sent only after the update and the sleepMillis(1000L) call both return.
        plan.updateGlobalMap();
        plan.sleepMillis(1000L);
        e.onNext("");
    }
}
