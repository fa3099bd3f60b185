/*
 * Base for the pager's fragments that tracks the last focused view inside its own view tree. A
 * global focus listener is registered in onViewCreated and removed in onDestroyView. It records
 * each newly focused view that sits below the fragment's root. requestInitLastFocus sends focus
 * back to that view if it is still attached, and otherwise falls back to requestInitFocus, which
 * subclasses may extend.
 */
package com.welsanor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Toast;

/**
 * Base of the pager fragments. It remembers which of its views last held focus, so focus can
 * return there when the user comes back down from the tab strip.
 */
public abstract class BaseFragment extends Fragment {

    private View lastFocusView;

    /**
     * The observer reports focus changes anywhere in the window, including other fragments, so
     * only views under this root are kept.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (isInside(newFocus)) {
                lastFocusView = newFocus;
            }
        }
    };

    public abstract String getFragmentName();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    @Override
    public void onDestroyView() {
        // getView() is still set here because super.onDestroyView has not run yet; the observer
        // can already be dead, and removing a listener from a dead one throws.
        ViewTreeObserver observer = getView().getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalFocusChangeListener(focusListener);
        }
        // Dropping the reference lets the old view tree be collected and keeps a stale view from
        // being refocused.
        lastFocusView = null;
        super.onDestroyView();
    }

    /**
     * Gives focus to the first focusable view of the page. Subclasses that have a fixed first tile
     * call this and then focus that tile.
     */
    public void requestInitFocus() {
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    /**
     * Returns focus to the view of this page that last held it, or to the initial view when there
     * is none yet.
     */
    public void requestInitLastFocus() {
        // isInside also rejects a view that has left the tree since it last held focus.
        if (isInside(lastFocusView)) {
            lastFocusView.requestFocus();
        } else {
            requestInitFocus();
        }
    }

    public void showToast(String toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
    }

    /** True when view is attached below this fragment's root view. */
    private boolean isInside(View view) {
        View root = getView();
        if (view == null || root == null) {
            return false;
        }
        ViewParent parent = view.getParent();
        // Walks up the parent chain; a detached view ends at null and gives false. The root itself
        // is never counted as inside, because its parent is not the root.
        while (parent != null && parent != root) {
            parent = parent.getParent();
        }
        return parent == root;
    }
}
