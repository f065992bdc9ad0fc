/*
 * Access-ordered map holding the soft references dropped by BitmapLruCache, capped so it cannot
 * grow without bound.
 */
package com.quadanex.cleanrobot.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class SoftReferenceMap extends LinkedHashMap<String, SoftReference<Bitmap>> {
  final ImageLoader.MemoryCache memoryCache;
  final ImageLoader imageLoader;

  SoftReferenceMap(ImageLoader.MemoryCache memoryCache, int initialCapacity, float loadFactor, boolean accessOrder,
                   ImageLoader imageLoader) {
    super(initialCapacity, loadFactor, accessOrder);
    this.memoryCache = memoryCache;
    this.imageLoader = imageLoader;
  }

  @Override
  protected boolean removeEldestEntry(
      Map.Entry<String, SoftReference<Bitmap>> eldest) {
    // Checked after each insert; once the map passes 15 entries, the least recently accessed one
    // is dropped.
    return size() > 15;
  }
}
