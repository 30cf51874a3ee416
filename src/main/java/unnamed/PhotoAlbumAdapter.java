/*
 * Grid adapter for photo albums, where each album is a map with the keys "album_name", "count" and
 * "path". getView reuses row views through a PhotoAlbumHolder stored as the tag, sizes each cell
 * to the given thumbnail dimensions, loads the cover with Glide and opens PhotosActivity with the
 * album name on tap. getFilter matches album names, ignoring case, against the full list and swaps
 * the result into albums, which getCount, getItem and getView all read. Publishing a result also
 * shows or hides the shared empty-state text owned by MediaPagerAdapter.
 */
package unnamed;

import android.content.Context;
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
import eagle.galleryplus.photogallery.ui.PhotosActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoAlbumAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * Despite the names, albums is the list currently shown and filteredAlbums is the full list
     * that filtering searches. They start as the same object, and only albums is ever reassigned.
     */
    private ArrayList<HashMap<String, String>> albums,filteredAlbums;

    float thumbWidth = 100.0f;
    float thumbHeight = 100.0f;
    public PhotoAlbumAdapter(Context context, ArrayList<HashMap<String, String>> albums, float thumbWidth, float thumbHeight) {
        this.context = context;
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
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf compares maps by content, so two equal albums share the id of the earlier one.
        // Example: identical maps at positions 2 and 5 both give id 2.
        return albums.indexOf(getItem(position));
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoAlbumHolder holder;
        // A new row is inflated and its holder stored only when the grid has no view to recycle.
        if (convertView == null) {

            holder = new PhotoAlbumHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);

            holder.container = (RelativeLayout) convertView.findViewById(R.id.relative_album);
            holder.thumb = (ImageView) convertView.findViewById(R.id.galleryImage);
            holder.countText = (TextView) convertView.findViewById(R.id.gallery_count);
            holder.titleText = (TextView) convertView.findViewById(R.id.gallery_title);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);

            convertView.setTag(holder);
        } else {
            holder = (PhotoAlbumHolder) convertView.getTag();
        }

        holder.thumb.setId(position);
        holder.countText.setId(position);
        holder.titleText.setId(position);
        holder.container.setId(position);
        holder.playIcon.setId(position);

        // The dimensions are rounded to whole pixels, for example 120.6 to 121. These new params
        // replace the ones from the layout file.
        holder.thumb.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(thumbWidth), Math.round(thumbHeight)));
        holder.container.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(thumbWidth), Math.round(thumbHeight)));

        HashMap<String, String> item = new HashMap<>();
        item = albums.get(position);

        // Hidden for photos; the video adapter shows it on the same layout.
        holder.playIcon.setVisibility(View.GONE);

        // Any failure is swallowed. For example, a map without "path" makes new File(null) throw
        // NullPointerException, leaving the thumbnail that the recycled view already showed.
        try {
            holder.titleText.setText(item.get("album_name"));
            holder.countText.setText(item.get("count"));
            Glide.with(context).load(new File(item.get("path"))).into(holder.thumb);
        } catch (Throwable e) {
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album name is looked up in albums when the tap happens, not when the row is
                // bound.
                Intent photos = new Intent(context, PhotosActivity.class);
                photos.putExtra("name", albums.get(position).get("album_name"));
                context.startActivity(photos);
            }

        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Example: the constraint "cam" keeps "Camera" and "My Cam" because both sides are
                // lowercased before the contains test.
                FilterResults results = new FilterResults();

                if (constraint != null && constraint.length() != 0) {
                    ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();

                    for (int i = 0; i < filteredAlbums.size(); i++) {
                        if (filteredAlbums.get(i).get("album_name").toString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredList.add(filteredAlbums.get(i));
                        }

                    }
                    results.values = filteredList;
                    results.count = filteredList.size();
                } else {
                    // A null or empty constraint hands back the full list object itself, which
                    // restores every album.
                    results.values = filteredAlbums;
                    results.count = filteredAlbums.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs this on the UI thread, so it is the point where the visible list is
                // replaced, just before notifyDataSetChanged.
                albums = (ArrayList<HashMap<String, String>>) results.values;

                // Needs MediaPagerAdapter's photo page to have been instantiated, or
                // photoEmptyView is null. The non-empty branch also hides
                // MainActivity.notFoundText.
                if (albums.size() == 0){
                    MediaPagerAdapter.photoEmptyView.setText("Data Not Found.");
                    MediaPagerAdapter.photoEmptyView.setVisibility(View.VISIBLE);
                    Log.e("TAG", "publishResults: photos not found");
                }
                else  {
                    MainActivity.notFoundText.setVisibility(View.GONE);
                    MediaPagerAdapter.photoEmptyView.setText("Data Not Found.");
                    MediaPagerAdapter.photoEmptyView.setVisibility(View.GONE);

                }
                notifyDataSetChanged();


            }


        };
    }


    /**
     * Cached subviews of one grid cell, stored as the cell view's tag.
     */
    public class PhotoAlbumHolder {
        RelativeLayout container;
        ImageView thumb;
        TextView countText;
        TextView titleText;
        ImageView playIcon;
    }
}
