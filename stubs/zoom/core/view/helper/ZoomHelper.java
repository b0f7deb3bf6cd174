// Stand-in for the zoom helper zoom.core.view.helper.ZoomHelper; hands on to PhotoView 1.2.4's PhotoViewAttacher.
package zoom.core.view.helper;

import android.graphics.RectF;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pinch, drag and double-tap zoom of an ImageView.
 */
public class ZoomHelper {
	private final PhotoViewAttacher attacher;

	public ZoomHelper(ImageView view) {
		attacher = new PhotoViewAttacher(view);
	}

	/** The medium scale is moved between the minimum and maximum, as the attacher needs min < mid < max. */
	public void setMinScale(float scale) {
		float max = attacher.getMaximumScale();
		attacher.setScaleLevels(scale, (scale + max) / 2, max);
	}

	public void setMaxScale(float scale) {
		float min = attacher.getMinimumScale();
		attacher.setScaleLevels(min, (min + scale) / 2, scale);
	}

	public void setMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
		attacher.setOnMatrixChangeListener(listener);
	}

	public void update() {
		attacher.update();
	}

	public RectF getDisplayRect() {
		return attacher.getDisplayRect();
	}
}
