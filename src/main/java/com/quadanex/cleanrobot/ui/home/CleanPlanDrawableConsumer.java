/*
 * Reacts to an RxJava string signal by clearing the clean-plan map's background drawable; the
 * emitted string is never read.
 */
package com.quadanex.cleanrobot.ui.home;

import android.graphics.drawable.Drawable;

import io.reactivex.functions.Consumer;

class CleanPlanDrawableConsumer implements Consumer<String> {
    final ActivityCleanPlan plan;

    CleanPlanDrawableConsumer(ActivityCleanPlan plan) {
        this.plan = plan;
    }

    @Override
    public void accept(String buffer) {
        plan.robotMapApi.setBackgroundDrawable((Drawable) null);
        // Redraws after the clear so the view drops the old background at once.
        plan.robotMapApi.refreshView();
    }
}
