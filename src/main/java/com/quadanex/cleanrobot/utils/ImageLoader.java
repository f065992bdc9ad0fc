/*
 * Serves bitmaps keyed by map id and area id through a memory tier, then a disk tier, and
 * otherwise hands the request to NativeCaller. The memory tier pairs a byte-bounded LruCache with
 * a small map of soft references that catches whatever the LruCache drops. The disk tier stores
 * PNGs in the app's external pictures directory and trims old files whenever a FileCache is built.
 * Finished images enter through cacheBitmap, which writes to disk first and then to memory, so the
 * next loadBitmap finds them.
 */
package com.quadanex.cleanrobot.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.LruCache;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ImageLoader {

  private Context context;

  MemoryCache memoryCache;
  FileCache fileCache;

  public ImageLoader(Context context) {
    this.context = context;
    memoryCache = new MemoryCache(this.context);
    fileCache = new FileCache(this.context);
  }

  /**
   * Lookup order is memory, then disk, then native request; a disk hit is copied into memory, and
   * a native request still returns null to this caller.
   */
  public Bitmap loadBitmap(int mapId, long AreaDataId) {
    // Key for mapId 3 and area 17 is "3_17"; cacheBitmap builds the same form, so both must stay
    // in step.
    String key = mapId + "_" + AreaDataId;
    Bitmap mBitmap = memoryCache.get(key);
    if (mBitmap == null) {
      // A fresh FileCache is built here on each memory miss, and its constructor runs the
      // directory trim before the read.
      mBitmap = new FileCache(context).getBitmap(key);
      if (mBitmap == null) {
        Logger.info("ImageLoader", "GetDeviceCleanRecordImage : " + AreaDataId);
        // The long id is narrowed to int, so ids beyond the int range are truncated before the
        // call.
        NativeCaller.GetdeviceCleanRecordImage((int) AreaDataId);
      } else {
        memoryCache.put(key, mBitmap);
      }
    }
    return mBitmap;
  }

  public void cacheBitmap(int mapId, long areaDataId, Bitmap bitmap) {
    String key = mapId + "_" + areaDataId;
    fileCache.saveBitmap(bitmap, key);
    memoryCache.put(key, bitmap);
  }

  public void release() {

  }

  public class MemoryCache {
    LinkedHashMap<String, SoftReference<Bitmap>> softCache;    //缓存bitmap的软引用
    private LruCache<String, Bitmap> lruCache;

    public MemoryCache(Context context) {
      ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      // getMemoryClass is in megabytes, so this is a quarter of the app heap in bytes: 256 MB
      // gives 67108864.
      int memoryClass = (activityManager.getMemoryClass() * 1024 * 1024 / 4);   //获取内存空间
      lruCache = new BitmapLruCache(this, memoryClass, ImageLoader.this);
      // Holds at most 15 soft entries in access order; see SoftReferenceMap.
      softCache = new SoftReferenceMap(this, 15, 0.75f, true, ImageLoader.this);
    }

    public Bitmap get(String id) {
      synchronized (lruCache) {
        Bitmap bitmap = lruCache.get(id);
        if (bitmap != null) {
          // Removing fires entryRemoved, so the bitmap also lands in softCache before it is put
          // back here as the newest entry.
          lruCache.remove(id);
          lruCache.put(id, bitmap);
          return bitmap;
        }
      }
      synchronized (softCache) {
        SoftReference<Bitmap> mSoftReferenceBitmap = softCache.get(id);
        if (mSoftReferenceBitmap != null) {
          Bitmap bitmap = mSoftReferenceBitmap.get();
          // A live soft hit is promoted back into the LruCache and dropped from the soft map; a
          // cleared reference is only removed, and the lookup reports a miss.
          if (bitmap != null) {
            lruCache.put(id, bitmap);
            softCache.remove(id);
            return bitmap;
          } else
            softCache.remove(id);
        }
        return null;
      }
    }

    public void put(String id, Bitmap bitmap) {
      // Null bitmaps are ignored, since LruCache rejects null values.
      if (bitmap != null)
        synchronized (lruCache) {
          lruCache.put(id, bitmap);
        }
    }
  }

  /**
   * Blocking fetch with OkHttp; must run off the main thread. Any failure, including a missing
   * body, is logged and gives null, and the stream is closed either way.
   */
  public static Bitmap downloadBitmap(String url) {
    Logger.debug("ImageLoader", "downloadBitmap : " + url);
    InputStream is = null;
    Bitmap mBitmap = null;
    try {
      OkHttpClient mOkhttpClient = new OkHttpClient();
      Request.Builder requestBuilder = new Request.Builder();
      requestBuilder.url(url);
      Request request = requestBuilder.build();
      is = mOkhttpClient.newCall(request).execute().body().byteStream();
      mBitmap = BitmapFactory.decodeStream(is);
    } catch (Exception e) {
      Logger.errorWithException("ImageLoader", "Error while retrieving bitmap from " + url, e);
      return null;
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (Exception e) {
        Logger.error("ImageLoader", "Failed to clean up InputStream");
      }
    }
    return mBitmap;
  }

  public class FileCache {
    private Context context;

    public FileCache(Context context) {
      this.context = context;
      // Trimming on every construction keeps the directory bounded without a separate cleanup
      // task.
      trimCacheDir(getCacheDir());
    }

    private String sanitizeFileName(String fileName) {
      return fileName.replaceAll("/", "");
    }

    // Deletes the oldest 40% of the files when the cache exceeds 10 MB or free space drops below 200 MB
    private boolean trimCacheDir(String dirPath) {
      // Returns true when there is nothing to list or more than 10 MB stays free, and false when
      // external storage is not mounted.
      File dir = new File(dirPath);
      File[] files = dir.listFiles();
      if (files == null) {
        return true;
      } else if (!Environment.getExternalStorageState().equals("mounted")) {
        return false;
      } else {
        int totalSize = 0;

        int i;
        for (i = 0; i < files.length; ++i) {
          if (files[i].getName().contains(""))
            totalSize = (int) ((long) totalSize + files[i].length());
        }

        if ((long) totalSize > 10485760 || 200 > this.getAvailableSpaceMb()) {
          // Removes floor(40% + 1) of the files: 12 files give 4.8 + 1, so 5 are deleted.
          int deleteCount = (int) ((double) files.length * 0.4D + 1.0D);
          // Ascending by modification time, so the oldest files come first and are deleted first.
          Arrays.sort(files, new FileAgeComparator());

          for (int j = 0; j < deleteCount && j < files.length; ++j)
            if (files[j].getName().contains("")) {
              files[j].delete();
            }
        }
        if (this.getAvailableSpaceMb() > 10)
          return true;
      }
      return false;

    }

    public void touchFile(String picPath) {
      File f = new File(picPath);
      // Refreshing the time on each read makes frequently used images sort as new and survive
      // trimming.
      f.setLastModified(System.currentTimeMillis());
    }

    public Bitmap getBitmap(String id) {
      String path = getCacheDir() + "/" + sanitizeFileName(id);
      Logger.debug("ImageLoader", "getImage path : " + path);
      File file = new File(path);
      if (file.exists()) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
          touchFile(path);
          return bitmap;
        }
        // An undecodable file is deleted so the next load falls through to the native request.
        file.delete();
      }
      return null;
    }

    private class FileAgeComparator implements Comparator<File> {
      private FileAgeComparator() {
      }

      @Override
      public int compare(File file1, File file2) {
        return file1.lastModified() > file2.lastModified() ? 1 : (file1.lastModified() == file2.lastModified() ? 0 : -1);
      }
    }

    private String getCacheDir() {
      File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
      // Returns an empty string when the external directory is unavailable, which makes later
      // paths resolve from the root.
      return dir != null && dir.exists() ? dir.toString() : "";
    }

    private void saveBitmap(Bitmap bitmap, String id) {
      if (bitmap != null) {
        // Writing is skipped while under 200 MB is free, the same floor that triggers trimming.
        if (200 > getAvailableSpaceMb())
          return;
        String fileName = sanitizeFileName(id);
        String dirPath = getCacheDir();
        Logger.debug("ImageLoader", "saveBitmap -> dir : " + dirPath + ", filename : " + fileName);
        File dir = new File(dirPath);
        if (!dir.exists()) {
          dir.mkdirs();
        }
        File file = new File(dirPath + "/" + fileName);

        FileOutputStream out = null;
        try {
          file.createNewFile();
          out = new FileOutputStream(file);
          // PNG is lossless, so the quality argument has no effect.
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
          Logger.error("ImageFileCache", "FileNotFoundException : " + e);
        } catch (IOException e) {
          Logger.error("ImageFileCache", "IOException : " + e);
        } finally {
          try {
            out.flush();
          } catch (Exception e) {
            e.printStackTrace();
          }
          try {
            out.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }

    private int getAvailableSpaceMb() {
      double availableBytes = (double) EnvironmentUtil.getAvailableSize();
      double bytesPerMb = 1048576.0D;
      // Truncates toward zero: 209715199 bytes is 199.99 MB and yields 199.
      return (int) (availableBytes / bytesPerMb);
    }
  }
}
