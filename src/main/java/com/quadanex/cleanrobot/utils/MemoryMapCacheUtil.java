/*
 * Keeps the list of edited memory maps in ObjectCache under the "memoryMap" key and rebuilds each
 * map's display data from the cached grid. updateMemoryMapCache deserializes the list and hands it
 * to parseMemoryMapList. For each map, that method copies the name from the clean plan and turns
 * the MapHeadInfo cell bytes into an ARGB bitmap. It then crops the bitmap to a square around the
 * valid area from RobotMapApi, writing the crop into MapHeadInfo, and flips it vertically. The
 * instance holds no state of its own.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.quadanex.cleanrobot.bean.MemoryMapListCache;
import com.mivevo.areamap.GridMap;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.codec.RobotMapApi;
import com.mivevo.log.RobotLog;

import java.util.List;

/**
 * 单例模式 静态内部类
 */
public class MemoryMapCacheUtil {

    private MemoryMapCacheUtil() {
    }

    private static final class InstanceHolder {
        /**
         * Built on the first getInstance call, when the JVM initializes this holder class, giving
         * one shared instance without explicit locking.
         */
        private static final MemoryMapCacheUtil instance = new MemoryMapCacheUtil();
    }

    public static MemoryMapCacheUtil getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 查询已编辑的区域地图列表信息
     */
    public List<MemoryMap> getMemoryMapList(Context context) {
        // Returns null, never an empty list, when the cache is missing or of the wrong type and
        // when the list is null or empty.
        MemoryMapListCache memoryMapListCache = loadMemoryMapCache(context);
        if (memoryMapListCache == null) {
            return null;
        }
        List<MemoryMap> memoryMapList = memoryMapListCache.getList();
        if (memoryMapList != null && memoryMapList.size() > 0) {
            return memoryMapList;
        } else {
            return null;
        }
    }

    /**
     * 缓存已编辑的全局地图列表
     */
    public void saveMemoryMapCache(Context context, MemoryMapListCache memoryMapListCache) {
        // Overwrites whatever is stored under "memoryMap", the same key that load and update read.
        ObjectCache.serialize(memoryMapListCache, context, "memoryMap");
    }

    /**
     * 取出已编辑地图列表缓存
     */
    public MemoryMapListCache loadMemoryMapCache(Context mainActivity) {
        Object cache = ObjectCache.deserialize(mainActivity, "memoryMap");
        if (cache == null) {
            return null;
        }
        // Anything stored under the key that is not a MemoryMapListCache is treated as absent.
        if (cache instanceof MemoryMapListCache) {
            MemoryMapListCache memoryMapListCache = (MemoryMapListCache) cache;
            return memoryMapListCache;
        } else {
            return null;
        }
    }

    /**
     * Rebuilds names and bitmaps on the deserialized object and returns it; it does not call
     * saveMemoryMapCache, so nothing is written back here.
     */
    public MemoryMapListCache updateMemoryMapCache(Context mainActivity, RobotMapApi robotMapApi) {
        Object cache = ObjectCache.deserialize(mainActivity, "memoryMap");
        if (cache == null) {
            return null;
        }
        if (cache instanceof MemoryMapListCache) {
            MemoryMapListCache memoryMapListCache = (MemoryMapListCache) cache;
            List<MemoryMap> list = memoryMapListCache.getList();
            List<MemoryMap> memoryMapList = parseMemoryMapList(mainActivity, list, robotMapApi);
            memoryMapListCache.setList(memoryMapList);
            return memoryMapListCache;
        } else {
            return null;
        }
    }

    public List<MemoryMap> parseMemoryMapList(Context context, List<MemoryMap> memoryMapList, RobotMapApi robotMapApi) {
        try {
            // A null or empty list is returned as it came in.
            if (memoryMapList != null && memoryMapList.size() > 0) {
                for (MemoryMap memoryMap : memoryMapList) {
                    // 根据地图 id 获取地图信息
                    List<CleanPlanInfo.MapInfo> mapList = memoryMap.getCleanPlanInfo().getMapList();
                    // The first MapInfo whose map head id equals the memory map id supplies the
                    // name; with no match the name is left unchanged.
                    for (CleanPlanInfo.MapInfo mapInfo : mapList) {
                        if (mapInfo.getMapHeadId() == memoryMap.getmMapId()) {
                            memoryMap.setMapName(mapInfo.getMapName());
                            break;
                        }
                    }
                    // 使用缓存的内存地图生成位图
                    MapHeadInfo mapHeadInfo = memoryMap.getMapHeadInfo();
                    Bitmap createBitmap = createMapBitmap(mapHeadInfo);
                    int[] ii = robotMapApi.getValidArea(mapHeadInfo);
                    // Without a valid area the full bitmap is kept. cropBitmap may return null,
                    // and flipVertical passes null through, which leaves the map without a bitmap.
                    if (ii != null) {
                        createBitmap = cropBitmap(ii, createBitmap, true, mapHeadInfo);
                    }
                    memoryMap.setBitmap(flipVertical(createBitmap));
                }
            }
        } catch (Exception e) {
            // One try block covers the whole loop, so an exception on one map skips the rest; maps
            // already processed keep their new data and the list is still returned.
            Log.e("CacheMemoryMapUtil", "parseMemoryMapList: Exception---->>>>" + e.getMessage());
        }
        return memoryMapList;
    }

    private Bitmap createMapBitmap(MapHeadInfo mapHeadInfo) {
        byte[] map = mapHeadInfo.getMap();
        // Four bytes per cell, in setPixel's layout; cells that match no branch below stay all
        // zero, which createBitmap turns into a transparent pixel.
        byte[] copy = new byte[map.length * 4];
        for (int i = 0; i < map.length; i++) {
            // Bytes are signed, so this covers 60 to 127 with gridColors[(v - 60) % length]; 62
            // takes entry 2 when the palette has more than 2 entries.
            if (map[i] >= (byte) 60) {
                int[] colors = GridMap.gridColors;
                setPixel(copy, i, colors[(map[i] - 60) % colors.length]);
            } else if (map[i] < (byte) 10) {
                if (map[i] == (byte) 1 || map[i] == (byte) 2) {
                    setPixel(copy, i, -489096);
                } else if (map[i] == (byte) 0) {
                    setPixel(copy, i, -1);
                } else if (map[i] == (byte) -1) {
                    setPixel(copy, i, -2925499);
                }
            } else {
                // Values here are 10 to 59, so the index is v - 10, and 12 takes entry 2.
                int colorIndex;
                int[] colors = GridMap.gridColors;
                if (map[i] >= (byte) 60) {
                    colorIndex = map[i] - 60;
                } else {
                    colorIndex = map[i] - 10;
                }
                setPixel(copy, i, colors[colorIndex % colors.length]);
            }
        }
        return createBitmap(mapHeadInfo.getSizeX(), mapHeadInfo.getSizeY(), copy);
    }

    private void setPixel(byte[] pixelBytes, int i, int color) {
        // Stored as R, G, B, A at offset 4 * i; createBitmap reads the bytes back in the same
        // order.
        int offset = i * 4;
        pixelBytes[offset] = (byte) (color >> 16);
        pixelBytes[offset + 1] = (byte) (color >> 8);
        pixelBytes[offset + 2] = (byte) color;
        pixelBytes[offset + 3] = (byte) (color >> 24);
    }

    private Bitmap createBitmap(int sx, int sy, byte[] value) {
        // A zero dimension yields null, which cropBitmap and flipVertical both pass on as null.
        if (sx == 0 || sy == 0) {
            RobotLog.info("CacheMemoryMapUtil", "sx == 0 or sy == 0");
            return null;
        }
        RobotLog.info("CacheMemoryMapUtil", "createBitmap  sx: " + sx + " , sy: " + sy);
        Bitmap create = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
        // The map bytes must hold at least sizeX * sizeY cells, since each pixel reads four bytes
        // from the buffer.
        int[] pixels = new int[(sx * sy)];
        for (int i = 0; i < pixels.length; i++) {
            // The & 255 masks undo sign extension: bytes 0x11, 0x22, 0x33, 0xFF rebuild
            // 0xFF112233.
            pixels[i] = ((value[i * 4] & 255) << 16) | ((value[(i * 4) + 1] & 255) << 8) | ((value[(i * 4) + 2] & 255) | ((value[(i * 4) + 3] & 255) << 24));
        }
        if (!create.isRecycled()) {
            create.setPixels(pixels, 0, sx, 0, 0, sx, sy);
        }
        return create;
    }

    private Bitmap flipVertical(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Scale (1, -1) mirrors the rows top to bottom into a new bitmap; the input is not
        // recycled.
        matrix.setScale(1, -1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Bitmap cropBitmap(int[] area, Bitmap source, boolean recycleSource, MapHeadInfo mapHeadInfo) {
        Bitmap newBitmap;
        if (source == null) {
            return null;
        }
        // area holds the center x, center y, width and height of the valid region.
        int len_x = area[0];
        int len_y = area[1];
        int len_w = area[2];
        int len_h = area[3];
        Log.e("CacheMemoryMapUtil", "ImageCrop: " + len_x + " , " + len_y);
        int rect_x, rect_y;
        int len_length;
        // The side of the square is the larger of width and height, capped at the source's
        // matching dimension, and equal sides use height. The square is centered on (x, y).
        // Example: area {100, 80, 60, 40} on a 200x200 source gives side 60, half 30 and corner
        // (70, 50). An odd side truncates the half, so 61 uses 30.
        if (len_w > len_h) {
            if (len_w > source.getWidth()) {
                len_w = source.getWidth();
            }
            len_length = len_w;
            len_w = len_w / 2;
            rect_x = len_x - len_w;
            rect_y = len_y - len_w;
        } else {
            if (len_h > source.getHeight()) {
                len_h = source.getHeight();
            }
            len_length = len_h;
            len_h /= 2;
            rect_x = len_x - len_h;
            rect_y = len_y - len_h;
        }
        // A square that runs past the right or bottom edge yields null; a negative corner makes
        // Bitmap.createBitmap throw, and the catch below also turns that into null.
        if (rect_x + len_length > source.getWidth()) {
            return null;
        }
        if (rect_y + len_length <= source.getHeight()) {
            len_h = len_length;
            try {
                newBitmap = Bitmap.createBitmap(source, rect_x, rect_y, len_length, len_h, null, false);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // The crop is recorded in MapHeadInfo only on success: the corner, the original
            // center, and the square side as both width and height.
            mapHeadInfo.finalX = rect_x;
            mapHeadInfo.finalY = rect_y;
            mapHeadInfo.center_x = area[0];
            mapHeadInfo.center_y = area[1];
            mapHeadInfo.setWidth(len_length);
            mapHeadInfo.setHeght(len_length);
            // Bitmap.createBitmap may return the source itself when the crop covers the whole
            // image, so the source is recycled only when a separate bitmap came back.
            if (recycleSource && !source.equals(newBitmap) && !source.isRecycled()) {
                source.recycle();
            }
            return newBitmap;
        }
        return null;
    }


}
