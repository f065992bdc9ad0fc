/*
 * Device settings screen for a cleaning robot: each row either sends a native command through
 * NativeCallManager or NativeCaller, or opens a confirmation dialog whose positive button acts.
 * Replies come back through handleNetJsonMessage keyed by command id, and most handlers post a
 * runnable to the UI thread that reads the shared response field. The toggle methods record which
 * setting they changed in pendingAction before sending, so the shared 3025/3027 reply path knows
 * what it answers. Local state lives in the "cleanRobot" shared preferences, which
 * loadSettingsToViews copies into the views on every resume.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumables;
import com.quadanex.cleanrobot.utils.ObjectCache;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.TimePickerUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.log.RobotLog;

import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the request state (pendingAction, awaitingResult, the quiet-time fields) that the posted
 * runnables read back after a reply.
 */
public class ActivityDeviceSetting extends BaseActivity {

    private RelativeLayout nickNameLayout;
    private RelativeLayout timeZoneLayout;
    private RelativeLayout quietSwitchLayout;
    private RelativeLayout quietTimeStartLayout;
    private RelativeLayout quietTimeEndLayout;
    private RelativeLayout carpetTurboLayout;
    private RelativeLayout memoryMapLayout;
    private RelativeLayout zeroLayout;
    private RelativeLayout guideLayout;
    private RelativeLayout cleanContinueLayout;

    TextView nickNameText;
    private TextView didText;
    TextView timeZoneText;


    private RelativeLayout resetMapLayout;
    private RelativeLayout upgradeLayout;
    private RelativeLayout resetLayout;
    private RelativeLayout consumablesLayout;
    private RelativeLayout autoUpgradeLayout,autoUpgradeSwitchLayout;

    RobotDialog nickNameDialog;
    private View autoUpgradeLine;

    /**
     * The toggle methods only read these switches to decide which value to send; none of them
     * calls setChecked, so a switch shows the new state only after a reply handler or
     * loadSettingsToViews sets it.
     */
    Switch quietSwitch, carpetTurboSwitch, memoryMapSwitch, cleanContinueSwitch;
    Switch autoUpgradeSwitch;
    private ImageView newVersionImage;

    LinearLayout quietTimeLayout;
    TextView quietTimeStartText, quietTimeEndText;

    private RelativeLayout voiceSwitchLayout;
    Switch voiceSwitch;
    RelativeLayout voiceCtrlLayout;
    SeekBar voiceSeekBar;

    private TextView versionNameText;

    /**
     * One-based volume read from preferences; the seek bar is zero-based, so a stored volume of 10
     * shows as progress 9.
     */
    int volume;

    // id of the setting last changed
    int pendingAction = 0;
    /**
     * onSelectDeviceResult ignores every 3015 reply while this is false.
     */
    boolean awaitingResult = false;
    String pendingValue = "";

    Dialog timeSetDialog;
    TimePicker timePicker;
    /**
     * Kept in 24-hour form. They are the fallback for quietStart/quietEnd when those keys are
     * missing (22:00 gives 1320 minutes, 07:00 gives 420), and they are what sendQuietMode sends.
     */
    int quietStartHour = 22, quietStartMinute = 0, quietEndHour = 7, quietEndMinute = 0;

    /**
     * Set by onClick just before showQuietTimeDialog, which reads it to pick which pair of
     * quiet-time fields prefills the picker.
     */
    boolean editingQuietStart;
    /**
     * Built lazily by showUpdateDialog and reused afterwards, so only one instance exists per
     * activity.
     */
    Dialog updateDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_nick_name_layout:
                showNickNameDialog();
                break;
            case R.id.setting_time_zone_layout:
                showTimeZoneDialog();
                break;
            case R.id.setting_quiet_switch_layout:
                toggleQuietMode();
                break;
            // The start and end rows share one dialog, so the flag has to be set before showing
            // it.
            case R.id.setting_quiet_time_start_layout:
                editingQuietStart = true;
                showQuietTimeDialog();
                break;
            case R.id.setting_quiet_time_end_layout:
                editingQuietStart = false;
                showQuietTimeDialog();
                break;
            case R.id.setting_carpet_turbo_switch_layout:
                toggleCarpetTurbo();
                break;
            case R.id.setting_clean_continue_layout:
                toggleCleanContinue();
                break;
            case R.id.setting_memory_map_switch_layout:
                toggleMemoryMap();
                break;
            case R.id.setting_voice_switch_layout:
                toggleVoice();
                break;
            case R.id.setting_reset_map_layout:
                showResetMapDialog();
                break;
            case R.id.setting_auto_upgrade_switch_layout:
                toggleAutoUpgrade();
                break;
            case R.id.setting_upgrade_layout:
                onUpgradeClick();
                break;
            case R.id.setting_reset_layout:
                showResetDialog();
                break;
            case R.id.setting_consumables_layout:
                // Consumables and the guide open their own activities directly and send no command
                // from this screen.
                startActivity(new Intent(context, ActivityConsumables.class));
                break;
            case R.id.setting_zero_layout:
                showZeroCalibrationDialog();
                break;
            case R.id.setting_guide_layout:
                startActivity(new Intent(this, GuideActivity.class));
                break;
        }
    }

    /**
     * Receives message 1, 120 s after a successful upgrade request, unless onSelectDeviceResult
     * removed it on success.
     */
    private Handler upgradeTimeoutHandler = new UpgradeFailureHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDeviceSettings();
    }

    @Override
    protected void onDestroy() {
        resetState();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Refreshes from preferences each time, so values written by reply handlers while another
        // screen was in front show up here.
        super.onResume();
        loadSettingsToViews();
    }

    /**
     * Shared by onDestroy, a successful 3015 reply and the 3510 reply; the runnable always goes
     * through runOnUiThread, so callers on any thread can use it.
     */
    final void resetState() {
        runOnUiThread(new DeviceSettingDismissRunnable(this));
    }

    /**
     * Handles 3509. A failed result code is dropped, and a missing or non-numeric "check_upgrade"
     * field throws and is only logged, so SwitchCheckedRunnable never runs in either case.
     */
    private void onCheckUpgradeResult() {
        if (response.getResult() != 0) {
            return;
        }
        try {
            int result = response.getInfo().get("check_upgrade").getAsInt();
            runOnUiThread(new SwitchCheckedRunnable(this, result));
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityDeviceSetting","getAutoUpgradeSwitch", e);
        }
    }

    private void onSelectDeviceResult() {
        // A successful reply clears RuntimeState.flag's counterpart by setting it true and removes
        // the pending timeout message 1, so UpgradeFailureHandler does not fire afterwards.
        if (awaitingResult) {
            if (response.getResult() == 0) {
                RuntimeState.flag = true;
                upgradeTimeoutHandler.removeMessages(1);
                resetState();
                runOnUiThread(new DeviceSettingUpgradeSuccessRunnable(this));
            } else {
                // A failed reply re-sends the device selection, so each failure triggers another
                // 3015 request.
                NativeCaller.SelectedDeviceId(RuntimeState.deviceId);
            }
        }
    }

    /**
     * Handles 3030; on success the integer "deviceTimezone" field is handed to SetTextRunnable for
     * display.
     */
    private void onTimeZoneResult() {
        if (response.getResult() == 0) {
            try {
                int result = response.getInfo().get("deviceTimezone").getAsInt();
                runOnUiThread(new SetTextRunnable(this, result));
            } catch (Exception e) {
                RobotLog.logExceptionWithMessage("ActivityDeviceSetting","getTimeZone", e);
            }
        } else {
            // A failed reply simply asks for the device time again, and this repeats until a reply
            // succeeds.
            NativeCaller.UserGetDeviceTime();
        }
    }

    /**
     * Handles the 3034 reply, which is the command id paired with the zero calibration dialog's
     * click handler.
     */
    private void refreshSettings() {
        runOnUiThread(new SettingSaveResultTask(this));
    }

    /**
     * Runs once per creation: command 3022 with the user type, a device time request answered by
     * 3030, an auto-upgrade state request answered by 3509, then command 3003 with no parameters.
     * The upgrade prompt appears only when the launching intent has "update" set to true.
     */
    private void loadDeviceSettings() {
        // The parameter list comes from the manager rather than a new list, and carries the device
        // id as its only entry.
        List<String> parambuffer = NativeCallManager.getInstance().getParamBuffer();
        parambuffer.add(RuntimeState.deviceId + "");
        NativeCallManager.getInstance().invokeNative(this, 3022,parambuffer);
        NativeCaller.UserGetDeviceTime();
        NativeCaller.DeviceGetAutoInstallParams();
        // The upgrade prompt is shown before command 3003 is sent, so both happen during onCreate.
        boolean isUpdate = getIntent().getBooleanExtra("update",false);
        if(isUpdate) showUpgradeDialog();
        NativeCallManager.getInstance().invokeNative(context,3003,null);
    }

    /**
     * Commands 3025 and 3027 both call DeviceParamsSetting, so either reply may answer any of its
     * settings: voice and volume go to VoiceModeTask, the other switches to SettingToggleTask.
     */
    private void onSetConfigResult() {
        // Value 2 is the voice switch and 3 is setVolume; every other pendingAction value,
        // including 8 from the 3025 path, falls through to onDeviceStatusResult.
        if (pendingAction == 2 || pendingAction == 3) {
            runOnUiThread(new VoiceModeTask(this));
        } else {
            onDeviceStatusResult();
        }
    }

    /**
     * Handles 2023; the runnable runs on the UI thread.
     */
    private void onDeviceInfoResult() {
        runOnUiThread(new NickNameResultRunnable(this));
    }

    private void onDeviceStatusResult() {
        runOnUiThread(new SettingToggleTask(this));
    }

    /**
     * Handles 3014. On success the cached plan and map files are removed and the preferences are
     * reset to the defaults that loadSettingsToViews shows on the next resume.
     */
    private void onFactoryResetResult() {
        if (response.getResult() == 0) {
            ObjectCache.deleteCacheFile(this, "planTimeFile");
            ObjectCache.deleteCacheFile(this, "memoryMap");
            // brokenEnable below is the key behind the clean-continue switch in
            // loadSettingsToViews.
            SharedPreferencesUtils.removeKey(this, "cleanRobot", "ecoMode", 1);
            SharedPreferencesUtils.putString(this, "cleanRobot", "firstPlan", "");
            SharedPreferencesUtils.putInt(this, "cleanRobot", "voiceMode", 1);
            SharedPreferencesUtils.putInt(this, "cleanRobot", "ecoMode", 1);
            SharedPreferencesUtils.putInt(this, "cleanRobot", "volume", 10);
            SharedPreferencesUtils.putInt(this, "cleanRobot", "brokenEnable", 1);
            SharedPreferencesUtils.putInt(this, "cleanRobot", "quietEnable", 1);
            SharedPreferencesUtils.putInt(this, "cleanRobot", "carpetTurboEnable", 0);
            SharedPreferencesUtils.putInt(this, "cleanRobot", "historyMapEnable", 1);
            // Posted one second later on the native call handler rather than on the UI thread,
            // after all preference writes above have been made.
            NativeCallManager.getInstance().getHandler().postDelayed(new DeviceSettingResetRunnable(this), 1000);
        } else {
            // A failed reset writes no preferences and deletes no files.
            runOnUiThread(new ResetFailedTask(this));
        }
    }

    /**
     * No pendingAction is set here. The loading dialog stays up until the 3510 reply dismisses it.
     */
    private void toggleAutoUpgrade() {
        // 1 when the switch is currently on, so isChecked ^ 1 sends 0; when it is off, 1 is sent.
        int isChecked = autoUpgradeSwitch.isChecked() ? 1 : 0;
        showLoadingDialog();
        // request the opposite of the current switch state
        NativeCaller.DeviceSetAutoInstallParams(isChecked ^ 1);
    }

    /**
     * Sends command 3027 through sendCarpetTurbo with the inverse of the current switch state; the
     * reply comes back through onSetConfigResult.
     */
    private void toggleCarpetTurbo() {
        pendingAction = 5;
        // A checked switch sends "0" to turn it off; an unchecked one sends "1".
        if (carpetTurboSwitch.isChecked()) {
            sendCarpetTurbo(false);
        } else {
            sendCarpetTurbo(true);
        }
    }

    /**
     * Unlike the other switches, this uses command 3025 with a leading "5". Its reply goes to
     * onSetConfigResult, which hands action 8 to SettingToggleTask.
     */
    private void toggleCleanContinue() {
        pendingAction = 8;
        List<String> params = NativeCallManager.getInstance().getParamBuffer();
        params.add("5");
        // Checked sends ["5","0"], unchecked sends ["5","1"].
        if (cleanContinueSwitch.isChecked()) {
            params.add("0");
        }else{
            params.add("1");
        }
        NativeCallManager.getInstance().invokeNative(this, 3025,params);

    }

    /**
     * Sends the inverse of the memory map switch as command 3027 with key "7"; pendingAction 4
     * routes the reply to SettingToggleTask.
     */
    private void toggleMemoryMap() {
        pendingAction = 4;
        if (memoryMapSwitch.isChecked()) {
            sendMemoryMap(false);
        } else {
            sendMemoryMap(true);
        }
    }

    private void onQuietTimeResult() {
        runOnUiThread(new QuietTimeResultTask(this));
    }

    /**
     * Sends command 3035, whose reply goes to onQuietTimeResult rather than the shared 3025/3027
     * path, together with the current quiet start and end fields.
     */
    private void toggleQuietMode() {
        RobotLog.info("ActivityDeviceSetting", "setQuietMode");
        pendingAction = 6;
        if (quietSwitch.isChecked()) {
            sendQuietMode(false);
        } else {
            sendQuietMode(true);
        }
    }

    private void onVoiceSettingResult() {
        runOnUiThread(new SetResultRunnable(this));
    }

    /**
     * pendingAction 2 sends the 3027 reply to VoiceModeTask.
     */
    private void toggleVoice() {
        pendingAction = 2;
        // Despite its name, the value is 1 when the switch is currently off, so an unchecked
        // switch sends ["3","1"] and a checked one sends ["3","0"].
        int isChecked = !voiceSwitch.isChecked() ? 1 : 0;
        List<String> params = NativeCallManager.getInstance().getParamBuffer();
        params.add("3");
        params.add(isChecked + "");
        NativeCallManager.getInstance().invokeNative(this,3027,params);
    }

    /**
     * Nothing is sent unless the positive button's ClearHistoryMapClick runs; the 3504 reply is
     * handled by onSettingsRefresh.
     */
    private void showResetMapDialog() {
        String message = this.getString(R.string.home_reset_map);
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(R.string.ok), new ClearHistoryMapClick(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    /**
     * Built once and reused; setCancelable(false) keeps the back key and outside touches from
     * closing it.
     */
    final void showUpdateDialog() {
        if(updateDialog == null){
            updateDialog = new Dialog(this);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            updateDialog.setContentView(inflate);
            updateDialog.setCancelable(false);
        }
        // Calling this again while the dialog is up does not show it a second time.
        if(!updateDialog.isShowing()){
            updateDialog.show();
        }
    }

    /**
     * The 3014 reply to this dialog's action is handled by onFactoryResetResult.
     */
    private void showResetDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.setting_reset_tip));
        dialog.setPositiveButton(getString(R.string.ok), new Command3014Click(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }


    private void showQuietTimeDialog() {
        // The dialog and picker are built only on first use, so the picker keeps its 12-hour mode
        // and hidden dividers across later openings.
        if (timeSetDialog == null) {
            timeSetDialog = new Dialog(this);
            timeSetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            timeSetDialog.setContentView(R.layout.dialog_time_set);
            timeSetDialog.setCanceledOnTouchOutside(true);
            timePicker = timeSetDialog.findViewById(R.id.set_time_picker);
            timePicker.setIs24HourView(false);
            TimePickerUtils.hideTimePickerDividers(context, timePicker);
        }
        if (editingQuietStart) {
            // API 23 and later use setHour/setMinute; older releases only have
            // setCurrentHour/setCurrentMinute, which take the same 24-hour values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(quietStartHour);
                timePicker.setMinute(quietStartMinute);
            } else {
                timePicker.setCurrentHour(quietStartHour);
                timePicker.setCurrentMinute(quietStartMinute);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(quietEndHour);
                timePicker.setMinute(quietEndMinute);
            } else {
                timePicker.setCurrentHour(quietEndHour);
                timePicker.setCurrentMinute(quietEndMinute);
            }
        }
        // The listener, button handler and cancel listener are attached again on every opening of
        // the reused dialog.
        timePicker.setOnTimeChangedListener(new QuietTimeChangedListener(this));
        Button buttonCancel = timeSetDialog.findViewById(R.id.dialog_ok_button);
        buttonCancel.setOnClickListener(new QuietTimeDialogCancelClickListener(this));
        timeSetDialog.setOnCancelListener(new QuietTimeDialogCancelListener(this));
        // Showing a dialog on a finishing activity fails, so it is skipped in that case as well as
        // when already visible.
        if (!timeSetDialog.isShowing() && !this.isFinishing()) {
            timeSetDialog.show();
        }
    }

    /**
     * Shows the phone's own zone as the value to sync; TimestampCommandClick receives the raw
     * offset in seconds.
     */
    private void showTimeZoneDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        // getOffset at the current instant includes daylight saving, so a phone on UTC+8 gives
        // 28800 and shows "GMT+08:00".
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        String tip = formatTimeZone(offset);
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.setting_sync_time_current, tip));
        dialog.setPositiveButton(getString(R.string.ok), new TimestampCommandClick(this, offset));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }
    /**
     * Shown from loadDeviceSettings when the intent asks for it, and from onUpgradeClick when
     * newVersion is 1.
     */
    private void showUpgradeDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.setting_upgrade_tip));
        dialog.setPositiveButton(getString(R.string.ok), new DeviceSettingCommandClick(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }
    /**
     * The 3034 reply to this dialog's action is handled by refreshSettings.
     */
    private void showZeroCalibrationDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.setting_zero_calibration_tip));
        dialog.setPositiveButton(getString(R.string.ok), new Command3034Click(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    /**
     * Package-private and final, so it is invoked from outside this class; OpenDeviceListClick
     * acts only on the positive button.
     */
    final void showRestartDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.setting_restart_device));
        dialog.setPositiveButton(getString(R.string.ok), new OpenDeviceListClick(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    /**
     * Handles 3510, the reply to toggleAutoUpgrade; the loading dialog that method opened is
     * dismissed whatever the result code.
     */
    private void onRestartResult() {
        resetState();
        dismissLoadingDialog();
        runOnUiThread(new AutoUpgradeToggleRunnable(this));
    }

    /**
     * On success, SelectDeviceTask runs 45 s later on the native handler, and the handler's
     * failure message 1 fires at 120 s unless a 3015 success removes it first. newVersion is
     * cleared so the new-version marker is hidden on the next loadSettingsToViews.
     */
    private void onUpgradeResult() {
        if (response.getResult() == 0) {
            NativeCallManager.getInstance().getHandler().postDelayed(new SelectDeviceTask(this), (45 * 1000));
            upgradeTimeoutHandler.sendEmptyMessageDelayed(1, (120 * 1000));
            SharedPreferencesUtils.putInt(context, "cleanRobot", "newVersion", 0);
        } else {
            // On failure no retry or timeout is scheduled and newVersion is left unchanged.
            runOnUiThread(new DeviceSettingUpgradeFailedRunnable(this));
        }
    }

    /**
     * Needs the view fields bound by initData first, since every branch below writes to a view.
     */
    final void loadSettingsToViews() {
        volume = SharedPreferencesUtils.getInt(context, "cleanRobot", "volume", 1);
        int voiceMode = SharedPreferencesUtils.getInt(context, "cleanRobot", "voiceMode", 1);
        int quietEnable = SharedPreferencesUtils.getInt(context, "cleanRobot", "quietEnable", 1);
        // Quiet times are stored as minutes of the day; the current fields become the fallback,
        // 22*60+0 = 1320 for start and 7*60+0 = 420 for end on first use.
        int flag = quietStartHour * 60 + quietStartMinute;
        int quietStart = SharedPreferencesUtils.getInt(context, "cleanRobot", "quietStart", flag);
        flag = quietEndHour * 60 + quietEndMinute;
        int quietEnd = SharedPreferencesUtils.getInt(context, "cleanRobot", "quietEnd", flag);
        int carpetTurboEnable = SharedPreferencesUtils.getInt(context, "cleanRobot", "carpetTurboEnable", 0);
        int historyMapEnable = SharedPreferencesUtils.getInt(context, "cleanRobot", "historyMapEnable", 1);
        int systemNehVersion = SharedPreferencesUtils.getInt(context, "cleanRobot", "newVersion", 0);
        String systemVersion = SharedPreferencesUtils.getString(this, "cleanRobot", "systemVersion");
        int cleanContinue = SharedPreferencesUtils.getInt(context, "cleanRobot", "brokenEnable", 1);
        quietSwitch.setChecked(quietEnable == 1);
        carpetTurboSwitch.setChecked(carpetTurboEnable == 1);
        memoryMapSwitch.setChecked(historyMapEnable == 1);
        cleanContinueSwitch.setChecked(cleanContinue == 1);
        // Volume 1 maps to progress 0; a missing key gives volume 1.
        voiceSeekBar.setProgress(volume - 1);
        if (quietEnable == 1) {
            quietTimeLayout.setVisibility(View.VISIBLE);
        } else {
            quietTimeLayout.setVisibility(View.GONE);
        }
        // An empty stored version leaves the text view unchanged.
        if (!TextUtils.isEmpty(systemVersion)) {
            versionNameText.setText(systemVersion);
        }
        // Only the value 1 shows the new-version marker; any other value hides it.
        if(systemNehVersion == 1){
            newVersionImage.setVisibility(View.VISIBLE);
        }else{
            newVersionImage.setVisibility(View.GONE);
        }
        if (voiceMode == 1) {
            voiceSwitch.setChecked(true);
            voiceSeekBar.setEnabled(true);
        } else {
            voiceSwitch.setChecked(false);
            voiceSeekBar.setEnabled(false);
        }
        // Decodes minutes back to hour and minute, e.g. 1350 gives 22 and 30, and overwrites the
        // fields so later defaults and sendQuietMode use the stored times.
        quietStartHour = quietStart / 60;
        quietStartMinute = quietStart % 60;
        quietEndHour = quietEnd / 60;
        quietEndMinute = quietEnd % 60;
        quietTimeStartText.setText(TimePickerUtils.formatTime(this, quietStartHour, quietStartMinute));
        quietTimeEndText.setText(TimePickerUtils.formatTime(this, quietEndHour, quietEndMinute));

    }
    /**
     * With newVersion 1 the upgrade prompt opens; otherwise the current version is toasted as the
     * latest, and nothing happens if no version is stored.
     */
    private void onUpgradeClick(){
        int systemNehVersion = SharedPreferencesUtils.getInt(this, "cleanRobot", "newVersion", 0);
        if(systemNehVersion == 1){
            showUpgradeDialog();
        }else{
            String systemVersion = SharedPreferencesUtils.getString(this, "cleanRobot", "systemVersion");
            if (!TextUtils.isEmpty(systemVersion)) {
                ToastUtils.getInstance(context).show(systemVersion + getString(R.string.setting_the_latest_version));
            }
        }
    }

    /**
     * Turns an offset in seconds into "GMT", "GMT+hh:mm" or "GMT-hh:mm"; 19800 gives 330 minutes,
     * then 5 and 30, so "GMT+05:30".
     */
    final String formatTimeZone(int seconds) {
        // Dividing before taking the absolute value truncates toward zero, so -12600 gives -210,
        // then 210 and "GMT-03:30", and seconds below one minute are dropped.
        int totalMinutes = Math.abs(seconds / 60);
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        String hourString = String.format("%02d", hours);
        String minuteString = String.format("%02d", minutes);
        String timeZone = "GMT";
        // An offset of exactly zero keeps the plain "GMT" with no sign or digits.
        if (seconds > 0) {
            timeZone = "GMT+" + hourString + ":" + minuteString;
        } else if (seconds < 0) {
            timeZone = "GMT-" + hourString + ":" + minuteString;
        }
        RobotLog.info("ActivityDeviceSetting", "getTimeZone GMT : " + timeZone);
        return timeZone;
    }

    /**
     * Sends key "4" with the value as command 3027; pendingAction 3 sends the reply to
     * VoiceModeTask.
     */
    final void setVolume(int value) {
        pendingAction = 3;
        List<String> parambuffer = NativeCallManager.getInstance().getParamBuffer();
        parambuffer.add("4");
        parambuffer.add(value + "");
        NativeCallManager.getInstance().invokeNative(this,3027,parambuffer);
        ToastUtils.getInstance(context).show(getString(R.string.setting_current_volume_value) + value);
        // The value is saved before any reply arrives, so the stored volume follows the request
        // even if the device rejects it.
        SharedPreferencesUtils.putInt(context, "cleanRobot", "volume", value);
    }

    /**
     * Handles 3504.
     */
    private void onSettingsRefresh() {
        runOnUiThread(new MemoryMapSetResultTask(this));
    }

    @Override
    protected void initData() {
        // Binds every row and text view used by the rest of the class; onClick,
        // loadSettingsToViews and the toggles all dereference these fields.
        setContentView(R.layout.activity_device_setting);
        setTitleById(R.string.setting_title);
        nickNameLayout = findViewById(R.id.setting_nick_name_layout);
        nickNameText = findViewById(R.id.setting_nick_name_text);
        didText = findViewById(R.id.setting_did_text);
        timeZoneLayout = findViewById(R.id.setting_time_zone_layout);
        timeZoneText = findViewById(R.id.setting_time_zone_text);

        quietSwitchLayout = findViewById(R.id.setting_quiet_switch_layout);
        quietTimeLayout = findViewById(R.id.setting_quiet_time_layout);
        quietTimeStartLayout = findViewById(R.id.setting_quiet_time_start_layout);
        quietTimeEndLayout = findViewById(R.id.setting_quiet_time_end_layout);
        quietTimeStartText = findViewById(R.id.setting_quiet_time_start_text);
        quietTimeEndText = findViewById(R.id.setting_quiet_time_end_text);

        carpetTurboLayout = findViewById(R.id.setting_carpet_turbo_switch_layout);
        memoryMapLayout = findViewById(R.id.setting_memory_map_switch_layout);
        cleanContinueLayout = findViewById(R.id.setting_clean_continue_layout);
        voiceSwitchLayout = findViewById(R.id.setting_voice_switch_layout);

        quietSwitch = findViewById(R.id.setting_quiet_switch);
        carpetTurboSwitch = findViewById(R.id.setting_carpet_turbo_switch);
        memoryMapSwitch = findViewById(R.id.setting_memory_map_switch);
        cleanContinueSwitch = findViewById(R.id.setting_clean_continue_switch);
        voiceSwitch = findViewById(R.id.setting_voice_switch);

        voiceCtrlLayout = findViewById(R.id.setting_voice_ctrl_layout);
        voiceSeekBar = findViewById(R.id.setting_voice_seek_bar);

        resetMapLayout = findViewById(R.id.setting_reset_map_layout);
        zeroLayout = findViewById(R.id.setting_zero_layout);
        guideLayout = findViewById(R.id.setting_guide_layout);
        upgradeLayout = findViewById(R.id.setting_upgrade_layout);
        versionNameText = findViewById(R.id.setting_version_name);
        newVersionImage = findViewById(R.id.setting_new_version_image);
        resetLayout = findViewById(R.id.setting_reset_layout);
        consumablesLayout = findViewById(R.id.setting_consumables_layout);
        autoUpgradeLayout = findViewById(R.id.setting_auto_upgrade_layout);
        autoUpgradeSwitchLayout = findViewById(R.id.setting_auto_upgrade_switch_layout);
        autoUpgradeSwitch = findViewById(R.id.setting_auto_upgrade_switch);
        autoUpgradeLine = findViewById(R.id.setting_auto_upgrade_line);

        // Alias and serial come from RuntimeState rather than preferences, so they are not
        // refreshed on resume.
        nickNameText.setText(RuntimeState.deviceAlias);
        didText.setText(RuntimeState.deviceSn);
    }

    @Override
    protected void initViews() {
        // Each row sends its clicks to onClick, which tells them apart by view id.
        nickNameLayout.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);
        quietSwitchLayout.setOnClickListener(this);
        quietTimeStartLayout.setOnClickListener(this);
        quietTimeEndLayout.setOnClickListener(this);
        carpetTurboLayout.setOnClickListener(this);
        memoryMapLayout.setOnClickListener(this);
        voiceSwitchLayout.setOnClickListener(this);
        resetMapLayout.setOnClickListener(this);
        zeroLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        consumablesLayout.setOnClickListener(this);
        autoUpgradeSwitchLayout.setOnClickListener(this);
        cleanContinueLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);

        // Shifts the thumb by a quarter of its drawable width.
        voiceSeekBar.setThumbOffset(voiceSeekBar.getThumb().getIntrinsicWidth() / 4);
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    /**
     * A new dialog is built on each tap, prefilled with RuntimeState.deviceAlias and limited to 16
     * characters.
     */
    public void showNickNameDialog() {
        nickNameDialog = new RobotDialog(this);
        nickNameDialog.build();
        nickNameDialog.setTitle(getString(R.string.setting_nick_name_title));
        nickNameDialog.setMaxLength(16);
        nickNameDialog.setInputText(RuntimeState.deviceAlias);
        nickNameDialog.setHint(getString(R.string.setting_nick_name_hint));
        nickNameDialog.setPositiveButtonWithDismiss(getString(R.string.ok), new NickNameClickListener(this), false);
        nickNameDialog.setNegativeButton(getString(R.string.cancel), null);
        nickNameDialog.show();
    }

    /**
     * Builds ["6","1"] to enable or ["6","0"] to disable and sends them as command 3027.
     */
    private void sendCarpetTurbo(boolean setEnabled) {
        List<String> params = NativeCallManager.getInstance().getParamBuffer();
        params.add("6");
        if (setEnabled) {
            params.add("1");
        } else {
            params.add("0");
        }
        NativeCallManager.getInstance().invokeNative(this, 3027,params);
    }

    /**
     * Builds ["7","1"] to enable or ["7","0"] to disable and sends them as command 3027.
     */
    private void sendMemoryMap(boolean setEnabled) {
        RobotLog.info("ActivityDeviceSetting", "setHistoryMapEnable : " + setEnabled);
        List<String> params = NativeCallManager.getInstance().getParamBuffer();
        params.add("7");
        if (setEnabled) {
            params.add("1");
        } else {
            params.add("0");
        }
        NativeCallManager.getInstance().invokeNative(this,3027,params);
    }

    /**
     * Parameters are the enable flag, then start and end; enabling 22:00 to 07:00 sends
     * ["1","1320","420"].
     */
    void sendQuietMode(boolean setEnabled) {
        List<String> params = NativeCallManager.getInstance().getParamBuffer();
        if (setEnabled) {
            params.add("1");
        } else {
            params.add("0");
        }
        // start and end are sent as minutes of the day
        int quietStartTime = quietStartHour * 60 + quietStartMinute;
        int quietEndTime = quietEndHour * 60 + quietEndMinute;
        params.add(quietStartTime + "");
        params.add(quietEndTime + "");
        NativeCallManager.getInstance().invokeNative(this,3035,params);
    }

    @Override
    public void handleNetJsonMessage(int msgId, String msgJson) {
        super.handleNetJsonMessage(msgId, msgJson);
        Log.d("setting_NetJsonMessage","cmd: " + msgId + "  data: " + msgJson);
        // Every handler below either reads the response field or posts a task that depends on a
        // reply, so nothing is dispatched while it is null; ids not listed are ignored.
        if(response == null) return;
        switch (msgId) {
            case 2023:
                onDeviceInfoResult();
                break;
            // 3025 and 3027 share onSetConfigResult, which uses pendingAction rather than the id
            // to tell the settings apart.
            case 3025:
                onSetConfigResult();
                break;
            case 3027:
                onSetConfigResult();
                break;
            case 3504:
                onSettingsRefresh();
                break;
            case 3014:
                onFactoryResetResult();
                break;
            case 3015:
                onSelectDeviceResult();
                break;
            case 3022:
                // The 3022 reply, answering the request from loadDeviceSettings, is handled
                // directly on the UI thread.
                runOnUiThread(new ActionRunnable(this));
                break;
            case 3023:
                onUpgradeResult();
                break;
            case 3029:
                onVoiceSettingResult();
                break;
            case 3030:
                onTimeZoneResult();
                break;
            case 3034:
                refreshSettings();
                break;
            case 3035:
                onQuietTimeResult();
                break;
            case 3509:
                onCheckUpgradeResult();
                break;
            case 3510:
                onRestartResult();
                break;
        }

    }


    /**
     * Removes every character outside the allowed set, then trims leading and trailing whitespace;
     * a null argument throws from Pattern.matcher.
     */
    public String filterInvalidChars(String str) {
        String regEx = "[^a-zA-Z0-9`~!@#$%^&*()+-=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // The pattern is compiled again on each call.
        return m.replaceAll("").trim();

    }



}
