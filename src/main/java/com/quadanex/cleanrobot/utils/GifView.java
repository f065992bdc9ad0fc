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

/**
 * Plays a Movie decoded from a raw resource or a file. A ticker that reposts itself redraws every
 * frameDelay ms.
 */
public class GifView extends View {
    int frameDelay;
    Runnable ticker;
    private Movie movie;
    private int gifResourceId;
    private String gifPath;
    private float speed;
    private long lastTickTime;
    private int currentTime;
    private int scaleType;
    private float scaleX;
    private float scaleY;
    private float offsetX;
    private float offsetY;
    private volatile boolean playing;
    private boolean visible;
    Handler handler;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GifView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // 50 ms between redraws is 20 frames per second.
        frameDelay = 50;
        speed = 1.0F;
        visible = true;
        handler = new Handler();
        // ticker must exist before initView, which posts it.
        ticker = new GifRedrawTask(this);
        initView(context, attributeSet, i);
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
        if (movie == null) {
            // With nothing decoded, the view is cleared to transparent instead of keeping stale
            // pixels.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            return;
        } else {
            drawFrame(canvas);
            return;
        }
    }

    protected void onLayout(boolean flag, int i, int j, int k, int l) {
        super.onLayout(flag, i, j, k, l);
        if (movie != null) {
            // Scale depends on the view size, so it is recomputed on every layout; the setters
            // call requestLayout to get here.
            computeScale(getWidth(), getHeight(), movie.width(), movie.height(), scaleType);
        }
        // 0 is View.VISIBLE.
        visible = getVisibility() == 0;
        invalidate();
    }

    protected void onMeasure(int i, int j) {
        super.onMeasure(i, j);
    }

    public void onScreenStateChanged(int i) {
        super.onScreenStateChanged(i);
        // 1 is SCREEN_STATE_ON; while the screen is off, no frames are drawn.
        visible = i == 1;
    }

    protected void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        // The visibility reported here may belong to an ancestor; the last change wins.
        visible = i == 0;
    }

    protected void onWindowVisibilityChanged(int i) {
        super.onWindowVisibilityChanged(i);
        visible = i == 0;
    }

    public void setFPS(int i) {
        // e.g. 25 fps gives 40 ms; 0 throws ArithmeticException.
        frameDelay = 1000 / i;
    }

    public void setGifPath(String s) {
        // -1 marks that the movie came from a path. A null decode leaves the view cleared by
        // onDraw.
        gifResourceId = -1;
        gifPath = s;
        movie = Movie.decodeFile(s);
        // Playback restarts at the first frame; lastTickTime 0 makes advanceFrame resync to now.
        currentTime = 0;
        lastTickTime = 0L;
        requestLayout();
    }

    public void setGifResource(int i) {
        gifPath = null;
        Resources resources = getResources();
        gifResourceId = i;
        InputStream inputStream = resources.openRawResource(i);
        movie = Movie.decodeStream(inputStream);
        closeQuietly(inputStream);
        currentTime = 0;
        lastTickTime = 0L;
        requestLayout();
    }

    public void setScaleType(int i) {
        scaleType = i;
        requestLayout();
    }

    /**
     * The magnitude is clamped to 0.1..10 and the sign is kept; 0 falls to the negative side and
     * becomes -0.1. A negative speed plays backward.
     */
    public void setSpeed(float f) {
        if (f > 0.0F) {
            if (f < 0.10000000000000001D) {
                f = 0.1F;
            }
            if (f <= 10F) {
                speed = f;
            } else {
                speed = 10F;
            }
            return;
        }
        if (f > -0.10000000000000001D) {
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
        if (Build.VERSION.SDK_INT >= 11) {
            // 1 is LAYER_TYPE_SOFTWARE, so Movie draws into a software layer rather than a
            // hardware-accelerated canvas.
            setLayerType(1, null);
        }
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.GifView);
        // Defaults: no resource (-1), playing, and scale type 3, which takes the fit-centered
        // branch.
        gifResourceId = arr.getResourceId(0, -1);
        playing = arr.getBoolean(1, true);
        scaleType = arr.getInt(2, 3);
        arr.recycle();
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
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    protected void onDetachedFromWindow() {
        handler.removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    private void advanceFrame() {
        long l = SystemClock.uptimeMillis();
        if (lastTickTime == 0L) {
            lastTickTime = l;
        }
        int i = movie.duration();
        // A zero duration (e.g. a single frame) is treated as 1000 ms so the modulo below never
        // divides by zero.
        if (i == 0) {
            i = 1000;
        }
        // duration*100 keeps the sum positive for negative speeds. With duration 1000, currentTime
        // 900 and 250 ms elapsed: speed 1 gives 150, speed -1 gives 650.
        currentTime = (int) ((i * 100 + currentTime + (l - lastTickTime) % i * speed) % i);
        lastTickTime = l;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * i,j are the view size and k,l the movie size. f,f1 are the width and height ratios; n is
     * true when the width ratio is larger.
     */
    private void computeScale(int i, int j, int k, int l, int type) {
        float f = ((float) i * 1.0F) / (float) k;
        float f1 = ((float) j * 1.0F) / (float) l;
        boolean n;
        if (f > f1)
            n = true;
        else
            n = false;
        scaleType = type;
        // any type not handled below fits the movie inside the view, centered
        switch (type) {
            // Natural size, top-left.
            case 0:
                scaleX = 1.0F;
                scaleY = 1.0F;
                offsetX = 0.0F;
                offsetY = 0.0F;
                break;

            case 1:
                // Each axis is stretched separately, so the aspect ratio is not kept.
                scaleX = f;
                scaleY = f1;
                offsetX = 0.0F;
                offsetY = 0.0F;
                break;

            case 2:
                // Smaller ratio, so the whole movie fits, aligned top-left.
                offsetX = 0.0F;
                offsetY = 0.0F;
                if (n)
                    f = f1;
                scaleY = f;
                scaleX = f;
                break;

            case 4:
                float f2;
                if (n)
                    f2 = f1;
                else
                    f2 = f;
                scaleY = f2;
                scaleX = f2;
                if (n) {
                    offsetY = 0.0F;
                    // The leftover space goes before the movie, aligning it bottom-right.
                    offsetX = (float) i - scaleX * (float) k;
                } else {
                    offsetX = 0.0F;
                    offsetY = (float) j - scaleY * (float) l;
                }
                break;

            case 5:
                scaleX = 1.0F;
                scaleY = 1.0F;
                // Natural size, centered. Integer division drops half a pixel; a larger movie gets
                // negative offsets and is cropped.
                offsetX = (i - k) / 2;
                offsetY = (j - l) / 2;
                break;

            case 6:
                float f3;
                // The larger ratio fills the view, and the overflowing axis is centered and
                // cropped.
                if (n)
                    f3 = f;
                else
                    f3 = f1;
                scaleY = f3;
                scaleX = f3;
                if (!n) {
                    offsetY = 0.0F;
                    offsetX = ((float) i - scaleX * (float) k) / 2.0F;
                } else {
                    offsetX = 0.0F;
                    offsetY = ((float) j - scaleY * (float) l) / 2.0F;
                }
                break;

            case 7:
                // Shrinks to fit only when the movie exceeds the view on some axis; otherwise
                // natural size, centered.
                if ((f < 1.0F) | (f1 < 1.0F)) {
                    if (!n)
                        f1 = f;
                    this.scaleY = f1;
                    this.scaleX = f1;
                    if (n) {
                        offsetY = 0.0F;
                        offsetX = ((float) i - scaleX * (float) k) / 2.0F;
                        break;
                    }
                    offsetX = 0.0F;
                    offsetY = ((float) j - scaleY * (float) l) / 2.0F;
                    break;
                }
                scaleX = 1.0F;
                scaleY = 1.0F;
                offsetX = (i - k) / 2;
                offsetY = (j - l) / 2;
                break;

            default:
                // e.g. view 200x100 and movie 100x100 give scale 1 and offsetX 50.
                if (n)
                    f = f1;
                scaleX = f;
                scaleY = f;
                if (n) {
                    offsetY = 0.0F;
                    offsetX = ((float) i - scaleX * (float) k) / 2.0F;
                } else {
                    offsetX = 0.0F;
                    offsetY = ((float) j - scaleY * (float) l) / 2.0F;
                }
                break;
        }
    }

    private void drawFrame(Canvas canvas) {
        // While hidden, time does not advance. On return, the long elapsed gap is taken modulo the
        // duration, so the frame jumps but stays in range.
        if (visible) {
            if (isPlaying()) {
                advanceFrame();
            }
            movie.setTime(currentTime);
            canvas.save();
            canvas.scale(scaleX, scaleY);
            // Offsets are divided by the scale because the canvas is already scaled; offsetX 50 at
            // scale 2 draws at 25 movie units, which is 50 px.
            movie.draw(canvas, offsetX / scaleX, offsetY / scaleY);
            // Paired with save, so the scale does not leak into later drawing.
            canvas.restore();
        }
    }
}
