/*
 * Describes one mode entry: the image resource ids for its enabled and disabled look, a text
 * resource id, and three independent boolean flags, all stored and returned as given.
 */
package com.quadanex.cleanrobot.bean;

public class ModeInfo {
    private int mEnableImageResId;
    private int mDisableImageResId;
    private int mTextResId;
    /**
     * Separate from disable below: setting one never changes the other, so both can be true at
     * once.
     */
    private boolean mIsEnable;
    private boolean mNewVersion;
    /**
     * Explicitly false by default, the same value the other booleans get implicitly.
     */
    private boolean disable=false;

    public int getDisableImageResId() {
        return mDisableImageResId;
    }

    public int getEnableImageResId() {
        return mEnableImageResId;
    }

    public int getTextResId() {
        return mTextResId;
    }

    public boolean isDisable() {
        return disable;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public boolean isNewVersion() {
        return mNewVersion;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setDisableImageResId(int disableImageResId) {
        mDisableImageResId = disableImageResId;
    }

    public void setEnable(boolean isEnable) {
        mIsEnable = isEnable;
    }

    public void setEnableImageResId(int enableImageResId) {
        mEnableImageResId = enableImageResId;
    }

    public void setNewVersion(boolean newVersion) {
        mNewVersion = newVersion;
    }

    public void setTextResId(int textResId) {
        mTextResId = textResId;
    }
}
