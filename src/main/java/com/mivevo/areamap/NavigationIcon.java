/*
 * Holds a pose and draws the map_navigation drawable only while a pose is set; setPose passes it
 * to updateVertices with a fixed 0.4 factor.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

public class NavigationIcon extends BaseSprite {

    private static final int iconRes = R.drawable.map_navigation;

    private float[] pose;

    public NavigationIcon(Context context) {
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), iconRes, null);

    }

    /**
     * x and y both exactly 1100 clear the pose instead of moving the icon. Otherwise the caller's
     * array itself is kept and returned by getPose.
     */
    public void setPose(float[] pose){
        if (pose[0] == 1100.0f && pose[1] == 1100.0f){
            this.pose = null;
            return;
        }
        this.pose = pose;
        updateVertices(pose, 0.4f);
    }

    public void clearPose(){
        this.pose = null;
    }

    public float[] getPose(){
        return pose;
    }

    @Override
    public void draw(int aPositionLocation, int aTextureCoordLocation) {
        if (pose == null){
            return;
        }
        super.draw(aPositionLocation, aTextureCoordLocation);
    }
}
