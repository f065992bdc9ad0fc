/*
 * Toast showing the inflated image_toast layout for the short duration, stretched over the screen.
 * Any Exception thrown by showing it is logged instead of reaching the caller.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadanex.cleanrobot.R;
import com.mivevo.log.RobotLog;

public class ImageToast extends Toast {
    private Context context;
    private TextView textView;

    public ImageToast(Context context) {
        super(context);
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.image_toast,null);
        textView= view.findViewById(R.id.toast_text);
        this.setDuration(Toast.LENGTH_SHORT);
        this.setView(view);
        // FILL with zero offsets makes the toast view take the full screen width and height.
        this.setGravity(Gravity.FILL, 0, 0);
    }

    @Override
    public void show() {
        try{
            super.show();
        }catch(Exception e){
            // A failed show is logged with an empty message, so the caller cannot tell that
            // nothing appeared.
            RobotLog.error("ImageToast","");
        }
    }
}
