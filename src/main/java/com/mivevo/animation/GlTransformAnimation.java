/*
 * Animation that on each frame interpolates the map renderer's translation, zoom and rotation and
 * pushes them to the renderView's MapRenderer. Rotation runs from the scaled angle down to zero.
 * The matrix is rebuilt and a render requested after all four setters.
 */
package com.mivevo.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.mivevo.render.MapRenderer;

class GlTransformAnimation extends Animation {
    final RobotMapView renderView;
    final float        toX;
    final float        fromX;
    final float        toY;
    final float        fromY;
    final float        toZoom;
    final float        fromZoom;
    /**
     * Start rotation only: at time 1 the rotation is zero.
     */
    final float        angle;

    GlTransformAnimation(RobotMapView renderView, float toX, float fromX, float toY, float fromY, float toZoom, float fromZoom, float angle) {
        this.renderView = renderView;
        this.toX = toX;
        this.fromX = fromX;
        this.toY = toY;
        this.fromY = fromY;
        this.toZoom = toZoom;
        this.fromZoom = fromZoom;
        this.angle = angle;

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        MapRenderer renderer = renderView.mapRenderer;
        // At time 0 each value is its from value, at time 1 its to value. Every value is divided
        // by 1.236.
        renderer.setTranslateX((toX + (fromX - toX) * (1.0f - interpolatedTime)) / 1.236F);
        renderer.setTranslateY((toY + (fromY - toY) * (1.0f - interpolatedTime)) / 1.236F);
        // Example: fromZoom 3, toZoom 1, time 0.5 gives (1 + 2 * 0.5) / 1.236, about 1.62.
        renderer.setZoom((toZoom + (fromZoom - toZoom) * (1.0f - interpolatedTime)) / 1.236F);
        //旋转
        renderer.setRotation(angle * (1.0f - interpolatedTime) / 1.236F);
        // The model matrix is rebuilt from all four values just set, so it must come after the
        // setters and before the render request.
        renderer.updateModelMatrix();
        renderView.requestRender();
    }
}
