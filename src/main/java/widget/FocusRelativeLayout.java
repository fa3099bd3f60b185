/*
 * All constructors lead to the three-argument one, so the view is made focusable whether it is
 * inflated or created in code.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Focusable tile for the TV grids. Unlike FocusRLayout it does not zoom itself: the screen's
 * MainUpView draws the highlight, and screens test for this class to find grid tiles.
 */
public class FocusRelativeLayout extends RelativeLayout {

	public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A RelativeLayout is not focusable by default, so without this call it could not take
		// D-pad focus.
		setFocusable(true);
	}

	public FocusRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FocusRelativeLayout(Context context) {
		this(context, null);
	}
}
