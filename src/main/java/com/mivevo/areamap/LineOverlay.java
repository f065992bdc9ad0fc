package com.mivevo.areamap;

import android.content.Context;
import android.opengl.GLES20;

import com.mivevo.animation.RobotMapView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The dotted outline of a rectangle area: round dots along its four edges, orange for a forbidden
 * zone and blue for a clean area. Each dot is x, y and the tag 0.2 (the fragment shader's
 * "colour from aColor"), with its colour in aColor. The arrays stay on the client side.
 */
public class LineOverlay {
    private static final float[] ORANGE = {1f, 0.6f, 0f, 1f};
    private static final float[] BLUE = {0.25f, 0.55f, 0.94f, 1f};
    /**
     * Gap between dots in map units, in multiples of pixelScale.
     */
    private static final float STEP = 2f;

    private float[] pose;
    private int pointCount;
    private FloatBuffer pointBuffer;
    private FloatBuffer orangeBuffer;
    private FloatBuffer blueBuffer;

    public LineOverlay(Context context) {
    }

    /**
     * rectPose holds the 8 corner values in map units, left-top, left-bottom, right-bottom,
     * right-top.
     */
    public void setVertices(float[] rectPose) {
        pose = rectPose;
        float step = STEP * RobotMapView.pixelScale;
        int[] counts = new int[4];
        int total = 0;
        for (int i = 0; i < 4; i++) {
            int next = (i + 1) % 4;
            float length = (float) Math.hypot(rectPose[next * 2] - rectPose[i * 2], rectPose[next * 2 + 1] - rectPose[i * 2 + 1]);
            counts[i] = Math.max(1, (int) (length / step));
            total += counts[i];
        }
        float[] points = new float[total * 3];
        float[] orange = new float[total * 4];
        float[] blue = new float[total * 4];
        int index = 0;
        for (int i = 0; i < 4; i++) {
            int next = (i + 1) % 4;
            for (int j = 0; j < counts[i]; j++) {
                float t = (float) j / counts[i];
                points[index * 3] = rectPose[i * 2] + (rectPose[next * 2] - rectPose[i * 2]) * t;
                points[index * 3 + 1] = rectPose[i * 2 + 1] + (rectPose[next * 2 + 1] - rectPose[i * 2 + 1]) * t;
                points[index * 3 + 2] = 0.2f;
                System.arraycopy(ORANGE, 0, orange, index * 4, 4);
                System.arraycopy(BLUE, 0, blue, index * 4, 4);
                index++;
            }
        }
        pointBuffer = toBuffer(points);
        orangeBuffer = toBuffer(orange);
        blueBuffer = toBuffer(blue);
        pointCount = total;
    }

    /**
     * Called for a new GL context. The dots live in client-side arrays, so they are only rebuilt
     * from the last pose.
     */
    public void reset() {
        if (pose != null) {
            setVertices(pose);
        }
    }

    public void release() {
        pointCount = 0;
        pointBuffer = null;
        orangeBuffer = null;
        blueBuffer = null;
    }

    public void drawOrange(int aPosition, int aColor, int aPointSize, float zoom) {
        draw(aPosition, aColor, aPointSize, zoom, orangeBuffer);
    }

    public void drawBlue(int aPosition, int aColor, int aPointSize, float zoom) {
        draw(aPosition, aColor, aPointSize, zoom, blueBuffer);
    }

    /**
     * The program is already in use with its matrix set. The dots grow with zoom like the gaps.
     */
    private void draw(int aPosition, int aColor, int aPointSize, float zoom, FloatBuffer colors) {
        if (pointCount == 0) {
            return;
        }
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glEnableVertexAttribArray(aColor);
        GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT, false, 0, pointBuffer);
        GLES20.glVertexAttribPointer(aColor, 4, GLES20.GL_FLOAT, false, 0, colors);
        GLES20.glUniform1f(aPointSize, 3f * zoom);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, pointCount);
        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aColor);
    }

    private static FloatBuffer toBuffer(float[] values) {
        ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = bb.asFloatBuffer();
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }
}
