package c_interface;

import android.view.View;

/**
 * Callback taking a view and two integer positions.
 */
public interface VipOnClickListener {
    void OnClick(View view, int section, int position);
}
