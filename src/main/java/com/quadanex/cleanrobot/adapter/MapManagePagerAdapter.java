/*
 * Pages through saved maps. Each page shows an 800x800 centre-cropped thumbnail of the map bitmap
 * and, on a second image view, room names drawn onto a transparent 800x800 bitmap at positions
 * converted from the map header's coordinates. The drawing runs in a Runnable posted to the image
 * view, so it happens on the UI thread after the page has been added. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged rebuilds every page and picks up changes to the list that
 * getMapList exposes.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.Logger;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.log.RobotLog;

import java.util.List;

public class MapManagePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<MemoryMap> mapList;
    private Context context;
    private static final String TAG = "MapManagePagerAdapter";

    public MapManagePagerAdapter(Context c, List<MemoryMap> mapList){
        this.context = c;
        this.mapList = mapList;
        inflater = LayoutInflater.from(context);
    }

    public List<MemoryMap> getMapList(){
        return mapList;
    }

    /**
     * Resizes to exactly the target size with separate x and y factors, so a non-square source
     * would be stretched. Float width and height keep the factors from being truncated by integer
     * division.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int scaleWidth, int scaleHeitht){
        //获得图片的宽，高
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        //取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth/width, scaleHeitht/height);
        //得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, (int)width, (int)height, matrix, true);
        return newbm;
    }
    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        View item = (View) object;
        ((ViewPager) view).removeView(item);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        Logger.debug(TAG, "instantiateItem position : " + position);
        // A null or empty list, or an out-of-range position, yields no page and is logged.
        if (mapList == null || mapList.size() == 0 || position >= mapList.size()){
            Logger.error(TAG, "mList : " + mapList);
            return null;
        }
        MemoryMap info = mapList.get(position);
        if (info == null){
            Logger.info(TAG, "info is null");
            return null;
        }
        final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.map_manage_list_item, null);
        final ImageView imageView = layout.findViewById(R.id.item_map_image);
        final ImageView imageText = layout.findViewById(R.id.item_map_image_Text);
        final Bitmap bitmap = info.getBitmap();
        final MapHeadInfo headInfo = info.getMapHeadInfo();
        if (bitmap != null){
            // Posting defers the bitmap work until the view's message queue runs it, after this
            // method has added the layout.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    int width0 = bitmap.getWidth();
                    int height0 = bitmap.getHeight();
                    // ThumbnailUtils.extractThumbnail scales the map and centre-crops it to fill
                    // 800x800.
                    Bitmap bitmapRoom = createThumbnail(bitmap,800,800);
                    imageView.setAdjustViewBounds(true);
                    imageView.setImageBitmap(bitmapRoom);

                    // The label layer starts fully transparent, so only the drawn names cover the
                    // thumbnail.
                    Bitmap bitmap1 = Bitmap.createBitmap(800,800, Bitmap.Config.ARGB_8888);
                    int scaleX = 800;
                    CleanPlanInfo cleanPlanInfo = info.getCleanPlanInfo();
                    Context c = layout.getContext().getApplicationContext();
                    float resolution = headInfo.getResolution();
                    float offsetA = headInfo.getMinX();
                    float offsetB = headInfo.finalX;
                    float offsetD = headInfo.finalY;
                    float scale = 1.0f*scaleX/width0;
                    drawRooms(cleanPlanInfo,c,bitmap1,resolution,offsetA,offsetB,offsetD,scale,headInfo);

                    bitmapRoom = scaleBitmap(bitmap1, 800, 800);
                    imageText.setImageBitmap(bitmapRoom);
                }
            });
        }
        view.addView(layout);
        return layout;
    }

    private Bitmap createThumbnail(Bitmap bitmap,int scaleWidth,int scaleHeight){
        Bitmap bm = null;
        bm = ThumbnailUtils.extractThumbnail(bitmap, scaleWidth, scaleHeight);
        return bm;
    }
    /**
     * For each room, x is taken relative to getMinX, divided by resolution, shifted by finalX and
     * scaled by 800/getWidth. For example, with x 5.0, minX -5.0, resolution 0.05, finalX 50 and
     * width 400, the result is (200-50)*2=300.
     */
    public void drawRooms(CleanPlanInfo cleanPlanInfo,Context c,Bitmap bitmap,float resolution,float offsetA,float offsetB,float offsetD,float scale,MapHeadInfo mapHeadInfo) {
        if (cleanPlanInfo == null) {
            RobotLog.error(TAG, "createRoomTexture planInfo -> null");
            return;
        }
        final List<CleanPlanInfo.CleanRoom> roomList = cleanPlanInfo.getCleanRoomList();
        RobotLog.info(TAG, "createRoomTexture :  ,roomList = " + roomList);
        // Nothing is drawn when the plan has no room list.
        if (roomList == null) {
            return;
        }
        for (int i = 0; i < roomList.size(); i++) {
            CleanPlanInfo.CleanRoom room = roomList.get(i);
            final String name = room.getCleanName();
            float Xd = room.getX() - offsetA;
            int x =(int)(( Xd / resolution - offsetB *1.0f)*800.0f/mapHeadInfo.getWidth());
            int halfSizeY = mapHeadInfo.getSizeY()/2;
            int centerY = mapHeadInfo.center_y;
            // y is flipped against the header width and shifted by finalY. For example, with y
            // 2.0, minY -3.0, resolution 0.05, width 400 and finalY 20, the result is
            // (400-100+20)*2=640.
            int y =(int)(( mapHeadInfo.getWidth() - (room.getY() - mapHeadInfo.getMinY())/resolution + offsetD*1.0f )*800.0f/mapHeadInfo.getWidth() );
            drawRoomName(c,bitmap,name,x,y,scale);
        }
    }
    private void drawRoomName(Context c,Bitmap bitmap,String name, int x, int y,float scale) {

        int roomDrawerHeight = c.getResources().getDimensionPixelSize(R.dimen.room_item_height_map_manage);
        int nameLeftPadding = c.getResources().getDimensionPixelSize(R.dimen.room_item_padding_map_manage);
        // The font size is 40% of the room item height dimension.
        int nameFontSize = (int) (roomDrawerHeight * 0.4f);
        Paint mNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        mNamePaint.setTextSize(nameFontSize);
        mNamePaint.setColor(0xff514e4e);
        int nameWidthLimit = TextUtils.isEmpty(name) ? 0 : Math.round(mNamePaint.measureText(name));
        Canvas mCanvas = null;
        // The name width terms cancel, so this equals nameLeftPadding/2. With a padding of 20, the
        // text starts at x-5.
        int roomDrawLeftPadding = (nameLeftPadding + nameWidthLimit - nameWidthLimit) / 2;
        int paddingNameY = (roomDrawerHeight - nameFontSize) / 2;
        mCanvas = new Canvas(bitmap);
        if (!TextUtils.isEmpty(name)) {
            // The y value is the text baseline, and rooms with an empty name are skipped.
            mCanvas.drawText(name, x-roomDrawLeftPadding/2, y,  mNamePaint);
        }
        mCanvas.save();
        mCanvas.restore();
    }
}
