/*
 * Callback receiving a clicked view and its position in a list.
 */
package c_interface;

import android.view.View;

public interface OnClickListener {
    void OnClick(View view, int position);
}
