// Stand-in for the GIF library's view (its decoder is Android native code that can't load here):
// an ImageView that reads the picture a Uri names through the ContentResolver and shows it as a
// still picture.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            setImageDrawable(Drawable.createFromStream(in, uri.getLastPathSegment()));
        } catch (Exception e) {
            setImageDrawable(null);
        }
    }
}
