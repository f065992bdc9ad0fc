/*
 * Turns a byte grid of cell values into a textured quad. updateGlobalMap colours each cell into
 * RGBA bytes, repacks them into an ARGB bitmap, and places the quad's corners from the map bounds
 * scaled by pixelScale over resolution. The bitmap becomes a GL texture later, in draw, whenever
 * dataChanged is set, and draw clears that flag. The raw cells and their RGBA bytes are kept, so
 * highlightValue can recolour matching cells and getValidArea can find the bounding box of
 * non-zero cells. hide zeroes the size, so nothing is drawn until the next update.
 */
package com.mivevo.areamap;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.mivevo.log.RobotLog;
import com.mivevo.animation.RobotMapView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GridMap extends BaseSprite {

    /**
     * Cell colours are picked by (value - 10) or (value - 60) modulo 6. For example, value 17
     * gives index 1 (0xfff09211), and value 65 gives index 5 (0xffe6c07c).
     */
    public final static int[] gridColors = {
            0xffffe8b4,0xfff09211,0xffbea029,0xffeebfaa,0xfffdd536,0xffe6c07c,
    };
    /**
     * Same RGB as gridColors at alpha 0x40 and indexed the same way; highlightValue uses them in
     * mode 23 only.
     */
    public final static int[] highlightColors = {
            0x40ffe8b4, 0x40f09211, 0x40bea029, 0x40eebfaa, 0x40fdd536, 0x40e6c07c,
    };

    /**
     * Read while colouring. Modes below 20 and modes 20, 22, 23 and 28 colour cells by value; any
     * other mode paints every cell of 10 or more in one fixed colour.
     */
    private int mode;

    /**
     * Listed in the same corner order that updateQuad writes, so texture t = 0 (the bitmap's first
     * row, grid row 0) lands on the minY edge, matching gridToY.
     */
    private float[] quadTextureCoords = new float[]{
            0, 1,
            0, 0,
            1, 1,
            1, 0
    };

    public GridMap(Context contexts) {
        super(contexts);

        // These texture coordinates never change, so this buffer is filled once here at four bytes
        // per float; only the vertex buffer is rewritten later.
        ByteBuffer bb = ByteBuffer.allocateDirect(quadTextureCoords.length * 4);
        // 顶点需要按照本地字节顺序来存储
        bb.order(ByteOrder.nativeOrder());
        textureBuffer = bb.asFloatBuffer();
        textureBuffer.put(quadTextureCoords);
        ((Buffer) textureBuffer).position(0);

        RobotLog.info("RobotM/GridMap"  , "mScreenResolution : "+RobotMapView.pixelScale);
    }

    /**
     * Splits an 0xAARRGGBB int into R, G, B, A bytes starting at index*4. Each byte cast keeps the
     * low eight bits of its shift, so 0xfff09211 becomes f0, 92, 11, ff. index must stay below
     * pixelBytes.length / 4.
     */
    private void writePixel(int index, int color){
        int r, g, b, a; // 4 unsigned char
        r  = color >> 16;
        g  = color >> 8;
        b  = color;
        a  = color >> 24;
        pixelBytes[index * 4] = (byte) r;
        pixelBytes[index * 4 + 1] = (byte) g;
        pixelBytes[index * 4 + 2] = (byte) b;
        pixelBytes[index * 4 + 3] = (byte) a;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    @Override
    public void hide(){
        RobotLog.info("RobotM/GridMap"  , "resetMap");
        // Zero width and height make draw() and hasMap() treat the map as absent; the bitmap is
        // kept. gridData goes with pixelBytes, so highlightValue finds no map to recolour.
        this.width = 0;
        this.height = 0;
        this.minX = 0;
        this.minY = 0;
        this.resolution = 0;
        this.dataChanged = false;
        this.pixelBytes = null;
        this.gridData = null;
    }

    /**
     * Returns the live bitmap, which rebuildBitmap recycles and replaces when the grid size
     * changes; it is null before the first update.
     */
    public Bitmap getBitmap(){
        return mapBitmap;
    }

    // (x,y,width,height)
    public float[] getValidArea(){
        // Needs a grid whose length equals width*height; otherwise, or after hide, there is no
        // area.
        if (gridData == null || width == 0 || height == 0
                || (width * height != gridData.length)){
            return null;
        }
        // 区域的矩形
        int left = width;
        int right = 0;
        int top = height;
        int bottom = 0;

        for (int j = 0; j < height; j++){
            for (int i = 0; i < width; i++){
                int index = j * width + i;
                if (gridData[index] != 0){
                    if (i < left){ // 设置最小左边界
                        left = i;
                    }
                    if (i > right){//设置最大右边界
                        right = i;
                    }
                    if (j < top){
                        top = j;
                    }
                    if (j > bottom){
                        bottom = j;
                    }
                }
            }
        }

        RobotLog.info("RobotM/GridMap"  , "getValidArea -> left : "+left+", right : "+right+", top : "+top+", bottom : "+bottom);

        // A box only one cell wide or one cell tall also counts as no area, because left must be
        // strictly below right.
        if (left >= right || top >= bottom){
            return null;
        }

        // Converts the cell bounds to drawing units and returns centre and size. With width 100,
        // minX -5 and maxX 5, cells 20 and 80 give -3 and 3 before scaling, so the centre is 0 and
        // the size is 6, each times pixelScale/resolution.
        float l = gridToX(left);
        float r = gridToX(right);
        float t = gridToY(top);
        float b = gridToY(bottom);

        return new float[]{(l+r)/2, (t+b)/2, r-l, b-t};
    }

    public boolean hasMap(){
        return width > 0 && height > 0;
    }

    /**
     * Expects data to hold at least sx*sy cells in row-major order, with row 0 at minY. sx and sy
     * size the bitmap, and the min and max bounds place the quad.
     */
    public void updateGlobalMap(int sx, int sy, float maxX, float maxY, float minX, float minY,
                                float res, byte[] data){
        RobotLog.info("RobotM/GridMap"  , "updateGlobalMap -> sx : "+sx+", sy : "+sy
                +", minX : "+minX+", minY : "+minY+", maxX : "+maxX+", maxY : "+maxY
                +", res : "+res+", gridData : "+data.length);
        // resolution must be set before updateQuad, which divides by it and does nothing while it
        // is zero.
        this.resolution = res;

        // 重新设置顶点位置
        updateQuad(maxX, maxY, minX, minY);

        // Collects the distinct cell values only for the log line below.
        Set<Byte> set = new HashSet<>();
        // A fresh zero-filled buffer, so cells matching no branch (3 to 9, or below -1) stay fully
        // transparent.
        pixelBytes = new byte[data.length * 4];
        for (int i = 0; i < data.length; i++) {
            set.add(data[i]);
            // Values of 60 and up use (value - 60) modulo 6, and values 10 to 59 use (value - 10),
            // so 62 and 12 share a colour. Modes outside the listed set paint both bands in one
            // fixed colour.
            if (data[i] >= 60) {
                if (mode == 22 || mode < 20 || mode == 23 || mode == 28 || mode == 20 ) { //显示颜色
                    writePixel(i, gridColors[(data[i] - 60) % gridColors.length]);

                } else {   //显示烟雾
                    writePixel(i, 0xfff88978);
                }
            }else if (data[i] >= 10) {
                if (mode == 22 || mode < 20 || mode == 23 || mode == 28|| mode == 20) {  //显示颜色
                    writePixel(i, gridColors[(data[i] - 10) % gridColors.length]);
                } else {  //显示烟雾
                    writePixel(i, 0xfff88978);
                }
            } else if (data[i] == 1 || data[i] == 2){
                writePixel(i, 0xfff88978);
            }else if (data[i] == 0) {
                writePixel(i, 0xffffffff);
            } else if (data[i] == -1) {
                writePixel(i, 0xffd35c45);
            }
        }
        RobotLog.info("RobotM/GridMap"  , "updateGlobalMap  mCurrentMode: "+mode+", set : " + set);

        // Must be set before rebuildBitmap, which returns early while the flag is false.
        this.dataChanged = true;
        // Called while width and height still hold the previous size, so a size change is noticed
        // and a new bitmap is made; the fields are updated only afterwards.
        rebuildBitmap(sx, sy, pixelBytes);

        this.width = sx;
        this.height = sy;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.gridData = data;
    }

    /**
     * True when pixelBytes holds colours not yet uploaded as a texture. updateGlobalMap and
     * highlightValue set it; draw and hide clear it.
     */
    private boolean dataChanged = false;

    /**
     * RGBA bytes, four per cell, kept so highlightValue can patch single cells and rebuild the
     * bitmap.
     */
    private byte[] pixelBytes;

    /**
     * Raw cell values from the last update, read by getValidArea and highlightValue; null after
     * hide.
     */
    private byte[] gridData;

    /**
     * Maps a cell column linearly from minX across maxX - minX (column width gives maxX), then
     * scales by pixelScale/resolution like the quad corners; gridToY does the same for rows.
     */
    private float gridToX(int x){
        return ((x * (maxX - minX)/width +minX) * RobotMapView.pixelScale) / resolution;
    }
    private float gridToY(int y){
        return ((y * (maxY - minY)/height +minY) * RobotMapView.pixelScale) / resolution;
    }

    /**
     * World bounds of the last map. width and height are its size in cells and stay 0 until a map
     * is loaded, and again after hide.
     */
    private float minX, minY, maxX, maxY;
    private int width, height;

    /**
     * Matches both value and value+50. restore brings back the normal colour, otherwise cells dim
     * only in mode 23. value must be at least 10 for the colour index.
     */
    public void highlightValue(int value, boolean restore){
        if (gridData == null){
            return;
        }
        // Both branches index colours by value - 10. For value 12, the cells holding 12 and 62
        // both restore to gridColors[2], the colour updateGlobalMap gave them.
        for (int i = 0; i < gridData.length; i++){
            if (gridData[i] == value || gridData[i] == value+50){
                if (restore){
                    writePixel(i, gridColors[(value - 10) % gridColors.length]);
                }else{
                    if (mode == 23){
                        writePixel(i, highlightColors[(value - 10) % highlightColors.length]);
                    }
                }
            }
        }
        // Rebuilt at the current size, so rebuildBitmap reuses the existing bitmap; draw uploads
        // it on the next frame.
        dataChanged = true;
        rebuildBitmap(width, height, pixelBytes);
    }

    /**
     * Does nothing while resolution is zero, which leaves the previous corners in place.
     */
    private void updateQuad(float maxX, float maxY, float minX, float minY) {
        if (resolution == 0){
            return;
        }
        float l = minX * (RobotMapView.pixelScale / resolution);
        float r = maxX * (RobotMapView.pixelScale / resolution);
        float t = maxY * (RobotMapView.pixelScale / resolution);
        float b = minY * (RobotMapView.pixelScale / resolution);

        // Corners go top-left, bottom-left, top-right, bottom-right, so a four-vertex triangle
        // strip covers the rectangle.
        vertexCoords[0] = l;vertexCoords[1] = t;
        vertexCoords[2] = l;vertexCoords[3] = b;
        vertexCoords[4] = r;vertexCoords[5] = t;
        vertexCoords[6] = r;vertexCoords[7] = b;

        vertexBuffer.put(vertexCoords);
        ((Buffer) vertexBuffer).position(0);
        RobotLog.info("RobotM/GridMap"  , "mPosition : "+Arrays.toString(vertexCoords));

    }


    /**
     * Repacks RGBA bytes into ARGB ints for the bitmap. Skips an empty size, or a call while
     * dataChanged is false. pixels must hold at least sx*sy*4 bytes.
     */
    private void rebuildBitmap(int sx, int sy, byte[] pixels){
        if (sx == 0 || sy == 0){
            RobotLog.info("RobotM/GridMap"  , "sx == 0 or sy == 0");
            return;
        }
        if (!dataChanged){
            RobotLog.info("RobotM/GridMap"  , "mIsDataChange is false");
            return;
        }
        // Compares with the stored size, so callers must run this before updating width and
        // height. The old bitmap is recycled before the new one is made.
        if (this.width != sx || height != sy){
            if (mapBitmap != null && !mapBitmap.isRecycled()){
                mapBitmap.recycle();
            }
            RobotLog.info("RobotM/GridMap"  , "createBitmap");
            mapBitmap = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
        }

        int[] targetPixels = new int[sx * sy];
        for (int i = 0; i < targetPixels.length; i++){
            int r, g, b, a; // 4 unsigned char
            // Masking with 0xFF undoes sign extension, so byte f0 reads as 240 rather than -16.
            r = pixels[4 * i] & 0x000000FF;
            g = pixels[4 * i + 1] & 0x000000FF;
            b = pixels[4 * i + 2] & 0x000000FF;
            a = pixels[4 * i + 3] & 0x000000FF;
            // pack RGBA8888 int(ARGB)
            targetPixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        // fill pixels into bitmap
        if (!mapBitmap.isRecycled()){
            mapBitmap.setPixels(targetPixels, 0, sx, 0, 0, sx, sy);
        }
    }

    /**
     * Created and recycled only by rebuildBitmap, and uploaded by loadTexture.
     */
    private Bitmap mapBitmap;


    @Override
    public void draw(int aPositionLocation, int aTextureCoordLocation) {
        // width is 0 before the first map and after hide, so nothing is drawn then.
        if (width == 0){
            return;
        }
        // 开启混合，即半透明
        GLES20.glEnable(GLES20.GL_BLEND);
        // 选择如何混合
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glEnableVertexAttribArray(aPositionLocation);
        GLES20.glEnableVertexAttribArray(aTextureCoordLocation);

        // The texture is reloaded only when the pixels changed, and the old id is deleted first so
        // each update keeps just one texture.
        if (this.dataChanged) {
            //清理掉，就执行一次重新加载纹理
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = loadTexture();
            this.dataChanged = false;
        }

        // 绑定纹理ID
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Both arrays hold two floats per vertex, for the four corners of the strip.
        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        GLES20.glVertexAttribPointer(aTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPositionLocation);
        GLES20.glDisableVertexAttribArray(aTextureCoordLocation);

        GLES20.glDisable(GLES20.GL_BLEND);
    }


    /**
     * Returns 0 and makes no texture when there is no usable bitmap; draw then binds texture 0.
     */
    @Override
    public int loadTexture() {
        int[] textureIds = new int[1];
        if (null == mapBitmap || mapBitmap.isRecycled()){
            return 0;
        }

        //使用OpenGL生成一个纹理
        GLES20.glGenTextures(1, textureIds, 0);
        //绑定纹理ID，将object绑定到环境的纹理单元
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        //缩小的情况
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_NEAREST);
        //放大的情况
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_NEAREST);
        // The map's size is rarely a power of two, which OpenGL ES 2.0 samples only when clamped.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        //使用bitmap数据创建纹理
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mapBitmap, 0);
        // draw keeps this id and deletes it before the next reload.
        return textureIds[0];
    }

}
