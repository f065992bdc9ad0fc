/*
 * Fills a list with four help problem titles read from string resources, shown through
 * HelpListAdapter. Taps on items go to a HelpItemClickListener that holds this activity.
 */
package com.quadanex.cleanrobot.ui.user;

import android.view.View;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HelpListAdapter;
import com.quadanex.cleanrobot.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助
 */

public class ActivityHelp extends BaseActivity {
    /**
     * The titles are added in the same order that ActivityHelpDetail.selectHelpTopic maps indexes
     * 0 to 3.
     */
    private List<String> problemTitles;

    private ListView helpListView;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_help);
        setTitleById(R.string.help_title);

        helpListView = findViewById(R.id.help_list_view);
        loadProblemTitles();
    }

    @Override
    protected void initViews() {
        helpListView.setOnItemClickListener(new HelpItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
    }

    private void loadProblemTitles() {
        problemTitles = new ArrayList<>();
        problemTitles.add(getString(R.string.help_problem_title_1));
        problemTitles.add(getString(R.string.help_problem_title_2));
        problemTitles.add(getString(R.string.help_problem_title_3));
        problemTitles.add(getString(R.string.help_problem_title_4));
        helpListView.setAdapter(new HelpListAdapter(this, problemTitles));
    }

}
