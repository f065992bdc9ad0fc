/*
 * Finishes a map-list load once: selects the chosen page, shows the map management dialog and
 * hides loading.
 */
package com.quadanex.cleanrobot.ui.home;

class HomeRefreshRunnable implements Runnable {
    final ActivityHome home;

    HomeRefreshRunnable(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void run() {
        // Clearing this flag below makes later posts no-ops until a new load sets it.
        if (home.mMapListLoading) {
            // An empty list or a missing pager skips paging, but the rest still runs.
            if (home.mMemoryMapList.size() > 0 && home.mapViewPager != null)
                home.mapViewPager.setCurrentItem(home.selectedMapIndex);
            home.mMapListLoading = false;
            if (home.mapManageDialog != null) {
                if (!home.mapManageDialog.isShowing()) {
                    home.mapManageDialog.show();
                }
            }
            home.dismissLoadingDialog();
        }
    }
}
