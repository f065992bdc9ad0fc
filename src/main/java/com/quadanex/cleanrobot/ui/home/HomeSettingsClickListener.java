/*
 * Opens device settings with the boolean extra "update" set to true.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.view.View;

    // 设备设置
    class HomeSettingsClickListener implements View.OnClickListener {
        final ActivityHome home;

        HomeSettingsClickListener(ActivityHome home) {
            this.home = home;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(home, ActivityDeviceSetting.class);
            intent.putExtra("update", true);
            home.startActivity(intent);
        }
    }
