/*
 * Draws a texture from one drawable, tiled across a quad whose corners come from an eight-float
 * pose. The bitmap and texture live in bitmap2 and textureId2, and loadTexture, recycleBitmap and
 * deleteTexture are overridden to use them. drawCleaned copies textureId2 into the inherited
 * textureId before calling draw.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.mivevo.R;

import java.nio.Buffer;

public class CleanedTextureSprite extends BaseSprite {
    private static final int resId = R.drawable.cleaned_texture;
    protected Bitmap bitmap2;
    protected int textureId2;

    public CleanedTextureSprite(Context context) {
        super(context);
        bitmap2 = BitmapFactory.decodeResource(context.getResources(), resId, null);
    }

    /**
     * Always returns 0; the new texture id is kept only in textureId2, which is 0 if bitmap2 was
     * null or already recycled.
     */
    @Override
    public int loadTexture() {
        textureId2 = createTexture(bitmap2);
        recycleBitmap();
        return 0;
    }

    /**
     * The copy persists, so a later plain draw call also binds textureId2.
     */
    public void drawCleaned(int aPositionLocation, int aTextureCoordLocation) {
        textureId = textureId2;
        draw(aPositionLocation, aTextureCoordLocation);
    }

    @Override
    public void recycleBitmap() {
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            bitmap2.recycle();
            bitmap2 = null;
        }
    }

    /**
     * Uses the same corner layout as AreaSprite but with 16 repeats per 0.4 of span. For example,
     * a 0.4 span gives scale 1 and texture coordinates up to 16.
     */
    public void updatePose(float[] pos) {
        float x_scale = (float) (Math.abs(pos[0] - pos[4]) / 0.4D);
        float y_scale = (float) (Math.abs(pos[1] - pos[5]) / 0.4D);
        vertexCoords[0] = pos[0];
        vertexCoords[1] = pos[1];
        vertexCoords[2] = pos[6];
        vertexCoords[3] = pos[7];
        vertexCoords[4] = pos[2];
        vertexCoords[5] = pos[3];
        vertexCoords[6] = pos[4];
        vertexCoords[7] = pos[5];
        textureCoords[3] = x_scale * 16.0F;
        textureCoords[4] = textureCoords[6] = y_scale * 16.0F;
        textureCoords[7] = x_scale * 16.0F;
        vertexBuffer.put(vertexCoords);
        ((Buffer) vertexBuffer).position(0);
        textureBuffer.put(textureCoords);
        ((Buffer) textureBuffer).position(0);
    }

    @Override
    public void deleteTexture() {
        recycleBitmap();
        GLES20.glDeleteTextures(1, new int[]{textureId2}, 0);
    }
}
