package com.minenia.cropper.android;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.common.android.util.ImageFileUtils;

/**
 * View group over the picture holding the crop frame. CropTouchListener moves and resizes the frame
 * through its margin layout params and the fields below; the frame stays inside the crop range.
 */
public class CropView extends FrameLayout {

	// Scratch state of CropTouchListener
	int frameLeft;
	int frameTop;
	int lastTouchX;
	int lastTouchY;
	int dragMode;
	int cornerSize;
	int moverSize;

	// Offset added to frame positions before comparing them with raw screen points
	int offsetX;
	int offsetY;
	int rangeLeft;
	int rangeTop;
	int rangeRight;
	int rangeBottom;
	// Smallest frame size
	int minFrameWidth;
	int minFrameHeight;
	int originX;
	int originY;
	// 0 free, 1 square, 2 size dialog ratio, 3 ratio of a CROP action (cropWidth:cropHeight)
	int cropMode;
	int cropWidth;
	int cropHeight;
	boolean resizeable;
	CropListener cropCallback;

	View resizeLtView;
	View moverView;
	private FrameLayout frameView;

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setup(int x, int y, int w, int h, int originX, int originY, int limitW, int limitH, CropListener listener) {
		this.originX = originX;
		this.originY = originY;
		if (limitW > 0 && limitH > 0) {
			cropWidth = limitW;
			cropHeight = limitH;
		}
		resizeable = true;
		cropCallback = listener;
		place(x, y, w, h);
	}

	void setCropRange(int left, int top, int right, int bottom, int offsetX, int offsetY, int minW, int minH) {
		rangeLeft = left;
		rangeTop = top;
		rangeRight = right;
		rangeBottom = bottom;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		minFrameWidth = minW;
		minFrameHeight = minH;
	}

	int setCropMode(int mode) {
		cropMode = mode;
		// Before setup there is no frame yet: only the mode is kept
		if (frameView != null) {
			Rect r = getCropRect();
			int w = r.width();
			int h = r.height();
			if (mode == 1) {
				w = h = Math.min(w, h);
			} else if (mode >= 2 && cropWidth > 0 && cropHeight > 0) {
				if ((long) w * cropHeight > (long) h * cropWidth) {
					w = h * cropWidth / cropHeight;
				} else {
					h = w * cropHeight / cropWidth;
				}
			}
			// Shrinks inside the current frame, around its centre
			place(r.left + (r.width() - w) / 2, r.top + (r.height() - h) / 2, w, h);
		}
		return cropMode;
	}

	void fitToRange(int w, int h) {
		cropWidth = w;
		cropHeight = h;
		int rw = rangeRight - rangeLeft;
		int rh = rangeBottom - rangeTop;
		float scale = Math.min(1f, Math.min((float) rw / w, (float) rh / h));
		int fw = (int) (w * scale);
		int fh = (int) (h * scale);
		place(rangeLeft + (rw - fw) / 2, rangeTop + (rh - fh) / 2, fw, fh);
	}

	Rect getCropRect() {
		LayoutParams lp = (LayoutParams) frameView.getLayoutParams();
		int left = lp.leftMargin + originX;
		int top = lp.topMargin + originY;
		return new Rect(left, top, left + lp.width, top + lp.height);
	}

	/** Puts the frame at (x, y), w by h; margins are counted from the origin. */
	private void place(int x, int y, int w, int h) {
		if (frameView == null) {
			buildFrame();
		}
		LayoutParams lp = (LayoutParams) frameView.getLayoutParams();
		lp.width = w;
		lp.height = h;
		lp.leftMargin = x - originX;
		lp.topMargin = y - originY;
		frameView.requestLayout();
	}

	private void buildFrame() {
		Context context = getContext();
		frameView = new FrameLayout(context);
		frameView.setBackgroundResource(R.drawable.crop_frame);
		int corner = ImageFileUtils.dpToPx(context, 24);
		int[] corners = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
				Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT};
		for (int gravity : corners) {
			View handle = new View(context);
			handle.setBackgroundResource(R.drawable.crop_handle);
			frameView.addView(handle, new LayoutParams(corner, corner, gravity));
			if (resizeLtView == null) {
				resizeLtView = handle;
			}
		}
		int mover = ImageFileUtils.dpToPx(context, 32);
		moverView = new View(context);
		moverView.setBackgroundResource(R.drawable.crop_handle);
		frameView.addView(moverView, new LayoutParams(mover, mover, Gravity.CENTER));
		frameView.setOnTouchListener(new CropTouchListener(this));
		addView(frameView, new LayoutParams(0, 0, Gravity.TOP | Gravity.LEFT));
	}
}
