/*
 * Stand-in for the view-binding library (not served as a jar) under its obfuscated package:
 * a binding's root view.
 */
package ta;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
