package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.utils.ObjectCache;
import io.reactivex.h_2;

import java.util.ArrayList;

    /**
     * Caches the map view's released bytes under the key "globalMap".
     */
    class HomeGlobalMapEmitter implements io.reactivex.i<ArrayList> {
        final ActivityHome home;

        HomeGlobalMapEmitter(ActivityHome home) {
            this.home = home;
        }

        @Override
        public void a(h_2<ArrayList> e) {
            byte[] bitmap = home.mapView.release();
            // Null or empty results are not written to the cache.
            if (bitmap != null && bitmap.length > 0) {
                ObjectCache.serialize(bitmap, home.context, "globalMap");
            }
        }
    }
