/*
 * Builds two textures from the same drawable, both tiled across a quad whose corners come from an
 * eight-float pose. loadTexture uploads both bitmaps and recycles them, and deleteTexture frees
 * both texture ids. updatePose writes the quad and the repeat counts into the inherited buffers
 * that draw reads.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.mivevo.R;

import java.nio.Buffer;

public class AreaTextureSprite extends BaseSprite {
    private static final int resId = R.drawable.area_texture;
    private static final int altResId;
    protected Bitmap mainBitmap;
    protected Bitmap altBitmap;
    protected int mainTexture;
    protected int altTexture;

    public AreaTextureSprite(Context context) {
        super(context);
        mainBitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
        altBitmap = BitmapFactory.decodeResource(context.getResources(), altResId, null);
    }

    static {
        altResId = resId; // 两个地方均是同一个值
    }

    /**
     * Returns 0 and leaves the inherited textureId untouched. The two ids live only in mainTexture
     * and altTexture, and either one is 0 if its bitmap was null or already recycled.
     */
    @Override
    public int loadTexture() {
        mainTexture = createTexture(mainBitmap);
        altTexture = createTexture(altBitmap);
        recycleBitmap(); // 纹理上传后释放所有图片资源
        return 0;
    }

    @Override
    public void deleteTexture() {
        recycleBitmap();
        GLES20.glDeleteTextures(1, new int[]{mainTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{altTexture}, 0);
    }

    @Override
    public void recycleBitmap() {
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
        if (altBitmap != null && !altBitmap.isRecycled()) {
            altBitmap.recycle();
            altBitmap = null;
        }
    }

    /**
     * Diagonal corners at indices 0–1 and 4–5 set the repeat counts, 16 per 0.4 of span. For
     * example, a 1.2 span gives scale 3 and texture coordinates up to 48.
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
}
