/*
 * Decodes the map_position drawable once; each draw moves it to the given position with a fixed
 * 0.35 factor.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

public class PositionIcon extends BaseSprite {

    private static final int iconRes = R.drawable.map_position;

    public PositionIcon(Context context) {
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), iconRes, null);

    }

    public void draw(float[] pos){
        // x and y both exactly 1100 hide the icon instead of placing it.
        if (pos[0] == 1100.0f && pos[1] == 1100.0f){
            hide();
            return;
        }
        updateVertices(pos, 0.35f);
    }
}
