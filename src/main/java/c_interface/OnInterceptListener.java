/*
 * Callback that receives a KeyEvent and returns a boolean result for it.
 */
package c_interface;

import android.view.KeyEvent;

public interface OnInterceptListener {
    boolean onIntercept(KeyEvent event);

}
