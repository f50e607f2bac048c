package com.braneno.bus.telolet.terlengkap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Replaces a view in its parent with a new inflated view at the same position.
 */
public final class ViewReplacer {

    /**
     * Replaces the given view in its parent with a new view inflated from the specified layout.
     *
     * The new view is added at the same index in the parent's child list.
     *
     * @param oldView the existing view to replace
     * @param layoutId the layout resource ID to inflate as the replacement
     * @return the new inflated view, or null if the old view, the inflater or the parent is missing
     */
    public static View replaceView(View oldView, int layoutId) {
        if (oldView == null) return null;

        LayoutInflater inflater = (LayoutInflater) oldView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return null;

        ViewGroup parent = (ViewGroup) oldView.getParent();
        if (parent == null) return null;

        int index = parent.indexOfChild(oldView);
        parent.removeView(oldView);

        View newView = inflater.inflate(layoutId, parent, false);
        parent.addView(newView, index);

        return newView;
    }
}
