/*
 * Keeps decoded bitmaps in memory within a byte budget; any bitmap that leaves it is pushed into
 * the owning MemoryCache's soft-reference map.
 */
package com.quadanex.cleanrobot.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;

class BitmapLruCache extends LruCache<String, Bitmap> {
  final ImageLoader.MemoryCache memoryCache;
  final ImageLoader imageLoader;

  BitmapLruCache(final ImageLoader.MemoryCache memoryCache, int size, ImageLoader imageLoader) {
    super(size);
    this.memoryCache = memoryCache;
    this.imageLoader = imageLoader;
  }

  @Override
  protected int sizeOf(String key, Bitmap bitmap) {
    if (bitmap != null) {
      // Cost is in bytes, to match the byte budget given to super: a bitmap with 400 row bytes and
      // 50 rows costs 20000.
      return bitmap.getRowBytes() * bitmap.getHeight();
    }
    return 0;
  }

  @Override
  protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
    if (oldValue != null) {
      // Runs on eviction and also on explicit remove or replacement, so a bitmap leaving this
      // cache stays reachable softly until the GC clears it.
      memoryCache.softCache.put(key, new SoftReference<Bitmap>(oldValue));
    }
  }
}
