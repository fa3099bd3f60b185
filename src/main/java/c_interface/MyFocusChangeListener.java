/*
 * Callback for a view's focus change together with its list position.
 */
package c_interface;

import android.view.View;

public interface MyFocusChangeListener {

    void onFocusChange(View view, int position, boolean hasFocus);
}
