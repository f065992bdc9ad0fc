/*
 * Turns a list of chain points into a ribbon of vertices for the shader program built in
 * initShader. setPoints converts each point to drawing units and picks a size from its room and
 * value. addSegment then appends point pairs offset to either side of the path, and uploadBuffer
 * copies the list into a direct buffer of x, y, size triples.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.opengl.GLES20;

import com.mivevo.R;
import com.mivevo.animation.RobotMapView;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.log.ShaderUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class PathSprite extends BaseSprite {
    private static final int vertexShaderId = R.raw.map_vertex;
    private static final int fragmentShaderId = R.raw.point_fragment;
    private FloatBuffer pointBuffer;
    private int program;
    private int positionLoc;
    private int pointSizeLoc;
    private int matrixLoc;
    private boolean ready = false;
    private float[] matrix = new float[16];
    private ArrayList segments = new ArrayList();
    private float lastX;
    private float lastY;
    /**
     * Flat list of boxed floats, three per vertex (x, y, size), refilled by setPoints and emptied
     * by hide.
     */
    private ArrayList points = new ArrayList();

    public PathSprite(Context context) {
        super(context);
    }

    /**
     * Multiplies the pixel index by resolution and adds the offset; setPoints then multiplies the
     * result by pixelScale / resolution.
     */
    private float toScreenX(float pixX) {
        return pixX * this.resolution + this.offsetX;
    }

    private float toScreenY(float pixY) {
        return pixY * this.resolution + this.offsetY;
    }

    /**
     * Clears the old path first, so an empty list leaves an empty point buffer. The inherited
     * hidden flag is never changed.
     */
    public void setPoints(List<CleanRoomChain.ChainPoint> positions) {
        hide();
        if (positions.size() == 0) {
            return;
        }

        // 同一房间内的有效点使用较粗的线宽
        int lastRoomId = 10;
        for (CleanRoomChain.ChainPoint point : positions) {
            float scale;
            if (point.getRoomId() == lastRoomId) {
                scale = point.getValue() != -2 ? 0.4F : 0.2F;
            } else {
                lastRoomId = point.getRoomId();
                scale = 0.2F;
            }
            // For example, x 100, resolution 0.05 and offsetX −2 give 100 × 0.05 − 2 = 3, then 3 ×
            // pixelScale / 0.05 = 60 × pixelScale.
            addSegment(
                    this.toScreenX(point.getX()) * RobotMapView.pixelScale / this.resolution,
                    this.toScreenY(point.getY()) * RobotMapView.pixelScale / this.resolution,
                    scale
            );
        }

        uploadBuffer();
    }

    @Override
    public void hide() {
        // 删除路线
        points.clear();
        uploadBuffer();
    }

    public void initShader() {
        program = ShaderUtils.createProgramFromResources(context.getResources(), vertexShaderId, fragmentShaderId);
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        pointSizeLoc = GLES20.glGetUniformLocation(program, "aPointSize");
        matrixLoc = GLES20.glGetUniformLocation(program, "aMatrix");
    }

    /**
     * Allocates a new direct buffer on each call at 4 bytes per float; with no points it has zero
     * length.
     */
    public void uploadBuffer() {
        float[] floats = new float[points.size()];

        for (int i = 0; i < points.size(); ++i) {
            floats[i] = (Float) points.get(i);
        }

        ByteBuffer buffer = ByteBuffer.allocateDirect(floats.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        pointBuffer = buffer.asFloatBuffer();
        pointBuffer.put(floats);
        ((Buffer) pointBuffer).position(0);
    }

    private void addSegment(float x, float y, float size) {
        float xc;
        float yc;
        // A first point or a repeat of the last point has no direction, so the offset is zero.
        // This also avoids dividing by a zero length.
        if (points.isEmpty() || (x == lastX && y == lastY)) {
            xc = 0.0F;
            yc = 0.0F;
        } else {
            // For example, from (0, 0) to (3, 4) the length is 5, giving the unit direction (0.6,
            // 0.8); the offsets then use its perpendicular (−0.8, 0.6).
            float length = (float) Math.sqrt(Math.pow(x - lastX, 2.0D) + Math.pow(y - lastY, 2.0D));
            xc = (x - lastX) / length;
            yc = (y - lastY) / length;
        }
        float patch_size = 1.38F;
        // Half-width of the ribbon in drawing units, applied on each side of the path.
        float line_size = patch_size * RobotMapView.pixelScale;

        //如果只有一个点就不画最前头的端点
        if (points.size() > 0) {
            // Repeats the previous point's pair using the new direction, so each later call adds
            // 12 floats and the first call adds only 6.
            points.add(lastX - line_size * yc);
            points.add(lastY + line_size * xc);
            points.add(size);
            points.add(lastX + line_size * yc);
            points.add(lastY - line_size * xc);
            points.add(size);
        }

        points.add(x - line_size * yc);
        points.add(y + line_size * xc);
        points.add(size);
        points.add(x + line_size * yc);
        points.add(y - line_size * xc);
        points.add(size);
        lastX = x;
        lastY = y;
    }
}
