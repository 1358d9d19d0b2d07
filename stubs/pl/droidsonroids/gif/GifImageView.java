// Stand-in for the GIF library's view (its decoder is Android native code that can't load here):
// a plain ImageView, so a GIF shows as a still picture.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
