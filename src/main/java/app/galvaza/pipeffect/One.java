/*
 * Supplies one page of the home pager: an ImageView showing the page_one drawable, scaled to fill
 * and cropped.
 */
package app.galvaza.pipeffect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

// A page of the home pager: a picture.
public class One extends Fragment {

    /**
     * The page number is ignored; each call returns a new fragment with no arguments.
     */
    public static One init(int page) {
        return new One();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView picture = new ImageView(getActivity());
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picture.setImageResource(R.drawable.page_one);
        return picture;
    }
}
