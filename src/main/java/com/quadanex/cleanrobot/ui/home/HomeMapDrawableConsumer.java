/*
 * Clears the home map's background drawable when the RxJava signal arrives; the string value is
 * ignored.
 */
package com.quadanex.cleanrobot.ui.home;

import android.graphics.drawable.Drawable;

import io.reactivex.functions.Consumer;

    class HomeMapDrawableConsumer implements Consumer<String> {
        final ActivityHome home;

        HomeMapDrawableConsumer(ActivityHome home) {
            this.home = home;
        }

        @Override
        public void accept(String buffer) {
            home.mapApi.setBackgroundDrawable((Drawable) null);
        }
    }
