/*
 * Callback receiving a row's name view, layout view and list position.
 */
package c_interface;

import android.view.View;

public interface MyOnClickListener {
    void OnClick(View nameView, View itemLayout, int position);
}
