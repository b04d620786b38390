/*
 * Builds one pager page from its argument bundle: asset path, title, caption and caption
 * visibility. Glide loads the full photo over a thumbnail from ImageCache, and on a miss
 * ImageLoadTask fills the cache. The caption flag lives in the arguments, so setCaptionVisible
 * works before the view exists and survives a rebuild of the page.
 */
package com.mivorio.dev736739.app823021;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * A page of the photo viewer: the photo at an asset path, with its title and caption. Long-press
 * opens the viewer's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Bundle keys: newInstance writes them, and onCreateView and setCaptionVisible read them.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    /**
     * Set only by newInstance and not kept in the arguments, so it is null on a page the system
     * recreates.
     */
    private ImageCache imageCache;
    /**
     * The current view's caption block; null until the first onCreateView.
     */
    private View captionArea;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsShown, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        String path = args.getString(ARG_PATH);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionArea = view.findViewById(R.id.caption_area);
        // Reads the latest flag, which setCaptionVisible may have changed since newInstance.
        captionArea.setVisibility(args.getBoolean(ARG_CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);

        // A page restored by the pager was not built by newInstance.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getContext());
        }
        // The cached thumbnail shows while Glide loads the full photo.
        ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this)
                .load(Uri.parse("file:///android_asset/" + path))
                .placeholder(imageCache.getOrLoad(path, new ImageLoadTask(photo, path)))
                .into(photo);
        registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the caption, faded when animate is true. A page whose view is not built yet,
     * or is built again, takes the value from its arguments.
     */
    public void setCaptionVisible(final boolean show, boolean animate) {
        // Written before the null check so the flag is kept even when there is no view yet.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, show);
        if (captionArea == null) {
            return;
        }
        // Cancelling drops a running fade along with its end action. Otherwise that action could
        // set a stale visibility after this call, for example hiding a caption that was just shown
        // again.
        captionArea.animate().cancel();
        if (animate) {
            if (captionArea.getVisibility() != View.VISIBLE) {
                // A hidden caption fades in from fully transparent; a visible one fades from
                // whatever alpha it has.
                captionArea.setAlpha(0f);
            }
            // Kept visible during a fade-out too, so the fade can be seen, and the end action then
            // sets GONE. Example: hiding goes from alpha 1 to 0, then GONE. Showing from GONE goes
            // to alpha 0, VISIBLE, then up to 1.
            captionArea.setVisibility(View.VISIBLE);
            captionArea.animate().alpha(show ? 1f : 0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    captionArea.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Resets alpha, which a cancelled fade may have left somewhere between 0 and 1.
            captionArea.setAlpha(1f);
            captionArea.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
