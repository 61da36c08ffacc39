/*
 * Shows images one per page in the selector's preview, with a check toggle on each page in
 * multi-select mode. When config.needCamera is set, list index 0 is skipped. The page count is
 * then one less, and page p maps to list index p+1. Selection state lives in the static
 * Constant.imageList of paths. The adapter only reads that list and hands toggling to the
 * OnItemCheckListener.
 */
package com.calnolia.mobile.webprj.imageselector.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnolia.mobile.webprj.R;
import com.calnolia.mobile.webprj.imageselector.ISNav;
import com.calnolia.mobile.webprj.imageselector.bean.Image;
import com.calnolia.mobile.webprj.imageselector.common.Constant;
import com.calnolia.mobile.webprj.imageselector.common.OnItemCheckListener;
import com.calnolia.mobile.webprj.imageselector.config.ISListConfig;

import java.util.List;

public class PreviewAdapter extends PagerAdapter {

    private Activity activity;
    private List<Image> images;
    private ISListConfig config;

   private OnItemCheckListener listener;

    public PreviewAdapter(Activity activity, List<Image> images, ISListConfig config) {
        this.activity = activity;
        this.images = images;
        this.config = config;
    }

    @Override
    public int getCount() {
        // For example, 10 entries with needCamera give 9 pages.
        if(config.needCamera)
            return images.size() - 1;
        else return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(activity, R.layout.image_selector_item_pager_img_sel, null);
        ImageView ivImage = view.findViewById(R.id.ivImage);
        ImageView ivChecked = view.findViewById(R.id.ivPhotoCheaked);
        if(config.multiSelect) {
            ivChecked.setVisibility(View.VISIBLE);
            final Image image = images.get(config.needCamera ? position + 1 : position);
            if (Constant.imageList.contains(image.path))
                ivChecked.setImageResource(R.drawable.ic_checked);
            else
                ivChecked.setImageResource(R.drawable.ic_uncheck);
            ivChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The listener receives the page index, not the list index. A return of 1
                        // makes the icon be re-read from Constant.imageList instead of flipped, so
                        // it shows whatever the listener decided. Any other value leaves the icon
                        // unchanged.
                        int res = listener.onCheckedClick(position, image);
                        if (res == 1) {
                            if (Constant.imageList.contains(image.path))
                                ivChecked.setImageResource(R.drawable.ic_checked);
                            else
                                ivChecked.setImageResource(R.drawable.ic_uncheck);
                        }
                    }
                }
            });
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This handler is attached only in multi-select mode, so in single-select mode
                    // image taps never reach the listener.
                    if (listener != null)
                        listener.onImageClick(position, image);
                }
            });
        }else
            ivChecked.setVisibility(View.GONE);
        container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The index offset is repeated here because single-select mode skips the lookup above.
        displayImage(ivImage, images.get(config.needCamera ? position + 1 : position).path);
        return view;
    }

    private void displayImage(ImageView imageView, String path){
        ISNav.getInstance().displayImage(activity,path,imageView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The click handlers read this field when a click happens, so a listener set after pages are
     * created still receives their clicks.
     */
    public void setListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

}
