/*
 * Screen for driving the robot by hand, using one of two control layouts chosen from an intent
 * extra. Status reports with command 3500 arrive through onMessage, which parses the reported work
 * mode and closes the screen once that mode is no longer manual. Back presses don't leave the
 * screen directly: they send command 3010 for this device, and the screen ends when a later status
 * report shows the mode has changed.
 */
package com.quadanex.cleanrobot.ui.home;

import android.os.Bundle;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.views.ControlView;
import com.quadanex.cleanrobot.views.RemoteView;
import com.mivevo.log.RobotLog;

import java.util.List;

public class ActivityManualControl extends BaseActivity {

    private ControlView controlView;
    private RemoteView remoteView;
    public static final String EXTRA_CONTROL_MODE = ActivityManualControl.class.getSimpleName()
            + "ControlView";

    /**
     * Set to 5 at the end of initData, and back presses are ignored until then.
     */
    int pageState;

    private final int MODE_MANUAL = 2;
    /**
     * Last work mode parsed from a status report. It starts at 0, so onStop resets the controls
     * only after a report has shown manual mode.
     */
    private int workMode;

    private void syncDeviceStatus() {
        if (response.getResult() != 0) {
            return;
        }
        try {
            // A missing key or a non-integer value throws here; the exception is logged and
            // workMode keeps its previous value.
            workMode = response.getInfo().get("workMode").getAsInt();
            RobotLog.info("ActivityManualControl"
                    , "syncDeviceStatus -> workMode : " + workMode);
            if (workMode != MODE_MANUAL) {
                finish();
            }
        }catch (Exception e){
            RobotLog.logExceptionWithMessage("ActivityManualControl"
                    , "syncDeviceStatus", e);
        }
    }

    @Override
    public void onBackPressed() {
        // Neither branch calls the superclass, so back never finishes the activity by itself.
        if(pageState != 5){
            return;
        }

        stopClean();
    }

    @Override
    protected void onStop(){
        super.onStop();
        if(controlView != null && workMode == MODE_MANUAL){
            controlView.reset();
        }

        if(remoteView != null && workMode == MODE_MANUAL){
            remoteView.resetState();
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // 4 is the default when there are no extras or no key. A value other than 3 or 4 sets no
        // content view and leaves both views null, which the null checks in onStop allow for.
        int controlMode = 4;
        if (bundle != null) {
            controlMode = bundle.getInt(EXTRA_CONTROL_MODE, 4);
        }

        if(controlMode == 4) {
            setContentView(R.layout.activity_manual_control);
            controlView = findViewById(R.id.control_view);
            controlView.setControlViewClickListener(new ManualControlModeListener(this));
        }

        if(controlMode == 3) {
            setContentView(R.layout.activity_manual_control_three);
            remoteView = ((RemoteView) findViewById(R.id.control_view_three));
            remoteView.setRemoteViewClickListener(new RemoteControlListener(this));
        }

        setTitleById(R.string.home_mode_manual);

        pageState = 5;
    }

    @Override
    public void onClick(View view) {
    }

    public void stopClean(){
        List<String> args = NativeCallManager.getInstance().getParamBuffer();
        args.add(RuntimeState.deviceId + "");
        args.add("0");
        NativeCallManager.getInstance().invokeNative(this, 3010, args);
    }

    @Override
    public void onMessage(int command, int source, String params, byte[] fragBuf,
                                int fragSize) {
        super.onMessage(command, source, params, fragBuf, fragSize);
        if(response == null){
            return;
        }
        switch (command) {
            case 3500:
                syncDeviceStatus();
                break;
        }
    }
}
