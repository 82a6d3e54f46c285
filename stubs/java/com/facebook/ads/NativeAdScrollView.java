// Stand-in for the Audience Network ad service: a native ad strip is a plain placeholder view,
// "Ad" on a solid block as high as its template.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class NativeAdScrollView extends TextView {
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(144, 202, 249));
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, type.height, getResources().getDisplayMetrics());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
    }
}
