// Stand-in for the ad network's banner, which is not part of this build: a plain box labelled
// as an ad.
package com.mivorio.dev736739.app823021;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class AdNetworkBanner extends TextView {

    public AdNetworkBanner(Context context, AdSettings.Placement placement) {
        super(context);
        setText("Ad (" + placement + ")");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFF59D);
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics()));
    }
}
