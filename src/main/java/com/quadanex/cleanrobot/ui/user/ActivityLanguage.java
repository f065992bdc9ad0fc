/*
 * Lets the user pick Chinese or English. The chosen row shows a check mark and stops being
 * clickable. A tap stores the code under "language" in the "appConfigue" preferences, reports
 * RESULT_OK and restarts this activity without animation. onCreate marks the current language
 * using views that initData binds, so those views must be bound once super.onCreate returns.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.LanguageUtils;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;

/**
 * 多语言设置
 */

public class ActivityLanguage extends BaseActivity implements View.OnClickListener {
    public RelativeLayout zhLayout;
    public RelativeLayout enLayout;

    private ImageView zhSelectImage;
    private ImageView enSelectImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String language = LanguageUtils.getLanguage(context);

        updateSelection(language);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_language);
        setTitleById(R.string.laguage_change);

        zhLayout = findViewById(R.id.language_zh_layout);
        enLayout = findViewById(R.id.language_en_layout);
        zhSelectImage = findViewById(R.id.language_select_zh_image);
        enSelectImage = findViewById(R.id.language_select_en_image);
    }

    @Override
    protected void initViews() {
        zhLayout.setOnClickListener(this);
        enLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_zh_layout:
                changeLanguage("zh");
                break;

            case R.id.language_en_layout:
                changeLanguage("en");
                break;
        }
    }

    /**
     * The selection is drawn and the code saved before the restart, so the new instance reads the
     * new language. The RESULT_OK goes to the caller; for ActivityMenu's request 1, that makes the
     * menu restart as well.
     */
    public void changeLanguage(String language) {
        updateSelection(language);

        SharedPreferencesUtils.putString(context, "appConfigue", "language", language);
        setResult(RESULT_OK);
        finish();
        startActivity(new Intent(context, ActivityLanguage.class));
        // With no enter or exit animation, the finish and restart look like an in-place refresh.
        overridePendingTransition(0, 0);
    }

    private void updateSelection(String language) {
        // Any value other than "zh", including null, is treated as English. Making the current row
        // unclickable means tapping the active language does nothing.
        if (TextUtils.equals(language, "zh")) {
            zhSelectImage.setBackgroundResource(R.drawable.icon_check);
            enSelectImage.setBackgroundResource(0);
            zhLayout.setClickable(false);
            enLayout.setClickable(true);
        } else {
            zhSelectImage.setBackgroundResource(0);
            enSelectImage.setBackgroundResource(R.drawable.icon_check);
            zhLayout.setClickable(true);
            enLayout.setClickable(false);
        }
    }
}
