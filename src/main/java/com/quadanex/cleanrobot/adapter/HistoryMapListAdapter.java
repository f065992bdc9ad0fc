/*
 * Shows cleaning history rows with a start time, cleaned area, clean rate and map thumbnail. The
 * start time comes from taskId read as seconds, and the thumbnail is fetched from ImageLoader by
 * RuntimeState.deviceId and taskId. A thumbnail tap goes through HistoryImageClickListener to
 * showImageDialog, and the button goes through HistoryDeleteClickListener to listener with the row
 * position. One dialog is created lazily and reused, and DialogDismissClickListener closes it.
 * dateFormat and date are single mutable instances shared by all rows, so getView is expected to
 * run on one thread.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.mivevo.log.RobotLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryMapListAdapter extends BaseAdapter {

    public interface OnHistoryDeleteListener {
        void onDelete(int position);
    }

    private ArrayList<HistoryInfo> histories;
    private Context context;
    /**
     * Package-private so that DialogDismissClickListener can dismiss it.
     */
    Dialog dialog;
    private View dialogView;
    private ImageView dialogImage;
    private ImageLoader imageLoader;
    OnHistoryDeleteListener listener;
    private SimpleDateFormat dateFormat;
    /**
     * Reused for every row by resetting its time, instead of allocating a Date per bind.
     */
    private Date date;

    public HistoryMapListAdapter(Context context, ArrayList<HistoryInfo> infos, ImageLoader imageLoader) {
        this.context = context;
        this.histories = infos;
        this.imageLoader = imageLoader;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = new Date(0);
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so row data is reached only through histories.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder = null;
        if (convertView == null) {
            holder = new HistoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.history_map_list_item, null);

            holder.mapImage = convertView.findViewById(R.id.history_map_item_map_image);
            holder.nameText = convertView.findViewById(R.id.history_map_item_name_text);
            holder.areaText = convertView.findViewById(R.id.history_map_item_clean_area_text);
            holder.timeText = convertView.findViewById(R.id.history_map_item_clean_time_text);
            holder.enableButton = convertView.findViewById(R.id.history_map_item_enable_button);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        HistoryInfo history = histories.get(position);
        // totalArea is scaled by 0.01 and shown with two decimals: 1234 becomes "12.34" and 5
        // becomes "0.05".
        double cleanArea = (double) history.getTotalArea() * 0.01;
        DecimalFormat df = new DecimalFormat("#0.00");
        String cleanAreaText = df.format(cleanArea);
        long taskId = history.getTaskId();
        // The clean rate is shown as the raw integer in the time field.
        int cleanTime = history.getCleanRate();
        // taskId is read as epoch seconds and converted to milliseconds, so taskId 60 becomes
        // 60000 ms.
        date.setTime(taskId * 1000);
        String dateTime = dateFormat.format(date);
        holder.nameText.setText(dateTime);
        holder.areaText.setText(cleanAreaText);
        holder.timeText.setText(String.valueOf(cleanTime));
        Bitmap bitmap = imageLoader.loadBitmap(RuntimeState.deviceId, taskId);
        // The default map icon is shown when the loader has no bitmap for this task.
        if (bitmap != null) {
            holder.mapImage.setImageBitmap(bitmap);
        } else {
            holder.mapImage.setImageResource(R.drawable.icon_map);
        }
        // Listeners are rebound on every bind so a recycled row reports its current position.
        bindClickListeners(holder, position);
        return convertView;
    }

    private void bindClickListeners(HistoryViewHolder holder, int position) {
        holder.mapImage.setOnClickListener(new HistoryImageClickListener(this, position));
        holder.enableButton.setOnClickListener(new HistoryDeleteClickListener(this, position));
    }

    void showImageDialog(int position) {
        // The dialog is built once and then reused for every later image tap.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.Theme_Light_Dialog).create();
        }
        // A tap while the dialog is already showing is ignored.
        if (!dialog.isShowing()) {
            // The content view is set after show, because AlertDialog installs its own content
            // while it is first shown, and that would replace an earlier setContentView.
            dialog.show();
            dialogView = View.inflate(context, R.layout.dialog_show_image, null);
            dialog.getWindow().setContentView(dialogView);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialogImage = dialogView.findViewById(R.id.iv_dialog_image);
            dialog.setCancelable(true);
            dialogImage.setOnClickListener(new DialogDismissClickListener(this));
            HistoryInfo history = histories.get(position);
            long taskId = history.getTaskId();
            RobotLog.info("HistoryMapListAdapter", "taskId : " + taskId);
            // If the loader returns null, the dialog image is left empty.
            Bitmap bitmap = imageLoader.loadBitmap(RuntimeState.deviceId, taskId);
            dialogImage.setImageBitmap(bitmap);
        }
    }

    public void setOnHistoryDeleteListener(OnHistoryDeleteListener listener) {
        this.listener = listener;
    }

    class HistoryViewHolder {
        ImageView mapImage;
        TextView nameText;
        TextView areaText;
        TextView timeText;
        Button enableButton;
    }
}
