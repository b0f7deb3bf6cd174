/*
 * Drags and resizes a crop frame view by rewriting its layout params from raw touch coordinates.
 * ACTION_DOWN hit-tests the touch against a mover square in the centre and, if resizing is
 * allowed, the four corners. It stores the chosen dragMode and the touch point in CropView.
 * ACTION_MOVE relies on both, so it only works after a down event. Each move applies the delta to
 * the frame edges, clamps them to the range and minimum size, trims to the square or ratio rule,
 * then writes width, height and margins relative to originX/originY.
 */
package com.minenia.cropper.android;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class CropTouchListener implements View.OnTouchListener {
	final CropView cropView;

	CropTouchListener(CropView cropView) {
		this.cropView = cropView;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		Rect rect;
		// Stays false for any action not handled below, so those events are reported as not
		// consumed.
		boolean res = false;
		int tx, ty;
		// Raw screen coordinates keep the delta independent of the frame, which moves under the
		// finger.
		tx = (int) motionEvent.getRawX();
		ty = (int) motionEvent.getRawY();
		// frameLeft and frameTop are overwritten with the view's current left and top on every event;
		// the ACTION_DOWN hit tests read them.
		cropView.frameLeft = view.getLeft();
		cropView.frameTop = view.getTop();
		if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			int cx;
			int cy;
			// Delta from the point stored in lastTouchX/lastTouchY by the previous ACTION_DOWN
			// or accepted ACTION_MOVE.
			cx = tx - cropView.lastTouchX;
			cy = ty - cropView.lastTouchY;
			rect = new Rect(
				cropView.frameLeft,
				cropView.frameTop,
				view.getRight(),
				view.getBottom());

			int w  = view.getWidth();
			int h = view.getHeight();
			boolean change = false;

			// If the last recorded point is outside the frame's bounds, the move is dropped and
			// lastTouch is not updated.
			if (cropView.lastTouchX < rect.left  || cropView.lastTouchX > rect.right  || cropView.lastTouchY < rect.top || cropView.lastTouchY > rect.bottom) {
				return res;
			}

			// Mode 0: move, 1: top-left, 2: top-right, 3: bottom-right, 4: bottom-left corner
			switch (cropView.dragMode) {
				// Example: with range 0..500, w 200, left 250 and cx +100, left becomes 350 and
				// right 550. Right is then over 500, so right becomes 500 and left 300.
				case 0:
					//Move
					rect.left += cx;
					if (rect.left < cropView.rangeLeft) {
						rect.left = cropView.rangeLeft;
					}
					rect.right = rect.left + w;
					if (rect.right > cropView.rangeRight) {
						rect.right = cropView.rangeRight;
						rect.left = cropView.rangeRight - w;
						if (rect.left < cropView.rangeLeft) {
							rect.left = cropView.rangeLeft;

							// Width shrinks only when the range itself is narrower than the frame.
							w = rect.right - rect.left;
						}
					}
					break;
				case 1:
				case 4:
					rect.left += cx;
					// At least minFrameWidth is kept between the edges first; the range clamp runs
					// last, so the frame stays in range even if that leaves it narrower.
					if(rect.left > rect.right - cropView.minFrameWidth) {
						rect.left = rect.right - cropView.minFrameWidth;
					}
					if (rect.left < cropView.rangeLeft) {
						rect.left = cropView.rangeLeft;
					}
					// A left-edge resize leaves the right edge where it is, so w is recomputed
					// from the new left edge.
					w = rect.right - rect.left;
					break;
				case 2:
				case 3:
					rect.right += cx;
					if(rect.right < rect.left + cropView.minFrameWidth) {
						rect.right = rect.left + cropView.minFrameWidth;
					}
					if (rect.right > cropView.rangeRight) {
						rect.right = cropView.rangeRight;
					}
					w = rect.right - rect.left;
					break;
			}

			// The vertical pass mirrors the horizontal one: modes 1 and 2 move the top edge, and
			// modes 3 and 4 move the bottom edge.
			switch (cropView.dragMode) {
				case 0:
					//Move
					rect.top += cy;
					if (rect.top < cropView.rangeTop) {
						rect.top = cropView.rangeTop;
					}
					rect.bottom = rect.top + h;
					if (rect.bottom > cropView.rangeBottom) {
						rect.bottom = cropView.rangeBottom;
						rect.top = cropView.rangeBottom - h;
						if (rect.top < cropView.rangeTop) {
							rect.top = cropView.rangeTop;

							h = rect.bottom - rect.top;
						}
					}
					break;
				case 1:
				case 2:
					rect.top += cy;
					if(rect.top > rect.bottom - cropView.minFrameHeight) {
						rect.top = rect.bottom - cropView.minFrameHeight;
					}
					if (rect.top < cropView.rangeTop) {
						rect.top = cropView.rangeTop;
					}
					h = rect.bottom - rect.top;
					break;
				case 3:
				case 4:
					rect.bottom += cy;
					if(rect.bottom < rect.top + cropView.minFrameHeight) {
						rect.bottom = rect.top + cropView.minFrameHeight;
					}
					if (rect.bottom > cropView.rangeBottom) {
						rect.bottom = cropView.rangeBottom;
					}
					h = rect.bottom - rect.top;
					break;
			}

			// offW and offH are the amounts cut from the longer side so the crop mode's shape
			// holds.
			int offW = 0, offH = 0;

			// Crop mode 1: square, 2 and above: fixed aspect ratio
			if (cropView.cropMode == 1) {
				if (w < h) {
					offH = h - w;

				} else {
					if (h < w) {
						offW = w - h;
					}
				}
			} else if (cropView.cropMode >= 2) {
				// Uses integer maths. Example: cropWidth 4, cropHeight 3, w 200, h 200 gives
				// ratioHeight 150, so offH is 50 and the frame becomes 200x150. If ratioHeight is
				// larger than h, the width shrinks to h*4/3 instead.
				int ratioHeight = w * cropView.cropHeight / cropView.cropWidth;
				if (ratioHeight < h) {
					offH = h - ratioHeight;
				} else {
					if (ratioHeight > h) {
						offW = w - h * cropView.cropWidth / cropView.cropHeight;
					}
				}
			}
			// The cut goes on the edge that was dragged. In a move it goes on the edge trailing
			// the drag direction, so the leading edge stays under the finger.
			if (offW != 0) {
				switch (cropView.dragMode) {
					case 0:
						if (cx > 0) {
							rect.left += offW;
						} else {
							rect.right -= offW;
						}
						break;
					case 1:
					case 4:
						rect.left += offW;
						break;
					case 2:
					case 3:
						rect.right -= offW;
						break;
				}
				w = rect.right - rect.left;
			}

			if (offH != 0) {

				switch (cropView.dragMode) {
					case 0:
						if (cy > 0) {
							rect.top += offH;
						} else {
							rect.bottom -= offH;
						}
						break;
					case 1:
					case 2:
						rect.top += offH;
						break;
					case 3:
					case 4:
						rect.bottom -= offH;
						break;

				}
				h = rect.bottom - rect.top;

			}

			// Only moves that pass the bounds check update the reference point for the next delta.
			cropView.lastTouchX  = tx;
			cropView.lastTouchY = ty;

			// requestLayout runs only when size or position really changed. The casts throw
			// ClassCastException unless the params are MarginLayoutParams.
			if (view.getLayoutParams().width != w
				|| view.getLayoutParams().height != h
				|| ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).leftMargin != rect.left  - cropView.originX
				|| ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin != rect.top - cropView.originY ) {
				change = true;
			}

			if(change) {
				view.getLayoutParams().width = w;
				view.getLayoutParams().height = h;

				((ViewGroup.MarginLayoutParams)view.getLayoutParams()).leftMargin = rect.left  - cropView.originX;
				((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin = rect.top - cropView.originY;

				view.requestLayout();
			}

			// A move that changes nothing returns false, so it is reported as not consumed.
			return change;
		} else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			cropView.lastTouchX  = tx;
			cropView.lastTouchY = ty;
			// Hit sizes come from the current widths of resizeLtView and moverView, read again on
			// each touch-down.
			cropView.cornerSize = cropView.resizeLtView.getWidth();
			cropView.moverSize = cropView.moverView.getWidth();
			// A touch inside a moverView-sized square at the frame's centre starts a move (mode
			// 0). offsetX/offsetY are added to the view position before comparing with the raw
			// point.
			if (cropView.lastTouchX > cropView.offsetX + cropView.frameLeft + (view.getWidth() - cropView.moverSize) / 2
				&& cropView.lastTouchX < cropView.offsetX + cropView.frameLeft + (view.getWidth() + cropView.moverSize) / 2
				&& cropView.lastTouchY > cropView.offsetY + cropView.frameTop + (view.getHeight() - cropView.moverSize) / 2
				&& cropView.lastTouchY < cropView.offsetY + cropView.frameTop + (view.getHeight() + cropView.moverSize) / 2) {
				res = true;
				cropView.dragMode = 0;
			} else {
				// Corners are tested only when resizeable. A touch on an edge away from the
				// corners matches nothing: res stays false and dragMode keeps its value from the
				// last gesture.
				if(cropView.resizeable) {
					// Example: offsetX 0, frameLeft 100 and cornerSize 40 means any x below 140
					// picks a left corner. Then y chooses top-left (1) or bottom-left (4).
					if (cropView.lastTouchX < cropView.offsetX + cropView.frameLeft + cropView.cornerSize) {
						if (cropView.lastTouchY < cropView.offsetY + cropView.frameTop + cropView.cornerSize) {
							res = true;
							cropView.dragMode = 1;
						} else {
							if (cropView.lastTouchY > cropView.offsetY + cropView.frameTop + view.getHeight() - cropView.cornerSize) {
								res = true;
								cropView.dragMode = 4;
							}
						}
					} else {
						if (cropView.lastTouchX > cropView.offsetX + cropView.frameLeft + view.getWidth() - cropView.cornerSize) {
							if (cropView.lastTouchY < cropView.offsetY + cropView.frameTop + cropView.cornerSize) {
								res = true;
								cropView.dragMode = 2;
							} else {
								if (cropView.lastTouchY > cropView.offsetY + cropView.frameTop + view.getHeight() - cropView.cornerSize) {
									res = true;
									cropView.dragMode = 3;
								}
							}
						}
					}
				}
			}
			// onCropStart fires only when the touch-down hit the mover or a corner.
			if (res && cropView.cropCallback != null) {
				cropView.cropCallback.onCropStart();
			}
			return res;
		}else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			// onCropEnd fires for any ACTION_UP this listener receives, whatever the touch-down
			// hit, and the event is always consumed.
			if (cropView.cropCallback != null) {
				cropView.cropCallback.onCropEnd();
			}
			return true;
		}
		return res;
	}
}
