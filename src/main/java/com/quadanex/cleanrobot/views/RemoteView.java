/*
 * Touch pad with a centre circle and a ring split into three 120-degree sectors. A press maps the
 * touch point to a state, swaps the background image and reports the state to the listener. A
 * background task then re-reports the state every 500 ms while the press lasts. Release, cancel or
 * resetState return the state to -2. onDraw sets the centre and radius, so touches before the
 * first draw see a centre of 0,0 and a radius of 0. clickListener must be set before the first
 * touch, because every path calls it.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quadanex.cleanrobot.R;

public class RemoteView extends View {
    private static String TAG="song";
    private int centerX;
    private int centerY;
    /**
     * -2 is idle or outside the pad, -1 is the centre, and 0, 1 and 2 are the ring sectors.
     */
    private int clickState=-2;
    private OnClickStateListener clickListener;
    private OnRemoteLongClickListener longClickListener;
    /**
     * Written on the UI thread and read by ClickPollTask's loop, which ends once it is false.
     */
    private boolean pressed;
    private float startAngle;
    private int innerRadius;
    public RemoteView(Context context) {
        super(context);
    }

    public RemoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is refreshed on each draw and read by updateClickState.
        centerX=getWidth()/2;
        centerY=getHeight()/2;
        innerRadius=60;
        startAngle=90;



    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                updateClickState(event);
                clickListener.onClickStateChanged(clickState);
                pressed=true;
                // Each press starts a new task; the task keeps repeating until pressed is cleared.
                new ClickPollTask().execute();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed=false;
                setBackground(this.getResources().getDrawable(R.mipmap.img_remote));
                clickState=-2;
                clickListener.onClickStateChanged(clickState);
                invalidate();
                break;
        }
        return true;
    }

    public void setRemoteViewClickListener(OnClickStateListener listener) {
        clickListener = listener;
    }
    public void setRemoteViewLongClickListener(OnRemoteLongClickListener longClickListener) {
        this.longClickListener=longClickListener;
    }
    private void updateClickState(MotionEvent event){
        float X=event.getX();
        float Y=event.getY();
        // Truncating the distance to int means a point 60.9 away still counts as the centre.
        int distance= (int) distance(centerX,centerY,X,Y);
        if(distance<=innerRadius){
            clickState = -1;
            setBackground(this.getResources().getDrawable(R.mipmap.img_remote));
            return;
        }
        // Points farther than half the width fall through to -2 below.
        if(distance>innerRadius&&distance<=getWidth()/2){
            // Angles run clockwise from straight up, so with startAngle 90 a point straight left
            // (270) gives (360+270-180)%360/120 = 0, straight up (0) gives 1 and straight right
            // (90) gives 2.
            clickState = ((360+calculateAngle(centerX, centerY, X, Y)-90-(int)startAngle)%360)/120;
            Log.d(TAG, "onTouchEvent:  onClickState"+clickState);
            switch (clickState){
                case 0:
                    setBackground(this.getResources().getDrawable(R.mipmap.img_remote_left));
                    break;
                case 1:
                    setBackground(this.getResources().getDrawable(R.mipmap.img_remote_top));
                    break;
                case 2:
                    setBackground(this.getResources().getDrawable(R.mipmap.img_remote_right));
                    break;
            }
            return;
        }
        clickState=-2;
        setBackground(this.getResources().getDrawable(R.mipmap.img_remote));
    }
    /**
     * Euclidean distance; the branches only take absolute differences.
     */
    public static double distance(float pointX1,float pointY1,float pointX2,float pointY2){
        float deltX;
        if(pointX1>pointX2){
            deltX=pointX1-pointX2;
        }else{
            deltX=pointX2-pointX1;
        }
        float deltY;
        if(pointY1>pointY2){
            deltY=pointY1-pointY2;
        }else{
            deltY=pointY2-pointY1;
        }
        return Math.sqrt(deltX*deltX+deltY*deltY);
    }
    /**
     * k1 is zero whenever centerPointX is nonzero, so tmpDegree is atan(|k2|), the line's angle
     * from the horizontal (0 to 90). The quadrant branches turn it into clockwise degrees from up
     * in screen coordinates. Example: a point 10 right and 10 up gives k2 = -1, tmpDegree 45 and
     * result 45. A point on the centre matches no branch and gives 0.
     */
    public static int calculateAngle(float centerPointX,float centerPointY,float pointX1,float pointY1){
        double angle=0.0f;
        double k1 = (centerPointY - centerPointY) / (centerPointX * 2 - centerPointX);
        double k2 = (double)(pointY1 - centerPointY) / (pointX1 - centerPointX);
        double tmpDegree = Math.atan((Math.abs(k1 - k2)) / (1 + k1 * k2)) / Math.PI * 180;
        // Screen y grows downward, so pointY1 <= centerPointY means at or above the centre.
        if (pointX1 > centerPointX && pointY1 <= centerPointY) {
            angle = 90 - tmpDegree;
        } else if (pointX1 > centerPointX && pointY1 > centerPointY) {
            angle = 90 + tmpDegree;
        } else if (pointX1 < centerPointX && pointY1 >= centerPointY) {
            angle = 270 - tmpDegree;
        } else if (pointX1 < centerPointX && pointY1 < centerPointY) {
            angle = 270 + tmpDegree;
        } else if (pointX1 == centerPointX && pointY1 < centerPointY) {
            angle = 0;
        } else if (pointX1 == centerPointX && pointY1 > centerPointY) {
            angle = 180;
        }
        return (int) angle;
    }
    public RemoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public interface OnClickStateListener{
        void onClickStateChanged(int clickState);
    }
    /**
     * Sleeps 500 ms between reports, so the first repeat comes half a second after the press.
     * publishProgress runs onProgressUpdate on the UI thread. After a release the loop can wake
     * once more and report -2 again before it sees pressed is false.
     */
    class ClickPollTask extends AsyncTask<Void,Integer,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            while(pressed){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            clickListener.onClickStateChanged(clickState);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
    //长按回调事件
    public interface OnRemoteLongClickListener{

    }
    //重置状态
    public void resetState(){
        // Mirrors the release path: clearing pressed ends a running ClickPollTask, and the
        // listener gets -2.
        pressed=false;
        setBackground(this.getResources().getDrawable(R.mipmap.img_remote));
        clickState=-2;
        clickListener.onClickStateChanged(clickState);
        invalidate();
    }

}
