package cn.gallelia.common.activity;

import androidx.annotation.NonNull;

/**
 * What a page with a toolbar tells the toolbar: its left and right buttons (image resource ids,
 * 0 for none, and texts, empty for none), their clicks, its title and its shadow.
 */
public interface ActivityTitleInterface {

    int getLeftImage();

    String getLeftText();

    int getRightImage();

    String getRightText();

    void setLeftImageClick();

    void setLeftTvClick();

    void setRightTvClick();

    void setTitle(@NonNull String title);

    /**
     * Shows the toolbar at the given alpha.
     */
    void SetShadow(float alpha);
}
