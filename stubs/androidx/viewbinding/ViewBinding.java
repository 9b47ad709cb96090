/*
 * Stand-in for the view-binding library (not served as a jar): a binding's root view.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
