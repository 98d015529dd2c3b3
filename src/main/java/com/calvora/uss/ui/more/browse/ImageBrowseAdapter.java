/*
 * Pager adapter that inflates one page per media item and loads the item's path into a zoomable
 * PhotoView with Glide. For video items it shows an overlay that starts VideoPlayActivity. It
 * reads the list passed to its constructor, so removals the activity makes appear after
 * notifyDataSetChanged. getItemPosition makes every page be recreated on each such call.
 */
package com.calvora.uss.ui.more.browse;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.calvora.uss.R;
import com.calvora.uss.ui.more.image.VideoThumbImage;
import com.calvora.uss.ui.more.video.VideoPlayActivity;

import java.util.List;

public class ImageBrowseAdapter extends PagerAdapter {

    private List<VideoThumbImage> mImages;

    public ImageBrowseAdapter(List<VideoThumbImage> images) {
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because instantiateItem must add the page itself, which happens
        // below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_image_brower, container, false);
        //pv
        PhotoView photoView = view.findViewById(R.id.vp_item_pv);
        Glide.with(container.getContext()).load(mImages.get(position).getPath()).into(photoView);

        //iv
        ImageView imageView = view.findViewById(R.id.vp_item_iv);

        // Items whose MIME type contains "video" get the play overlay; other items leave it as the
        // layout defines.
        if (mImages.get(position).getMimeType().contains("video")) {
            imageView.setVisibility(View.VISIBLE);

            imageView.setOnClickListener(v -> {
                Drawable drawable = photoView.getDrawable();
                // Without a drawable there are no bounds to pick an orientation from, so the tap
                // is ignored.
                if (drawable == null) {
                    return;
                }
                // 1 for a wider-than-tall thumbnail, 2 otherwise
                int o = drawable.getBounds().width() > drawable.getBounds().height() ? 1 : 2;

                Intent intent = new Intent(v.getContext(), VideoPlayActivity.class);
                // For example, bounds of 1920x1080 give 1 and 1080x1920 give 2; equal sides also
                // give 2.
                intent.putExtra("orientation", o);
                intent.putExtra("path", mImages.get(position).getPath());

                v.getContext().startActivity(intent);
            });
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page object from instantiateItem is the view itself, so matching them is an equality
        // check.
        return view.equals(o);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes ViewPager destroy and rebuild every page on notifyDataSetChanged, so a deleted
        // item's page is not kept.
        return POSITION_NONE;
    }
}
