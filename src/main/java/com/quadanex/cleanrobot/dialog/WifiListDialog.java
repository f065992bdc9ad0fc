/*
 * Non-cancelable dialog that shows a list of strings, such as Wi-Fi names, through
 * WifiListAdapter, with two buttons. build() must come first, since it creates the Dialog, list
 * view and adapter that the other methods use. Clicking an item or the negative button closes the
 * dialog and calls the caller's listener. The positive button only calls the listener, and
 * refresh() redraws the list after the data changes.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.WifiListAdapter;
import com.quadanex.cleanrobot.utils.RegexUtils;

import java.util.List;

public class WifiListDialog {
    /**
     * Package-visible so the dismissing listeners can check the activity and close the dialog.
     */
    Activity activity;
    Dialog dialog;
    private LinearLayout rootLayout;
    private ListView listView;
    private WifiListAdapter adapter;
    private Button negativeButton;
    private Button positiveButton;
    /**
     * Given to the adapter in build().
     */
    private List<String> items;

    public WifiListDialog(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    public void refresh() {
        // Redraws the list from the adapter's data; it needs build() first.
        this.adapter.notifyDataSetChanged();
    }

    public void show() {
        if (this.activity != null && !this.activity.isFinishing()) {
            // From API 28 on, only show while the owning activity is on top
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !RegexUtils.isActivityOnTop(this.activity.getClass().getSimpleName(), this.activity)) {
                return;
            }
            this.dialog.show();
        }
    }

    public WifiListDialog build() {
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_tip_wifilist, null);
        this.rootLayout = layout.findViewById(R.id.dialog_wifi_list_layout);
        this.listView = layout.findViewById(R.id.dialog_wifi_list_view);
        this.negativeButton = layout.findViewById(R.id.dialog_negative_button);
        this.positiveButton = layout.findViewById(R.id.dialog_positive_button);
        this.dialog = new Dialog(activity, R.style.AlertDialogStyle);
        this.dialog.setContentView(layout);
        // The back key cannot close it, so it closes through a list item, the negative button or
        // the caller.
        this.dialog.setCancelable(false);
        this.adapter = new WifiListAdapter(activity, items);
        this.listView.setAdapter(adapter);
        int dialogWidth = this.activity.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public WifiListDialog setPositiveButton(View.OnClickListener listener) {
        // The positive button leaves the dialog open, so the caller must close it if needed.
        this.positiveButton.setOnClickListener(new WifiListForwardClickListener(this, listener));
        return this;
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public WifiListDialog setOnItemClickListener(AdapterView.OnItemClickListener itemListener) {
        // Wrapped so that choosing an item closes the dialog first.
        this.listView.setOnItemClickListener(new DismissingItemClickListener(this, itemListener));
        return this;
    }

    public WifiListDialog setNegativeButton(View.OnClickListener listener) {
        // The negative button closes the dialog and then calls listener, which may be null.
        this.negativeButton.setOnClickListener(new WifiListDismissClickListener(this, listener));
        return this;
    }

}
