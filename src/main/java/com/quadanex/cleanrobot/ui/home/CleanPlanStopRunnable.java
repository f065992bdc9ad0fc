/*
 * Ends a split or merge save: clears both saving flags whatever the mode, disables the done button
 * and dismisses the loading dialog.
 */
package com.quadanex.cleanrobot.ui.home;

class CleanPlanStopRunnable implements Runnable {
    final ActivityCleanPlan plan;

    CleanPlanStopRunnable(ActivityCleanPlan plan) {
        this.plan = plan;
    }

    @Override
    public void run() {
        if (plan.mode == 23) {
            plan.resetSplitView();
        }
        plan.mergeDoneButton.setEnabled(false);
        plan.dismissLoadingDialog();
        plan.splitSaving = false;
        plan.mergeSaving = false;
    }
}
