/*
 * Decodes one drawable into the inherited bitmap; updatePose places it as a rotated square of
 * half-size 0.2 through BaseSprite.updateVertices.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

public class AreaTopRightSprite extends BaseSprite {
    private static final int resId = R.drawable.area_top_right;

    public AreaTopRightSprite(Context context) {
        super(context);
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
    }

    public void updatePose(float[] areaPose) {
        this.updateVertices(areaPose, 0.2F);
    }
}
