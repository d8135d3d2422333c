/*
 * Sets a view's background drawable through View.setBackground, which requires API level 16.
 */
package app.galvaza.pipeffect;

import android.graphics.drawable.Drawable;
import android.view.View;

public class UIUtils {

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
