package com.mivorio.dev736739.app823021;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public final void a(GlideBuilder builder) {
        // Requests PREFER_ARGB_8888 decoding for full color quality.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
