/*
 * Static search that widens from a view to its ancestors until one of their subtrees holds a view
 * with the id.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;
import android.view.ViewParent;

/**
 * Finds where a fallback ad goes, starting from a view of the screen.
 */
final class ViewFinder {
    /**
     * Looks for the view with the given id under the view, then under each of its parents in
     * turn; null when the whole window holds none.
     */
    static View findAdParent(View view, int id) {
        View found = view.findViewById(id);
        ViewParent parent = view.getParent();
        // Stops at the nearest ancestor whose subtree holds the id, so the closest match wins; the
        // loop ends when the parent is no longer a View, as at the top of the window.
        while (found == null && parent instanceof View) {
            found = ((View) parent).findViewById(id);
            parent = parent.getParent();
        }
        return found;
    }
}
