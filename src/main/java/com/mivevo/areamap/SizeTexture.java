package com.mivevo.areamap;

import android.content.Context;

import com.mivevo.animation.RobotMapView;

import java.util.Locale;

/**
 * The size of a rectangle area while it is edited, "W x H m", drawn as a textured label at the
 * rectangle's centre in the highlight colour of walls (orange) or clean areas (blue). The label
 * keeps its size on screen at any zoom; its texture is made inside draw. Lines get no label.
 */
public class SizeTexture extends BaseSprite {
    /**
     * Half-size of the label in map units at zoom 1, in multiples of pixelScale.
     */
    private static final float HALF_WIDTH = 16f;
    private static final float HALF_HEIGHT = 4f;

    private float mapResolution;
    private float zoom = 1f;
    private boolean wall;
    private int type;
    private float[] pose;
    private String textureText;

    public SizeTexture(Context context) {
        super(context);
    }

    public void updateScale(float mapResolution) {
        this.mapResolution = mapResolution;
    }

    public void setHighlightColor(boolean wall, int type) {
        this.wall = wall;
        this.type = type;
        textureText = null;
    }

    /**
     * rectPose holds the 8 corner values in map units, left-top, left-bottom, right-bottom,
     * right-top.
     */
    public void setPose(float[] rectPose) {
        this.pose = rectPose;
    }

    public void setScale(float zoom) {
        this.zoom = zoom;
    }

    public void draw(int aPosition, int aCoordinate) {
        if (type == 2 || pose == null || mapResolution == 0) {
            return;
        }
        // Map units back to metres: × resolution / pixelScale.
        float width = Math.abs(pose[4] - pose[0]) * mapResolution / RobotMapView.pixelScale;
        float height = Math.abs(pose[1] - pose[5]) * mapResolution / RobotMapView.pixelScale;
        String text = String.format(Locale.US, "%.1f x %.1f m", width, height);
        if (textureId == 0 || !text.equals(textureText)) {
            if (textureId != 0) {
                deleteTexture();
            }
            bitmap = RoomTexture.drawLabel(text, wall ? 0xffff9800 : 0xff3f8ef0, 0xffffffff);
            loadTexture();
            textureText = text;
        }
        RoomTexture.placeLabel(this, (pose[0] + pose[4]) / 2, (pose[1] + pose[5]) / 2,
                HALF_WIDTH * RobotMapView.pixelScale / zoom, HALF_HEIGHT * RobotMapView.pixelScale / zoom);
        super.draw(aPosition, aCoordinate);
    }
}
