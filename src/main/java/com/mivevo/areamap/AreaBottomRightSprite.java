/*
 * Decodes one drawable into the inherited bitmap and, on every updatePose, lets
 * BaseSprite.updateVertices turn the pose into a rotated square of half-size 0.2.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

public class AreaBottomRightSprite extends BaseSprite {
    private static final int resId = R.drawable.area_bottom_right;

    public AreaBottomRightSprite(Context context) {
        super(context);
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
    }

    public void updatePose(float[] areaPose) {
        this.updateVertices(areaPose, 0.2F);
    }
}
