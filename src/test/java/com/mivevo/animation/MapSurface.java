package com.mivevo.animation;

/**
 * For tests that tap a map: no GL thread draws here, so the map view's surface gets the view's
 * size as the display gives it once the view is shown. Taps on the view then reach the rooms.
 */
public final class MapSurface {

    private MapSurface() {
    }

    public static void show(RobotMapView view) {
        view.mapRenderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
    }
}
