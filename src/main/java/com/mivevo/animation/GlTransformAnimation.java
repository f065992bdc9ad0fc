package com.mivevo.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.mivevo.render.MapRenderer;

class GlTransformAnimation extends Animation {
    final RobotMapView renderView;
    final float        startX;
    final float        endX;
    final float        startY;
    final float        endY;
    final float        startZ;
    final float        endZ;
    final float        angle;

    GlTransformAnimation(RobotMapView renderView, float startX, float endX, float startY, float endY, float startZ, float endZ, float angle) {
        this.renderView = renderView;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.startZ = startZ;
        this.endZ = endZ;
        this.angle = angle;

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        MapRenderer renderer = renderView.mapRenderer;
        // The 1-t term runs backwards: at time 0 each value is its end value, at time 1 its start
        // value. Every value is divided by 1.236.
        renderer.setTranslateX((startX + (endX - startX) * (1.0f - interpolatedTime)) / 1.236F);
        renderer.setTranslateY((startY + (endY - startY) * (1.0f - interpolatedTime)) / 1.236F);
        renderer.setZoom((startZ + (endZ - startZ) * (1.0f - interpolatedTime)) / 1.236F);
        //旋转
        renderer.setRotation(angle * (1.0f - interpolatedTime) / 1.236F);
        // Setters only store values; the matrix must be rebuilt before asking for a frame.
        renderer.updateModelMatrix();
        renderView.requestRender();
    }
}
