/*
 * Grid adapter for video albums that mirrors PhotoAlbumAdapter: it uses the same item layout,
 * reads the "album_name", "count" and "path" keys, shows the play icon and opens VideosActivity
 * with the album name on tap. getFilter matches album names, ignoring case, against the full list
 * and swaps the result into albums, then shows or hides MediaPagerAdapter's video empty text.
 * Unlike the photo adapter, getItem and getItemId return the position rather than the album map.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import eagle.galleryplus.photogallery.R;
import eagle.galleryplus.photogallery.ui.MainActivity;
import eagle.galleryplus.photogallery.ui.VideosActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoAlbumAdapter extends BaseAdapter implements Filterable {

    float thumbWidth = 100.0f;
    float thumbHeight = 100.0f;
    private Activity activity;
    /**
     * albums is the list shown and filteredAlbums the full list searched by the filter. They start
     * as the same object, and only albums is reassigned.
     */
    private ArrayList<HashMap<String, String>> albums, filteredAlbums;

    public VideoAlbumAdapter(Activity activity, ArrayList<HashMap<String, String>> albums, float thumbWidth, float thumbHeight) {
        this.activity = activity;
        this.albums = albums;
        this.filteredAlbums = this.albums;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the album map, so callers must read albums themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoAlbumHolder holder;
        if (convertView == null) {
            holder = new VideoAlbumHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_photo, parent, false);

            holder.container = (RelativeLayout) convertView.findViewById(R.id.relative_album);
            holder.thumb = (ImageView) convertView.findViewById(R.id.galleryImage);
            holder.countText = (TextView) convertView.findViewById(R.id.gallery_count);
            holder.titleText = (TextView) convertView.findViewById(R.id.gallery_title);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);

            convertView.setTag(holder);
        } else {

            holder = (VideoAlbumHolder) convertView.getTag();

        }

        holder.thumb.setId(position);
        holder.countText.setId(position);
        holder.titleText.setId(position);
        holder.container.setId(position);
        holder.playIcon.setId(position);

        // Each cell is sized to the rounded thumbnail dimensions, for example 99.5 by 150.2
        // becomes 100 by 150 pixels.
        holder.thumb.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(thumbWidth), Math
                .round(thumbHeight)));
        holder.container.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(thumbWidth), Math
                .round(thumbHeight)));

        HashMap<String, String> item = new HashMap<>();

        item = albums.get(position);

        // Always visible here, which marks the cell as a video album.
        holder.playIcon.setVisibility(View.VISIBLE);
        // Failures are swallowed. A map without "path" leaves the thumbnail that the recycled view
        // already showed.
        try {
            holder.titleText.setText(item.get("album_name"));
            holder.countText.setText(item.get("count"));
            Glide.with(activity).load(new File(item.get("path"))).into(holder.thumb);
        } catch (Throwable e) {
        }


        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album name is read from albums at tap time, so it reflects the list shown at
                // that moment.
                Intent videos = new Intent(activity, VideosActivity.class);
                videos.putExtra("name", albums.get(position).get("album_name"));
                activity.startActivity(videos);
            }

        });

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                if (constraint != null && constraint.length() != 0) {
                    ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();

                    // Always searches the full list, so narrowing and then widening a query never
                    // loses albums.
                    for (HashMap<String, String> map : filteredAlbums) {
                        if (map.get("album_name").toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredList.add(map);
                        }

                    }

                    results.values = filteredList;
                    results.count = filteredList.size();
                } else {
                    // A null or empty constraint returns the full list object itself.
                    results.values = filteredAlbums;
                    results.count = filteredAlbums.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                albums = (ArrayList<HashMap<String, String>>) results.values;

                // Needs MediaPagerAdapter's video page to have been built, or videoEmptyView is
                // null. The non-empty branch also hides MainActivity.notFoundText.
                if (albums.size() == 0) {
                    Log.e("TAG", "publishResults: video not found");
                    MediaPagerAdapter.videoEmptyView.setText("Data Not Found.");
                    MediaPagerAdapter.videoEmptyView.setVisibility(View.VISIBLE);
                } else {
                    MainActivity.notFoundText.setVisibility(View.GONE);
                    MediaPagerAdapter.videoEmptyView.setText("Data Not Found.");
                    MediaPagerAdapter.videoEmptyView.setVisibility(View.GONE);
                }
               notifyDataSetChanged();


            }


        };
    }


    /**
     * Cached subviews of one grid cell, stored as the cell view's tag.
     */
    public class VideoAlbumHolder {
        RelativeLayout container;
        ImageView thumb;
        TextView countText;
        TextView titleText;
        ImageView playIcon;
    }
}
