/*
 * Two-page ViewPager adapter: page 0 inflates the photo grid layout and page 1 the video grid
 * layout. Each page's grid and empty-state TextView are published through static fields, which the
 * album adapters' filters write to. instantiateItem also stores the current screen width in
 * AppConfig.screenWidth every time a page is built.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import eagle.galleryplus.photogallery.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaPagerAdapter extends PagerAdapter {

    /**
     * Static, so these hold the views of the page built most recently by any instance. They stay
     * null until that page has been instantiated.
     */
    public static GridView photoGrid, videoGrid;
    public static TextView photoEmptyView, videoEmptyView;
    boolean loaded = false;
    int currentPage = 0;
    String title = "";
    boolean photosLoaded = false;
    private boolean visible = false;
    private Context context;
    ArrayList<HashMap<String, String>> items=new ArrayList<>();

    int maxPages=3;
    int position=0;
    public MediaPagerAdapter(Context context){
        this.context = context;
    }

    private void bindPhotoViews(View rootView){
        // Resets photosLoaded each time page 0 is rebuilt.
        photosLoaded = false;
        photoGrid = (GridView) rootView.findViewById(R.id.galleryPhotoView);
        photoEmptyView = (TextView) rootView.findViewById(R.id.tv_photo_not_found);
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the two cases handled in instantiateItem.
        return 2;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        Log.e("TAG", "instantiateItem: SreenSlidePagerAdapter position: "+position );

        View layout = null;
        AppConfig.screenWidth=context.getResources().getDisplayMetrics().widthPixels;

        switch (position) {
            case 0 : {
                layout = LayoutInflater.from(context).inflate(R.layout.pager_photo, container, false);
                bindPhotoViews(layout);
                Log.e("TAG", "instantiateItem: SreenSlidePagerAdapter 0 " );

            }break;
            case 1 : {
                layout = LayoutInflater.from(context).inflate(R.layout.pager_videro, container, false);
                videoGrid = (GridView) layout.findViewById(R.id.galleryVideoView);
                videoEmptyView = (TextView) layout.findViewById(R.id.tv_video_not_found);

                Log.e("TAG", "instantiateItem: SreenSlidePagerAdapter 1 " );

            }break;
        }

        // Positions outside 0 and 1 leave layout null, so nothing is added and null is returned.
        if (layout != null) {
            layout.setTag(String.valueOf(position));
            container.addView(layout);
        }
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is its root view itself.
        return view == o;
    }

    /**
     * The container must be the ViewPager itself, because it is cast to one before the page view
     * is removed.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged removes and rebuilds every
        // page.
        return -2;
    }
}
