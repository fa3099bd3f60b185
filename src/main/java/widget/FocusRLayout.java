/*
 * A RelativeLayout that scales itself when focus changes, using the same animation and padding
 * logic as FocusLayout, except that gaining focus does not fire a click. Gaining focus invalidates
 * the root view, can add 2dp of padding on every side and plays an enlarge animation. Losing focus
 * removes the padding and plays a reduce animation. Each animation is loaded lazily, either from
 * the id passed to its setter or from a default resource when that id is 0. It is then cached for
 * the life of the view, so its setter must run before the first focus change.
 */
package widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.welsanor.view.gelingtv.R;

import utils.ConvertToUtils;

public class FocusRLayout extends RelativeLayout {

	private Animation scaleBigAnimation;
	private Animation scaleSmallAnimation;
	private boolean isPadding = true;
	private int scaleSmallId = 0;
	private int scaleBigId = 0;

	public FocusRLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FocusRLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusRLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			// The whole view tree is redrawn, not only this layout.
			getRootView().invalidate();
			zoomOut();
		} else
			zoomIn();
	}

	private void zoomIn() {
		if (scaleSmallAnimation == null)
			if (scaleSmallId != 0)
				scaleSmallAnimation = AnimationUtils.loadAnimation(
						getContext(), scaleSmallId);
			else
				scaleSmallAnimation = AnimationUtils.loadAnimation(
						getContext(), R.anim.uikit_reduce);
		// This clears padding unconditionally, undoing the padding from zoomOut.
		setPadding(0, 0, 0, 0);
		startAnimation(scaleSmallAnimation);
	}

	private void zoomOut() {
		// A scaleBigId of 0 selects the default enlarge resource.
		if (scaleBigAnimation == null)
			if (scaleBigId != 0)
				scaleBigAnimation = AnimationUtils.loadAnimation(getContext(),
						scaleBigId);
			else
				scaleBigAnimation = AnimationUtils.loadAnimation(getContext(),
						R.anim.uikit_enlarge);
		if (isPadding) {
			setPadding(ConvertToUtils.dipToPX(getContext(), 2),
					ConvertToUtils.dipToPX(getContext(), 2),
					ConvertToUtils.dipToPX(getContext(), 2),
					ConvertToUtils.dipToPX(getContext(), 2));
		}
		startAnimation(scaleBigAnimation);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public void setIsPadding(boolean isPadding) {
		this.isPadding = isPadding;
	}

	public void setScaleBigId(int scaleBigId) {
		this.scaleBigId = scaleBigId;
	}

	public void setScaleSmallId(int scaleSmallId) {
		this.scaleSmallId = scaleSmallId;
	}

}
