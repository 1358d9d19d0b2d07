// Stand-in for the StartApp SDK (not rebuilt here): an empty banner view that takes no room.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    public Banner(Context context) {
        super(context);
        setVisibility(GONE);
    }
}
