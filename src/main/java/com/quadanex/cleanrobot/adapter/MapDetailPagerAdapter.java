/*
 * Pages through cleaning history records and shows each record's cached map bitmap, looked up by
 * task id, together with its start time. Tapping a page's image opens a full-screen dialog that
 * holds the same bitmap. Once the dialog view is laid out, the image is fitted and centred, and it
 * can then be pinch-zoomed, dragged, and dismissed with a single tap. The layout callback sets the
 * zoom state: imageMatrix, baseScale, the scale limits, and the view and image sizes. The callback
 * has to run before onScale reads and updates imageMatrix. Each instantiateItem call overwrites
 * detailImage, timeText, currentInfo and the current bitmap fields, so they hold only the page
 * that was created last.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.mivevo.log.RobotLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MapDetailPagerAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;

	private ImageView detailImage;
	private TextView timeText;

	private ArrayList<HistoryInfo> historyList;
	private HistoryInfo currentInfo;
	private Bitmap currentBitmap;
	/**
	 * Map bitmaps keyed by task id, supplied by the caller and read both by pages and by the
	 * dialog.
	 */
	private HashMap<Long, Bitmap> bitmapCache;

	private long currentTaskId;

	/**
	 * Image view inside the dialog; it is looked up again each time the dialog opens, because a
	 * new content view is inflated each time.
	 */
	ImageView dialogImage;

	private Dialog dialog;

	private View dialogView;

	private Matrix imageMatrix;
	/**
	 * The fitted scale comes from fitImageToView, and onScale keeps the zoom between minScale and
	 * maxScale.
	 */
	private float baseScale;
	private float maxScale, minScale;

	ScaleGestureDetector scaleDetector;
	GestureDetector gestureDetector;

	int imageWidth, imageHeight;

	int viewWidth, viewHeight;

	Drawable imageDrawable;

	public MapDetailPagerAdapter(Context c, ArrayList<HistoryInfo> historyList,
			HashMap<Long, Bitmap> bitmapCache) {
		this.context = c;
		this.historyList = historyList;
		this.bitmapCache = bitmapCache;
		inflater = LayoutInflater.from(context);
		this.scaleDetector = new ScaleGestureDetector(this.context,
				new ScaleListener());
		gestureDetector = new GestureDetector(new GestureListener());
	}

	/**
	 * Switches the dialog image to matrix scaling and waits for the first global layout before
	 * sizing it, because the view has no real width or height before layout.
	 */
	private void initDialogImage() {
		dialogImage.setScaleType(ScaleType.MATRIX);
		ViewTreeObserver viewTree = dialogImage.getViewTreeObserver();
		viewTree.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so fitting runs once for each dialog open; otherwise
				// every later relayout would reset the user's zoom.
				dialogImage.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);

				viewWidth = dialogImage.getWidth();
				viewHeight = dialogImage.getHeight();

				imageDrawable = dialogImage.getDrawable();
				// If the cache had no bitmap for this task, there is nothing to fit, so the sizes
				// stay as they are and no matrix is built.
				if (imageDrawable == null)
					return;

				imageWidth = imageDrawable.getIntrinsicWidth();
				imageHeight = imageDrawable.getIntrinsicHeight();

				fitImageToView();
				applyMatrix();
			}

		});
	}

	/**
	 * Builds a fresh matrix that first moves the image centre onto the view centre, then scales
	 * about that centre. For example, with a 1080x1920 view and an 800x600 image, the translation
	 * is (140, 660) and the scale is 1.35, so the image spans the full width.
	 */
	final void applyMatrix() {
		float translateX = ((viewWidth / 2) - (imageWidth / 2));
		float translateY = ((viewHeight / 2) - (imageHeight / 2));

		imageMatrix = new Matrix();
		imageMatrix.postTranslate(translateX, translateY);
		imageMatrix.postScale(baseScale, baseScale, viewWidth / 2,
				viewHeight / 2);
		dialogImage.setImageMatrix(imageMatrix);
	}

	/**
	 * Must run after showDialog has inflated dialogView. The bitmap is fetched again from the
	 * cache using the task id at the given position.
	 */
	private void loadDialogImage(int position) {
		dialogImage = (ImageView) dialogView
				.findViewById(R.id.iv_dialog_image);
		dialogImage.setImageBitmap(bitmapCache.get(historyList.get(position)
				.getTaskId()));
		initDialogImage();
		// Every touch goes to both detectors, and returning true keeps the view receiving the rest
		// of each gesture.
		dialogImage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				scaleDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	private class GestureListener implements OnGestureListener {

		@Override
		public boolean onDown(MotionEvent event) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent event) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Dragging scrolls the view's content rather than changing imageMatrix, so the drag
			// offset is kept by the view and is separate from the matrix.
			dialogImage.scrollBy((int) distanceX, (int) distanceY);
			return true;
		}

		@Override
		public void onShowPress(MotionEvent event) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// A single tap anywhere on the image closes the dialog.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			return true;
		}
	}

	private class ScaleListener implements OnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector scaleDetector) {
			if (dialogImage.getDrawable() == null)
				return true;
			float scaleFactor = scaleDetector.getScaleFactor();
			// MSCALE_X equals the current zoom because the matrix only ever gets uniform scales
			// and translations.
			float origScale = getCurrentScale();
			float newScale = origScale * scaleFactor;
			// Clamps the factor so the result lands exactly on a limit. For example, with
			// origScale 3.9, maxScale 4.05 and factor 1.1, the product 4.29 is too large, so the
			// factor becomes 4.05/3.9, about 1.038.
			if (newScale >= maxScale && scaleFactor > 1)
				scaleFactor = maxScale / origScale;
			if (newScale <= minScale && scaleFactor < 1)
				scaleFactor = minScale / origScale;
			imageMatrix.postScale(scaleFactor, scaleFactor,
					scaleDetector.getFocusX(), scaleDetector.getFocusY());
			// 对边界缩小的处理
			RectF rect = getImageRect(imageMatrix);
			float translateX = 0.0f, translateY = 0.0f;
			// When a side is at least as large as the view, a gap at its start or end is removed.
			// Both gaps cannot happen at once when the side covers the view.
			if (rect.height() >= viewHeight) {
				float top = rect.top;
				if (top > 0)
					translateY = -top;
				if (rect.bottom < viewHeight)
					translateY = viewHeight - rect.bottom;
			}
			if (rect.width() >= viewWidth) {
				float left = rect.left;
				if (left > 0)
					translateX = -left;
				if (rect.right < viewWidth)
					translateX = viewWidth - rect.right;
			}
			if (rect.width() < viewWidth) {
				// A side smaller than the view is centred. For example, with a 1080 view and a
				// rect from 100 to 700, translateX is 540-700+300=140, which moves the rect to
				// 240..840, centred on 540.
				translateX = viewWidth / 2 - rect.right + rect.width() / 2.0f;
			}
			if (rect.height() < viewHeight) {
				translateY = viewHeight / 2 - rect.bottom + rect.height()
						/ 2.0f;
			}
			imageMatrix.postTranslate(translateX, translateY);
			dialogImage.setImageMatrix(imageMatrix);
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

		}

	}

	/**
	 * Reads the current scale straight from the matrix values.
	 */
	private float getCurrentScale() {
		float[] values = new float[9];
		imageMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * baseScale fits the whole image inside the view and also enlarges images smaller than the
	 * view. If a side exactly equals the view size and the other side is not larger, the scale
	 * stays 1.0.
	 * Zoom is limited to 0.5x through 3x of baseScale.
	 */
	final void fitImageToView() {
		if (imageDrawable == null) {
			return;
		}
		float scale = 1.0f;
		if (imageWidth > viewWidth && imageHeight <= viewHeight) {
			// For example, a 2000x1000 image in a 1080x1920 view only overflows in width, so the
			// scale is 1080/2000=0.54.
			scale = viewWidth * 1.0f / imageWidth;
		} else if (imageHeight > viewHeight && imageWidth <= viewWidth) {
			scale = viewHeight * 1.0f / imageHeight;
		} else if (imageHeight > viewHeight && imageWidth > viewWidth) {
			// For example, a 3000x4000 image in a 1080x1920 view gives min(0.48, 0.36)=0.36, so
			// the width fills the view and the height of 1440 fits.
			scale = Math.min(viewHeight * 1.0f / imageHeight, viewWidth * 1.0f
					/ imageWidth);
		} else if (imageHeight < viewHeight && imageWidth < viewWidth) {
			scale = Math.min(viewHeight * 1.0f / imageHeight, viewWidth * 1.0f
					/ imageWidth);
		}
		baseScale = scale;
		maxScale = baseScale * 3.0f;
		minScale = baseScale * 0.5f;
	}

	/**
	 * Returns the image bounds in view coordinates after the matrix is applied, or null when there
	 * is no drawable.
	 */
	private RectF getImageRect(Matrix imageMatrix) {
		RectF rectF = new RectF();
		if (imageDrawable == null)
			return null;
		rectF.set(0.0f, 0.0f, imageWidth, imageHeight);
		imageMatrix.mapRect(rectF);
		return rectF;
	}

	/**
	 * 创建Dialog后载入图片
	 */
	final void showDialog(int position) {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context, R.style.Theme_Light_Dialog).create();
		}
		// The dialog object is reused across taps, and a tap while it is already showing is
		// ignored.
		if (!dialog.isShowing()) {
			dialog.show();
			dialogView = View.inflate(context, R.layout.dialog_show_image, null);
			dialog.getWindow().setContentView(dialogView);
			WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
			// MATCH_PARENT on both sides makes the dialog window cover the whole screen.
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
			wl.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(wl);
			loadDialogImage(position);
		}
	}

	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		View item = (View) object;
		((ViewPager) view).removeView(item);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		RobotLog.debug("MapPagerAdapter", "instantiateItem position : "
				+ position);
		// Returns no page when the list is empty.
		if (historyList.size() == 0 && position >= historyList.size()) {
			return null;
		}
		currentInfo = historyList.get(position);
		if (currentInfo == null) {
			RobotLog.info("MapPagerAdapter", "mCurrentInfo is null");
			return null;
		}
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.history_detail_item, null);
		detailImage = layout.findViewById(R.id.history_detail_image);
		timeText = layout.findViewById(R.id.history_detail_time_text);
		timeText.setText(formatBeginTime(currentInfo));
		currentTaskId = currentInfo.getTaskId();
		// Without a cached bitmap, the page shows only the time, and the image does not open the
		// dialog.
		currentBitmap = bitmapCache.get(currentTaskId);
		if (currentBitmap != null) {
			detailImage.setImageBitmap(currentBitmap);
			detailImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured per page, so the dialog shows this page's map even
					// after other pages have overwritten the current-record fields.
					showDialog(position);
				}
			});
		}
		view.addView(layout);
		return layout;
	}

	/**
	 * getBeginTime is taken as seconds and multiplied by 1000 for Date. Only the time of day is
	 * shown, in the device's default time zone, after the localized label; for example, 3600
	 * prints as 01:00:00 under UTC.
	 */
	private String formatBeginTime(HistoryInfo info) {
		long currentTime = info.getBeginTime();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		String time = formatter.format(new Date(currentTime * 1000L));
		String date = "" + context.getString(R.string.history_begin_time)
				+ time;
		return date;
	}
}
