package image;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/** Loads an image from a URL into an ImageView (through Picasso). */
public final class ImageLoader {

    public static void load(ImageView view, String url, Callback callback) {
        // Picasso loads in the background and tells callback of success or error once it ends.
        Picasso.with(view.getContext()).load(url).into(view, callback);
    }
}
