/*
 * Implements MapDataParseListener holding only the home activity, overriding no methods.
 */
package com.quadanex.cleanrobot.ui.home;

import com.mivevo.animation.MapDataParseListener;

    class HomeCallbackStub implements MapDataParseListener {
        final ActivityHome home;

        HomeCallbackStub(ActivityHome home) {
            this.home = home;
        }
    }
