// Stand-in for chrisbanes PhotoView: an image view (the app only constructs it, loads into it and sets a click listener).
package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
