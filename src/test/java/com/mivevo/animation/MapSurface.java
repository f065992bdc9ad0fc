package com.mivevo.animation;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mivevo.bean.CleanPlanInfo;

import java.util.List;

/**
 * For tests that tap a map: no GL thread draws here, so the map view's surface gets the view's
 * size as the display gives it once the view is shown. Taps on the view then reach the rooms.
 */
public final class MapSurface {

    private MapSurface() {
    }

    public static void show(RobotMapView view) {
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        view.mapRenderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
    }

    /** Taps the label of the room with this id (one of the map's rooms) on the shown map. */
    public static void tapRoom(RobotMapView view, List<CleanPlanInfo.CleanRoom> rooms, int id) {
        for (CleanPlanInfo.CleanRoom room : rooms) {
            if (room.getRoomId() == id) {
                float[] p = view.toScreenPoint(room.getX(), room.getY());
                touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
                touch(view, MotionEvent.ACTION_UP, p[0], p[1]);
                return;
            }
        }
        throw new AssertionError("no room " + id);
    }

    /** One touch event at a point of the view (pixels). */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
