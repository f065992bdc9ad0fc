/*
 * Decodes the top_l drawable into the inherited bitmap at construction; each draw call hands the
 * given position to updateVertices with a fixed 0.2 factor.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

public class TopLeftIcon extends BaseSprite {

    private static final int iconRes = R.drawable.top_l;

    public TopLeftIcon(Context context) {
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), iconRes, null);

    }

    public void draw(float[] pos){
        updateVertices(pos, 0.2f);
    }
}
