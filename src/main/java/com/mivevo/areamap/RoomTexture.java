package com.mivevo.areamap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mivevo.animation.RobotMapView;

import java.nio.Buffer;

/**
 * A room's name label, drawn as a textured quad centred on the room's label point. The label keeps
 * its size on screen at any zoom. The setters make no GL calls, since rooms are rebuilt off the GL
 * thread; the texture is made inside draw, and made again when the name or the look changes.
 */
public class RoomTexture extends BaseSprite {
    /**
     * Half-size of the label in map units at zoom 1, in multiples of pixelScale. The bitmap has the
     * same 4:1 shape.
     */
    private static final float HALF_WIDTH = 20f;
    private static final float HALF_HEIGHT = 5f;

    private byte roomId;//房间id
    private boolean checked;//房间可清扫
    private boolean selected;//计划中选中
    private boolean highlighted;//最后点击的房间
    private float[] pose;
    private String name = "";
    private float zoom = 1f;
    private String textureName;
    private boolean textureOn;

    public RoomTexture(Context context) {
        super(context);
    }

    public void setRoomId(byte roomId) {
        this.roomId = roomId;
    }

    public byte getRoomId() {
        return roomId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * pos is the label centre {x, y} in map units.
     */
    public void setPose(float[] pos, String name) {
        this.pose = pos;
        setNameText(name);
    }

    public void setNameText(String name) {
        this.name = name == null ? "" : name;
    }

    public void setScale(float zoom) {
        this.zoom = zoom;
    }

    /**
     * Returns {left, top, left, bottom} of the label in map units when (x, y) falls on it, else
     * null.
     */
    public float[] hitTest(float x, float y) {
        if (pose == null) {
            return null;
        }
        float halfWidth = HALF_WIDTH * RobotMapView.pixelScale / zoom;
        float halfHeight = HALF_HEIGHT * RobotMapView.pixelScale / zoom;
        float left = pose[0] - halfWidth;
        float top = pose[1] + halfHeight;
        float bottom = pose[1] - halfHeight;
        if (x < left || x > pose[0] + halfWidth || y < bottom || y > top) {
            return null;
        }
        return new float[]{left, top, left, bottom};
    }

    /**
     * The label is coloured when the room is on: checked in modes below 20, highlighted in the
     * rename mode 24, selected in the other plan modes.
     */
    public void draw(int aPosition, int aCoordinate, int mode) {
        if (pose == null) {
            return;
        }
        boolean on = mode < 20 ? checked : (mode == 24 ? highlighted : selected);
        if (textureId == 0 || on != textureOn || !name.equals(textureName)) {
            if (textureId != 0) {
                deleteTexture();
            }
            bitmap = drawLabel(on);
            loadTexture();
            textureOn = on;
            textureName = name;
        }
        placeLabel(this, pose[0], pose[1], HALF_WIDTH * RobotMapView.pixelScale / zoom,
                HALF_HEIGHT * RobotMapView.pixelScale / zoom);
        draw(aPosition, aCoordinate);
    }

    /**
     * Places a label sprite's quad, of the given half size, around (centerX, centerY).
     */
    static void placeLabel(BaseSprite label, float centerX, float centerY, float halfWidth, float halfHeight) {
        // Strip order of BaseSprite: left-top, left-bottom, right-top, right-bottom.
        float[] vertexCoords = label.vertexCoords;
        vertexCoords[0] = centerX - halfWidth;
        vertexCoords[1] = centerY + halfHeight;
        vertexCoords[2] = centerX - halfWidth;
        vertexCoords[3] = centerY - halfHeight;
        vertexCoords[4] = centerX + halfWidth;
        vertexCoords[5] = centerY + halfHeight;
        vertexCoords[6] = centerX + halfWidth;
        vertexCoords[7] = centerY - halfHeight;
        label.vertexBuffer.put(vertexCoords);
        ((Buffer) label.vertexBuffer).position(0);
    }

    private Bitmap drawLabel(boolean on) {
        return drawLabel(name, on ? 0xff3f8ef0 : 0xffeeeeee, on ? 0xffffffff : 0xff514e4e);
    }

    /**
     * A rounded label of the given colours with the text centred.
     */
    static Bitmap drawLabel(String name, int background, int textColor) {
        Bitmap label = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(label);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(background);
        canvas.drawRoundRect(new RectF(0, 0, 256, 64), 32, 32, paint);
        paint.setColor(textColor);
        paint.setTextSize(32);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(name, 128, 32 - (paint.descent() + paint.ascent()) / 2, paint);
        return label;
    }
}
