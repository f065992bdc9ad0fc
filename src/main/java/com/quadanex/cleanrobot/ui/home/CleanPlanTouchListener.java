/*
 * Lets the user draw a stroke across the clean-plan map to choose a split line for the selected
 * room. A down event records the start point in this listener and in the plan screen. Each move
 * event draws a segment from the last point to the current one onto the plan's drawing bitmap. On
 * release, both stroke ends are converted to map grid cells and passed to findRoom. If findRoom
 * returns true, the overlay is redrawn as one straight line; otherwise it is cleared.
 */
package com.quadanex.cleanrobot.ui.home;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import com.mivevo.bean.MapHeadInfo;

class CleanPlanTouchListener implements View.OnTouchListener {
    /**
     * The last touch point seen. Every move updates it so the next segment continues from there,
     * while plan.downX/downY keep the stroke's start.
     */
    float downX;
    float downY;
    final ActivityCleanPlan plan;

    CleanPlanTouchListener(ActivityCleanPlan activityCleanPlan) {
        this.plan = activityCleanPlan;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.plan.downX = this.downX;
                this.downY = event.getY();
                this.plan.downY = this.downY;
                break;
            case MotionEvent.ACTION_UP:
                this.plan.upX = event.getX();
                this.plan.upY = event.getY();
                // Uses the plan's copy of the down point, which move events never change, so the
                // whole stroke from press to release is converted.
                float[] downPoint = this.plan.robotMapApi.screenToMap(this.plan.downX, this.plan.downY);
                float[] upPoint = this.plan.robotMapApi.screenToMap(this.plan.upX, this.plan.upY);
                if (!(downPoint == null || upPoint == null || this.plan.robotMapApi == null)) {
                    MapHeadInfo mapInfo = this.plan.robotMapApi.getMapHeadInfo();
                    // Example: with minX −5.0 and resolution 0.5, a map x of −4.0 gives cell
                    // (int)((−4.0 + 5.0) / 0.5) = 2. The int cast truncates toward zero.
                    if (mapInfo != null) {
                        // Convert the stroke ends to map grid cells
                        int startPointX = (int) ((downPoint[0] - mapInfo.getMinX()) / mapInfo.getResolution());
                        int startPointY = (int) ((downPoint[1] - mapInfo.getMinY()) / mapInfo.getResolution());
                        int endPointX = (int) ((upPoint[0] - mapInfo.getMinX()) / mapInfo.getResolution());
                        int endPointY = (int) ((upPoint[1] - mapInfo.getMinY()) / mapInfo.getResolution());
                        // On true, the line is drawn from plan.startPointX/Y and endPointX/Y, not
                        // from the stroke cells computed here.
                        if (this.plan.findRoom(mapInfo.getMap(), mapInfo.getSizeX(), mapInfo.getSizeY(), this.plan.selectedRoomId, startPointX, startPointY, endPointX, endPointY)) {
                            // Converts back from cells to map units. Cell 2 with resolution 0.5
                            // and minX −5.0 gives 2 · 0.5 − 5.0 = −4.0.
                            this.plan.splitStartX = this.plan.startPointX * mapInfo.getResolution() + mapInfo.getMinX();
                            this.plan.splitStartY = this.plan.startPointY * mapInfo.getResolution() + mapInfo.getMinY();
                            this.plan.splitEndX = this.plan.endPointX * mapInfo.getResolution() + mapInfo.getMinX();
                            this.plan.splitEndY = this.plan.endPointY * mapInfo.getResolution() + mapInfo.getMinY();
                            float[] st = this.plan.robotMapApi.mapToScreen(this.plan.splitStartX, this.plan.splitStartY);
                            float[] ed = this.plan.robotMapApi.mapToScreen(this.plan.splitEndX, this.plan.splitEndY);
                            // Clearing first wipes the freehand stroke drawn during the move
                            // events, so only the straight split line remains.
                            this.plan.drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            this.plan.drawCanvas.drawLine(st[0], st[1], ed[0], ed[1], this.plan.drawPaint);
                            this.plan.drawImage.setImageBitmap(this.plan.drawBitmap);
                            break;
                        }
                        // When no split is found, the freehand stroke is simply cleared.
                        this.plan.clearDrawCanvas();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                float curY = event.getY();
                // Each segment runs from the previous move point, so the segments join into one
                // continuous freehand trail.
                this.plan.drawCanvas.drawLine(this.downX, this.downY, curX, curY, this.plan.drawPaint);
                this.downX = event.getX();
                this.downY = event.getY();
                this.plan.drawImage.setImageBitmap(this.plan.drawBitmap);
                break;
        }
        // Returning true for every action keeps the gesture's later move and up events coming to
        // this listener.
        return true;
    }
}
