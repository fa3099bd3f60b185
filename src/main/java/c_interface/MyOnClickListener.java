package c_interface;

import android.view.View;

/**
 * Callback taking two views and one adapter position.
 */
public interface MyOnClickListener {
    void OnClick(View view1, View view2, int position2);
}
