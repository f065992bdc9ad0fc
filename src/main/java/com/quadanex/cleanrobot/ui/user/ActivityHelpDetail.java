/*
 * Shows one help topic, chosen by the "helpId" intent extra, as a list of question and answer
 * pairs under a header with the topic title. selectHelpTopic picks the title and content array
 * resource IDs, and loadHelpContent turns the array into HelpInfo items for HelpDetailAdapter. The
 * adapter's phone clicks go to a VersionCheckCallback holding this activity.
 * checkCallPermissionAndDial and callPhone open the dialer with the support number.
 */
package com.quadanex.cleanrobot.ui.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HelpDetailAdapter;
import com.quadanex.cleanrobot.bean.HelpInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助详情
 */

public class ActivityHelpDetail extends BaseActivity {
    /**
     * A value of 0 means no topic was chosen; loadHelpContent relies on this.
     */
    private int titleResId;
    private int contentArrayResId;

    private List<HelpInfo> helpInfos;

    private ListView detailListView;
    private TextView titleView;
    private View headerView;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_help_detail);
        setTitleById(R.string.help_title);

        bindViews();

        // A missing extra defaults to 0, which shows the first topic.
        int helpId = getIntent().getIntExtra("helpId", 0);
        selectHelpTopic(helpId);

        loadHelpContent();
    }

    @Override
    public void onClick(View v) {

    }

    private void bindViews() {
        detailListView = findViewById(R.id.help_detail_list_view);
        // The header is inflated without a parent because ListView.addHeaderView attaches it
        // later.
        headerView = getLayoutInflater().inflate(R.layout.item_help_detail_header, null);
        titleView = headerView.findViewById(R.id.item_help_header);
    }

    public void selectHelpTopic(int index) {
        // Any index outside 0 to 3 leaves both IDs at 0, so loadHelpContent returns early and the
        // list stays without an adapter.
        switch (index) {
            case 0:
                titleResId = R.string.help_problem_title_1;
                contentArrayResId = R.array.help_problem_content_1;
                break;

            case 1:
                titleResId = R.string.help_problem_title_2;
                contentArrayResId = R.array.help_problem_content_2;
                break;

            case 2:
                titleResId = R.string.help_problem_title_3;
                contentArrayResId = R.array.help_problem_content_3;
                break;

            case 3:
                titleResId = R.string.help_problem_title_4;
                contentArrayResId = R.array.help_problem_content_4;
                break;
        }
    }

    private void loadHelpContent() {
        if (titleResId == 0 || contentArrayResId == 0) {
            return;
        }

        helpInfos = new ArrayList<>();
        String[] contents = getResources().getStringArray(contentArrayResId);
        // Reads the array two entries at a time: an even index is a question and the next entry is
        // its answer. For example, six entries give three items. The array must have an even
        // length, or contents[i + 1] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < contents.length; i = i + 2) {
            HelpInfo item = new HelpInfo();
            item.setQuestion(contents[i]);
            item.setAnswer(contents[i + 1]);
            helpInfos.add(item);
        }

        HelpDetailAdapter adapter = new HelpDetailAdapter(this, helpInfos);
        detailListView.setAdapter(adapter);

        String title = getString(titleResId);
        titleView.setText(title);

        detailListView.addHeaderView(headerView);
        adapter.setOnPhoneClickListener(new VersionCheckCallback(this));
    }

    final void callPhone() {
        String phone = getString(R.string.help_phone_number);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        // NEW_TASK lets the dialer start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Covers three cases. If the permission is granted, it dials. If it was denied and a rationale
     * should be shown, it shows a toast and opens this app's settings page. Otherwise it asks for
     * CALL_PHONE with request code 1. Any exception is swallowed, so a failure does nothing
     * visible.
     */
    final void checkCallPermissionAndDial() {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityHelpDetail.this, Manifest.permission.CALL_PHONE)) {
                    ToastUtils.getInstance(context).show(getString(R.string.help_please_authorize));

                    // 打开应用详情页，由用户手动开启该权限
                    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(localIntent);
                } else {
                    ActivityCompat.requestPermissions(ActivityHelpDetail.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            } else {
                callPhone();
            }
        } catch (Exception e) {
        }
    }
}
