/*
 * Reads the map API's bytes when subscribed and stores them in the object cache.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.utils.ObjectCache;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

    /**
     * Caches the map API's raw global map bytes under the key "globalMap".
     */
    class HomeGlobalMapEmitter implements ObservableOnSubscribe<ArrayList> {
        final ActivityHome home;

        HomeGlobalMapEmitter(ActivityHome home) {
            this.home = home;
        }

        @Override
        public void subscribe(ObservableEmitter<ArrayList> e) {
            byte[] bitmap = home.mapApi.getRawBytes();
            // Null or empty data skips the write, leaving any earlier cache entry untouched by
            // this call.
            if (bitmap != null && bitmap.length > 0) {
                ObjectCache.serialize(bitmap, home.context, "globalMap");
            }
        }
    }
