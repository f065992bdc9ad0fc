/*
 * Helpers for time pickers. One makes the selection divider lines of a TimePicker's hour, minute
 * and AM/PM wheels transparent; the other formats a 24-hour time as a localized AM/PM string.
 * hideTimePickerDividers looks up the platform's internal wheel ids by name, finds each
 * NumberPicker inside the given picker and passes it to hideNumberPickerDivider. That method swaps
 * the private divider drawable through reflection.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.quadanex.cleanrobot.R;

import java.lang.reflect.Field;

/**
 * @Description: TimePicker工具类
 */
public class TimePickerUtils {
    /**
     * 去除TimePicker分割线
     */
    public static void hideTimePickerDividers(Context context, TimePicker timePicker) {
        Resources systemResources = Resources.getSystem();
        // If the platform lacks one of these ids, getIdentifier returns 0 and the findViewById
        // lookup below yields null.
        int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");
        int ampmNumberPickerId = systemResources.getIdentifier("amPm", "id", "android");

        // 获取到小时的NumberPicker
        NumberPicker mHourSpinner = timePicker.findViewById(hourNumberPickerId);
        // 获取到分钟Spinner
        NumberPicker mMinuteSpinner = timePicker.findViewById(minuteNumberPickerId);

        NumberPicker ampm_NumberPicker = timePicker.findViewById(ampmNumberPickerId);

        hideNumberPickerDivider(context, mHourSpinner);
        hideNumberPickerDivider(context, mMinuteSpinner);
        hideNumberPickerDivider(context, ampm_NumberPicker);

    }

    /**
     * 设置NumberPicker分割线颜色透明
     */
    public static void hideNumberPickerDivider(Context context, NumberPicker mSpinners) {
        int count = mSpinners.getChildCount();
        // The field is replaced on each pass of the loop, so the result is the same for any child
        // count above zero; a picker with no children is left unchanged.
        for (int i = 0; i < count; i++) {
            try {
                // If this field does not exist on the running platform, the exception is swallowed
                // and the divider keeps its default look.
                Field mSelectionDivider = mSpinners.getClass().getDeclaredField("mSelectionDivider");
                mSelectionDivider.setAccessible(true);
                mSelectionDivider.set(mSpinners, new ColorDrawable(context.getResources().getColor(R.color.theme_transparent)));
                mSpinners.invalidate();
            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            } catch (IllegalArgumentException e) {

            }
        }
    }

    /* 将小时和分钟格式化为带上午/下午的12小时制时间 */
    public static String formatTime(Context context, int hour, int min) {
        StringBuilder builder = new StringBuilder();
        // Takes a 24-hour hour: 13, 5 gives PM + " 1:05"; 12, 30 gives PM + " 12:30"; 0, 7 gives
        // AM + " 12:07".
        if (hour >= 12) {
            builder.append(context.getString(R.string.plan_clean_pm));
        } else {
            builder.append(context.getString(R.string.plan_clean_am));
        }
        if (hour > 12) {
            hour -= 12;
        } else if (hour == 0) {
            hour = 12;
        }

        builder.append(" ")
                .append(hour)
                .append(":")
                .append(String.format("%02d", min));
        return builder.toString();
    }

}
