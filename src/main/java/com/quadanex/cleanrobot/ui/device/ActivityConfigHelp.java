/*
 * Shows one connection help image chosen from two inputs: the "type" extra of the launching intent
 * and the app's language index. initData loads the layout and binds the image view before it calls
 * loadHelpImage, which needs that field set. Taps on this screen are ignored.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.LanguageUtils;

public class ActivityConfigHelp extends BaseActivity {

    private ImageView helpImage;

    @Override
    public void onClick(View v) {

    }

    /**
     * The type picks the model and the language index picks the localized or English picture. For
     * example, "JX59-" with index 1 gives help_4_jx59, and "JX59-" with index 2 gives
     * help_4_en_jx59.
     */
    private void loadHelpImage() {
        Intent intent = getIntent();
        // Without an intent nothing is set and the image stays as the layout defines it.
        if(intent == null) return;
        String type = intent.getStringExtra("type");
        // 1 selects the localized images, anything else the English ones
        int language = LanguageUtils.getLanguageIndex(context);
        // A type matching neither case leaves the image unchanged.
        switch (type) {
            case "JX37-":
                if(language == 1) {
                    helpImage.setImageResource(R.drawable.help_4_jx37);
                } else {
                    helpImage.setImageResource(R.drawable.help_4_en_jx37);
                }
                break;
            case "JX59-":
                if(language == 1) {
                    helpImage.setImageResource(R.drawable.help_4_jx59);
                } else {
                    helpImage.setImageResource(R.drawable.help_4_en_jx59);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_config_help);
        setTitleById(R.string.device_connect_help);
        helpImage = findViewById(R.id.img_four);
        loadHelpImage();
    }

}
