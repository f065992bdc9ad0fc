package com.quadanex.cleanrobot.ui.home;

import io.reactivex.h_2;

//  获取全局地图数据
class CleanPlanSubscribeEmitter implements io.reactivex.i<String> {
    final ActivityCleanPlan plan;

    CleanPlanSubscribeEmitter(ActivityCleanPlan plan) {
        this.plan = plan;
    }

    @Override
    public void a(h_2<String> e) {
        // The signal is sent only after the update and the delay(1000L) call both return.
        plan.updateGlobalMap();
        plan.delay(1000L);
        e.onNext("");
    }
}
