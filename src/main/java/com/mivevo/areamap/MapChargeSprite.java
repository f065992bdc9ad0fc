/*
 * Draws one drawable as a square of half-size 0.2 at a given pose, or hides it when the pose
 * carries the coordinate pair checked below.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

// 显示充电桩
public class MapChargeSprite extends BaseSprite {
    private static final int resId = R.drawable.map_charge;

    public MapChargeSprite(Context context) {
        super(context);
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
    }

    public void updatePose(float[] chargePose) {
        // X and Y both exactly 1100 hide the sprite instead of moving it; any other pose shows and
        // places it.
        if (chargePose[0] == 1100.0F && chargePose[1] == 1100.0F) {
            this.hide();
        } else {
            this.updateVertices(chargePose, 0.2F);
        }

    }
}
