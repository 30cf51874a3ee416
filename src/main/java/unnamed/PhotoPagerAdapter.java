/*
 * Full-screen photo pager with one page per image map, showing the file at the map's "path" in a
 * GestureImageView loaded by Glide, with a broken-image drawable if the load fails. Pages are
 * inflated when ViewPager asks in instantiateItem and removed in destroyItem. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged rebuilds every page. The root of pager_item must
 * be a RelativeLayout, because destroyItem and isViewFromObject both cast to it.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import eagle.galleryplus.photogallery.R;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;


import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoPagerAdapter extends PagerAdapter {


    ArrayList<HashMap<String, String>> images = new ArrayList<>();
    LayoutInflater inflater;
    boolean enabled = true;
    private Context context;

    /**
     * The list is kept by reference, so getCount reflects later changes to it once
     * notifyDataSetChanged is called.
     */
    public PhotoPagerAdapter(Context context, ArrayList<HashMap<String, String>> images) {
        this.context = context;
        this.images = images;
        Log.e("TAG", "PhotoPagerAdapter: al_image size:: " + this.images.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.pager_item, container,
                false);


        // A map without "path" makes new File(null) throw here, outside the try below.
        File imgFile = new File(images.get(position).get("path"));

        Log.e("TAG", "instantiateItem: PhotoPagerAdapter: al_image size >>> " + images.size());

        final ProgressBar progressBar = (ProgressBar) viewLayout.findViewById(R.id.progressBar);

        // Any failure while loading is swallowed, leaving the page with its progress bar and no
        // image.
        try {
            GestureImageView my_photos = (GestureImageView) viewLayout.findViewById(R.id.iv_my_photos);
            Glide.with(context).load(imgFile).error(R.drawable.ic_action_broken).into(my_photos);
        } catch (Throwable th) {

        }

        RelativeLayout relative_top_menu = (RelativeLayout) viewLayout.findViewById(R.id.relative_top_menu);
        // The listener makes the top bar clickable, so taps on it are consumed there and do not
        // reach the views behind it.
        relative_top_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        LinearLayout ll_out_bottom_menus = (LinearLayout) viewLayout.findViewById(R.id.ll_out_bottom_menus);


        // Add viewLayout to the container
        container.addView(viewLayout);
        return viewLayout;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the inflated root view, which is removed directly from the container.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares identity, since instantiateItem returns the page view itself.
        return view == ((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, which makes ViewPager discard and re-create every page
        // on notifyDataSetChanged.
        return -2;
    }
}
