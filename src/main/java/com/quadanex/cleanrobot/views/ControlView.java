/*
 * A view that works as a four-way direction pad. A press maps the touch point to a direction: -1
 * inside the dead zone, 0 to 3 by sector, -2 outside the circle. It then swaps the background
 * image and reports the direction to the OnDirectionListener. While the finger stays down, a
 * background task re-reports that direction every 500 ms. Lifting, cancelling or reset() stops the
 * repeats and reports -2. onDraw sets the center, so a touch before the first draw sees zero
 * values. A listener must be set before any touch.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quadanex.cleanrobot.R;

public class ControlView extends View {
  private int centerX, centerY;//圆心位置

  private int deadZone;//能够区分和控制方向的距离
  private int direction = -2;//方向
  private float angleStep;//角度旋转步长
  private boolean running;//是否控制中
  //控制监听
  private OnDirectionListener listener;

  public ControlView(Context context) {
    super(context);
  }

  public ControlView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    //初始化位置值
    centerX = getWidth() / 2;
    centerY = getHeight() / 2;
    deadZone = 60;
    angleStep = 90f;
  }

  //计算两点间的距离
  public static double distance(float x1, float y1, float x2, float y2) {
    float xMOffset, yMOffset;
    xMOffset = x1 > x2 ? x1 - x2 : x2 - x1;
    yMOffset = y1 > y2 ? y1 - y2 : y2 - y1;
    return Math.sqrt(xMOffset * xMOffset + yMOffset * yMOffset);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      //按下---更新按钮背景为方向背景，改为可控状态
      case MotionEvent.ACTION_DOWN:
        updateDirectionBackground(event);
        listener.onDirectionChanged(direction);
        running = true;
        // Each press starts a new task that re-sends the current direction every 500 ms. Only
        // ACTION_UP, ACTION_CANCEL and reset() clear running.
        new RepeatCommandTask().execute();
        break;
      //抬起---更新按钮背景到中间，方向设置为周边异常（-2）
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        running = false;
        setBackground(getResources().getDrawable(R.drawable.img_remote));
        direction = -2;
        listener.onDirectionChanged(direction);
        invalidate();
        break;
      default:
        break;
    }
    return true;
  }

  public void setControlViewClickListener(OnDirectionListener listener1) {
    this.listener = listener1;
  }

  /**
   * 更新按钮背景
   */
  private void updateDirectionBackground(MotionEvent event) {
    float touchX = event.getX();
    float touchY = event.getY();
    //计算触摸点到圆心的距离
    int distance = (int) distance(centerX, centerY, touchX, touchY);
    if (distance <= deadZone) {//设为可控
      direction = -1;
      setBackground(getResources().getDrawable(R.drawable.img_remote));
    } else {
      if (distance <= getWidth() / 2) {//在圆的范围内
        // Adding 45 degrees centers each 90-degree sector on an axis. An angle of 100 gives
        // (100+360+45)%360 = 145, and 145/90 = 1.61, truncated to 1.
        direction = (int) (((calculateAngle(centerX, centerY, touchX, touchY) + 360) + 45) % 360 / 90f);
        if (direction == 0) {
          setBackground(getResources().getDrawable(R.drawable.img_remote_forward));
        } else if (direction == 1) {
          setBackground(getResources().getDrawable(R.drawable.img_remote_right));
        } else if (direction == 2) {
          setBackground(getResources().getDrawable(R.drawable.img_remote_back));
        } else if (direction == 3) {
          setBackground(getResources().getDrawable(R.drawable.img_remote_left));
        } else {
          setBackground(getResources().getDrawable(R.drawable.img_remote));
        }
      } else {//在圆的外面，异常
        direction = -2;
        setBackground(getResources().getDrawable(R.drawable.img_remote));
      }
    }
  }


  class RepeatCommandTask extends AsyncTask<Void, Integer, Void> {

    @Override
    protected Void doInBackground(Void... Void) {
      // running is checked only between sleeps, so after release one more report of the current
      // direction (by then -2) can arrive.
      while (running) {
        try {
          Thread.sleep(500L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        publishProgress();
      }
      return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      // Runs on the UI thread and sends whatever direction is current at that moment.
      listener.onDirectionChanged(direction);
    }

    @Override
    protected void onPostExecute(Void aVoid) {

    }

  }

  public static int calculateAngle(float centerX, float centerY, float x, float y) {
    // tan1 is 0 whenever centerX is non-zero, so the arctangent below reduces to atan(|tan2|), the
    // touch point's angle from the horizontal axis.
    double tan1 = (double) (centerY - centerY) / (double) (2 * centerX - centerX);
    double tan2 = (double) (y - centerY) / (double) (x - centerX);
    double angle = Math.atan(Math.abs(tan1 - tan2) / (tan1 * tan2 + 1)) / Math.PI;
    tan2 = 90;
    angle *= 180;
    // Converts the angle to a clockwise bearing with 0 at the top, in screen coordinates where y
    // grows downward. A point right of and below center, at 30 degrees from the horizontal, gives
    // 90 + 30 = 120.
    if ((x > centerX) && (y < centerY)) {  //第一象限
      angle = tan2 - angle;
    } else if ((x > centerX) && (y > centerY)) //第四象限
    {
      angle = angle + tan2;
    } else if ((x < centerX) && (y > centerY)) //第三象限
    {
      angle = tan2 * 3 - angle;
    } else if ((x < centerX) && (y < centerY)) //第二象限
    {
      angle = tan2 * 3 + angle;
    } else if ((x == centerX) && (y < centerY))//正上方
    {
      angle = 0;
    } else if ((x == centerX) && (y > centerY))//正下方
    {
      angle = tan2 * 2;
    } else if ((x > centerX) && (y == centerY))//正右方
    {
      angle = tan2;
    } else if ((x < centerX) && (y == centerY))//正左方
    {
      angle = tan2 * 3;
    } else {
      angle = 0;
    }
    return (int) angle;
  }

  public interface OnDirectionListener {

    void onDirectionChanged(int direction);
  }

  public void reset() {
    running = false;
    // Same cleanup as ACTION_UP, for callers that need to stop control without a touch event.
    setBackground(getResources().getDrawable(R.drawable.img_remote));
    direction = -2;
    listener.onDirectionChanged(direction);
    invalidate();
  }


}
