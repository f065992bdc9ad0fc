/*
 * Custom View that plays an animated GIF, decoded into an android.graphics.Movie from a raw
 * resource or a file path. A self-reposting ticker on the view's Handler invalidates the view
 * every frameDelay ms. Each onDraw then advances the playback clock by elapsed uptime times speed,
 * seeks the Movie there, and draws it through a scale and an offset. onLayout recomputes that
 * scale and offset from the view and movie sizes, which is why the source setters and setScaleType
 * call requestLayout. Nothing is drawn while visible is false, and the screen, visibility and
 * window callbacks keep that flag current.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.quadanex.cleanrobot.R;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
    /**
     * Milliseconds between ticker runs; the default of 50 gives about 20 redraws a second.
     */
    int frameDelay;
    Runnable ticker;
    private Movie movie;
    private int gifResourceId;
    private String gifPath;
    /**
     * Rate applied to elapsed time, 1.0 by default; negative values play backwards, and setSpeed
     * keeps the magnitude between 0.1 and 10.
     */
    private float speed;
    /**
     * Uptime in ms of the last advanceFrame; 0 means playback restarted, so the next tick adds no
     * elapsed time.
     */
    private long lastTickTime;
    /**
     * Position in ms within the movie that drawFrame seeks to; advanceFrame keeps it below the
     * duration.
     */
    private int currentTime;
    /**
     * Mode code used by computeScale; the attribute default 3 has no case of its own and falls to
     * the centered-fit default branch.
     */
    private int scaleType;
    /**
     * Scale factors and top-left offsets in view pixels, written by computeScale and applied in
     * drawFrame.
     */
    private float scaleX;
    private float scaleY;
    private float offsetX;
    private float offsetY;
    /**
     * Read by the ticker and drawFrame to decide whether to invalidate and advance; it starts from
     * the gifPlaying attribute, which defaults to true.
     */
    private volatile boolean playing;
    /**
     * False while the view, its window or the screen is hidden; drawFrame then draws nothing and
     * the clock does not advance.
     */
    private boolean visible;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the view.
     */
    Handler handler;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GifView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Defaults, the handler and the ticker must exist before initView runs, because initView
        // reads the attributes and already posts the ticker.
        frameDelay = 50;
        speed = 1.0F;
        visible = true;
        handler = new Handler();
        ticker = new GifRedrawTask(this);
        initView(context, attributeSet, defStyle);
    }

    public String getGifPath() {
        return gifPath;
    }

    public int getGifResource() {
        return gifResourceId;
    }

    public float getSpeed() {
        return speed;
    }

    protected void onDraw(Canvas canvas) {
        // With no movie set, the canvas is cleared to transparent.
        if (movie == null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            return;
        } else {
            drawFrame(canvas);
            return;
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Scale and offsets are refreshed only here, so every setter that changes the source or
        // the scale type calls requestLayout.
        if (movie != null) {
            computeScale(getWidth(), getHeight(), movie.width(), movie.height(), scaleType);
        }
        visible = getVisibility() == View.VISIBLE;
        invalidate();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // While the screen is off, no frames are drawn.
        visible = screenState == View.SCREEN_STATE_ON;
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
    }

    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
    }

    public void setFPS(int fps) {
        // Integer division: 30 fps gives a 33 ms delay and 60 fps gives 16 ms.
        frameDelay = 1000 / fps;
    }

    public void setGifPath(String path) {
        // -1 marks "no resource", matching the attribute default, so only one source is recorded
        // at a time; resetting the clock starts the new movie at 0.
        gifResourceId = -1;
        gifPath = path;
        movie = Movie.decodeFile(path);
        currentTime = 0;
        lastTickTime = 0L;
        requestLayout();
    }

    public void setGifResource(int resId) {
        gifPath = null;
        Resources resources = getResources();
        gifResourceId = resId;
        InputStream inputStream = resources.openRawResource(resId);
        movie = Movie.decodeStream(inputStream);
        closeQuietly(inputStream);
        currentTime = 0;
        lastTickTime = 0L;
        requestLayout();
    }

    public void setScaleType(int type) {
        scaleType = type;
        requestLayout();
    }

    public void setSpeed(float f) {
        // Positive rates are clamped to [0.1, 10], so 0.05 becomes 0.1 and 20 becomes 10. Zero and
        // negative rates are clamped to [-10, -0.1], so 0 becomes -0.1, a slow reverse, and -20
        // becomes -10.
        if (f > 0.0F) {
            if (f < 0.1D) {
                f = 0.1F;
            }
            if (f <= 10F) {
                speed = f;
            } else {
                speed = 10F;
            }
            return;
        }
        if (f > -0.1D) {
            speed = -0.1F;
        } else {
            speed = f;
        }
        if (f < -10F) {
            speed = -10F;
        }
        return;
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Movie draws into a software layer rather than a hardware-accelerated canvas.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.GifView);
        gifResourceId = arr.getResourceId(R.styleable.GifView_gif, -1);
        playing = arr.getBoolean(R.styleable.GifView_gifPlaying, true);
        // An unset gifScaleType gives 3, which computeScale handles in its default branch.
        scaleType = arr.getInt(R.styleable.GifView_gifScaleType, 3);
        arr.recycle();
        // The movie is decoded only when a gif attribute was given; otherwise it stays null until
        // a setter runs.
        if (gifResourceId != -1) {
            InputStream inputStream = getResources().openRawResource(gifResourceId);
            movie = Movie.decodeStream(inputStream);
            closeQuietly(inputStream);
        }
        // Started here; it keeps reposting until the view is detached, even while paused.
        handler.post(ticker);
    }

    private static void closeQuietly(InputStream inputStream) {
        try {
            inputStream.close();
        } catch (IOException e) {
            // nothing to do
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the ticker first keeps a single chain alive. initView already posted one, and
        // without this the view would get two invalidations per frameDelay after attaching.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    protected void onDetachedFromWindow() {
        handler.removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    private void advanceFrame() {
        long now = SystemClock.uptimeMillis();
        // First tick after a reset: the elapsed time is taken as 0.
        if (lastTickTime == 0L) {
            lastTickTime = now;
        }
        int duration = movie.duration();
        // A zero duration is treated as 1000 ms, which also keeps the modulo below from dividing
        // by zero.
        if (duration == 0) {
            duration = 1000;
        }
        // The elapsed time modulo the duration is multiplied by speed. Adding duration * 100 keeps
        // the sum positive at speeds down to -10, so the final % stays in range. Example with
        // duration 1000, currentTime 900 and 250 ms elapsed: speed 1 gives (100000 + 900 + 250) %
        // 1000 = 150, and speed -1 gives 650.
        currentTime = (int) ((duration * 100 + currentTime + (now - lastTickTime) % duration * speed) % duration);
        lastTickTime = now;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The width and height ratios are view size over movie size; widthRatioLarger is true when
     * the width ratio is larger.
     */
    private void computeScale(int viewWidth, int viewHeight, int movieWidth, int movieHeight, int type) {
        // Ratios of view size to movie size. A 200x100 view and a 100x100 movie give widthRatio 2,
        // heightRatio 1 and widthRatioLarger true; the cases below use this example.
        float widthRatio = ((float) viewWidth * 1.0F) / (float) movieWidth;
        float heightRatio = ((float) viewHeight * 1.0F) / (float) movieHeight;
        boolean widthRatioLarger;
        if (widthRatio > heightRatio)
            widthRatioLarger = true;
        else
            widthRatioLarger = false;
        scaleType = type;
        // any type not handled below fits the movie inside the view, centered
        switch (type) {
            // Type 0: natural size at the top-left corner.
            case 0:
                scaleX = 1.0F;
                scaleY = 1.0F;
                offsetX = 0.0F;
                offsetY = 0.0F;
                break;

            // Type 1: each axis is stretched on its own to fill the view, so the aspect ratio is
            // not kept.
            case 1:
                scaleX = widthRatio;
                scaleY = heightRatio;
                offsetX = 0.0F;
                offsetY = 0.0F;
                break;

            // Type 2: uniform scale by the smaller ratio, placed at the top-left; the example gets
            // scale 1 at x 0.
            case 2:
                offsetX = 0.0F;
                offsetY = 0.0F;
                if (widthRatioLarger)
                    widthRatio = heightRatio;
                scaleY = widthRatio;
                scaleX = widthRatio;
                break;

            // Type 4: the same smaller-ratio scale, pushed to the far end, with the whole spare
            // width or height as the offset; the example gets offsetX 200 - 100 = 100.
            case 4:
                float fitScale;
                if (widthRatioLarger)
                    fitScale = heightRatio;
                else
                    fitScale = widthRatio;
                scaleY = fitScale;
                scaleX = fitScale;
                if (widthRatioLarger) {
                    offsetY = 0.0F;
                    offsetX = (float) viewWidth - scaleX * (float) movieWidth;
                } else {
                    offsetX = 0.0F;
                    offsetY = (float) viewHeight - scaleY * (float) movieHeight;
                }
                break;

            // Type 5: natural size, centered. Integer division truncates, so a 1 px difference
            // gives offset 0, and a movie larger than the view gets negative offsets and is
            // clipped.
            case 5:
                scaleX = 1.0F;
                scaleY = 1.0F;
                offsetX = (viewWidth - movieWidth) / 2;
                offsetY = (viewHeight - movieHeight) / 2;
                break;

            // Type 6: uniform scale by the larger ratio, which fills the view and crops the
            // overflow equally on both sides; the example scales by 2 to 200x200 with offsetY (100
            // - 200) / 2 = -50.
            case 6:
                float fillScale;
                if (widthRatioLarger)
                    fillScale = widthRatio;
                else
                    fillScale = heightRatio;
                scaleY = fillScale;
                scaleX = fillScale;
                if (!widthRatioLarger) {
                    offsetY = 0.0F;
                    offsetX = ((float) viewWidth - scaleX * (float) movieWidth) / 2.0F;
                } else {
                    offsetX = 0.0F;
                    offsetY = ((float) viewHeight - scaleY * (float) movieHeight) / 2.0F;
                }
                break;

            // Type 7: when the movie is larger than the view on either axis, a centered fit by the
            // smaller ratio; otherwise natural size, centered. The movie is therefore never
            // enlarged.
            case 7:
                if ((widthRatio < 1.0F) | (heightRatio < 1.0F)) {
                    if (!widthRatioLarger)
                        heightRatio = widthRatio;
                    this.scaleY = heightRatio;
                    this.scaleX = heightRatio;
                    if (widthRatioLarger) {
                        offsetY = 0.0F;
                        offsetX = ((float) viewWidth - scaleX * (float) movieWidth) / 2.0F;
                        break;
                    }
                    offsetX = 0.0F;
                    offsetY = ((float) viewHeight - scaleY * (float) movieHeight) / 2.0F;
                    break;
                }
                scaleX = 1.0F;
                scaleY = 1.0F;
                offsetX = (viewWidth - movieWidth) / 2;
                offsetY = (viewHeight - movieHeight) / 2;
                break;

            default:
                // In the example: scale 1 and offsetX (200 - 100) / 2 = 50.
                if (widthRatioLarger)
                    widthRatio = heightRatio;
                scaleX = widthRatio;
                scaleY = widthRatio;
                if (widthRatioLarger) {
                    offsetY = 0.0F;
                    offsetX = ((float) viewWidth - scaleX * (float) movieWidth) / 2.0F;
                } else {
                    offsetX = 0.0F;
                    offsetY = ((float) viewHeight - scaleY * (float) movieHeight) / 2.0F;
                }
                break;
        }
    }

    private void drawFrame(Canvas canvas) {
        if (visible) {
            if (isPlaying()) {
                // Only a playing view advances the clock; a paused view redraws the same frame.
                advanceFrame();
            }
            movie.setTime(currentTime);
            canvas.save();
            canvas.scale(scaleX, scaleY);
            // The canvas is already scaled, so the offsets in view pixels are divided by the scale
            // to land in place: offsetX 50 at scale 2 is passed as 25.
            movie.draw(canvas, offsetX / scaleX, offsetY / scaleY);
            canvas.restore();
        }
    }
}
