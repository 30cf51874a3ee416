/*
 * Shows image thumbnails in a RecyclerView and lets the user tick them, keeping the selection in
 * several places at once: the ImageItem's own flag, the entry at the same position in the shared
 * AppConfig.pickerItems list, this adapter's selectedCount and the shared AppConfig.selectedIndex.
 * onCreateViewHolder builds rows through createHolder, and onBindViewHolder passes each row to
 * bindItem. bindItem loads the thumbnail with Glide and attaches the checkbox and row listeners
 * for that position. Each tap ends in updateCounter, which writes the count into
 * NewAlbumActivity's static title text. The context given to the constructor must be a
 * NewAlbumActivity, because it is cast to one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import eagle.galleryplus.photogallery.R;
import eagle.galleryplus.photogallery.ui.NewAlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for picking images into a new album. Selection is mirrored into the shared
 * AppConfig.pickerItems list by position.
 */
public class AlbumPickerAdapter  extends RecyclerView.Adapter{
    ArrayList<ImageItem> items;
    Context context;
    /**
     * Static, so it is shared by every instance. bindItem overwrites it on each bind, and a new
     * adapter copies its latest value into displayMode.
     */
    static int lastBoundPosition=0;
    /**
     * Chooses the thumbnail branch in bindItem. It is set only once, in the constructor, so it is
     * 0 only when the row bound most recently by any earlier adapter was position 0, or when no
     * row has been bound yet.
     */
    int displayMode=0;
    /**
     * Set by the row click listener to the item tagged on that row's checkbox.
     */
    ImageItem currentItem;
    int cachedIndex=0;
    boolean multiSelect=false;
    /**
     * Starts at 0 for each adapter, even when items arrive already selected, and changes only
     * through the two click listeners.
     */
    int selectedCount=0;
    int columnCount=1;
    NewAlbumActivity activity;
    public AlbumPickerAdapter(Context context, ArrayList<ImageItem> items, boolean multiSelect, int columnCount) {
        this.items = items;
        this.context = context;
        this.columnCount = columnCount;
        this.multiSelect = multiSelect;
        this.displayMode = lastBoundPosition;
        // Throws ClassCastException if the context is any other kind of activity or context.
        this.activity = (NewAlbumActivity) context;
    }

    public List<ImageItem> getSelectedItems()
    {
        // Returns the shared list itself, not a copy. Nothing here narrows it to the ticked
        // entries.
        return AppConfig.pickerItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * AppConfig.pickerItems must be in the same order as items and at least as long, since the
     * listeners below index it with this position.
     */
    public void bindItem(final AlbumPickerHolder holder, final int position)
    {

        // Ends up holding whichever position was bound last, which is not necessarily the row on
        // screen.
        lastBoundPosition=position;
        // The views' ids are replaced by the row position, so they change each time the holder is
        // rebound.
        holder.thumbView.setId(position);
        holder.checkBox.setId(position);
        holder.rootLayout.setId(position);


        if(displayMode==0)
        {
            File imgFile1 = new File(items.get(position).getPath());
            // Both callbacks hide the progress bar. A failure shows the broken-image drawable
            // instead of a thumbnail. Returning false leaves Glide's own handling of the target in
            // place.
            Glide.with(context).load(items.get(position).getPath()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.thumbView.setImageResource(R.drawable.ic_action_broken);
                    Log.e("TAG", "onException: "+e );
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap result, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    holder.thumbView.setImageBitmap(result);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    return false;
                }

            }).into(holder.thumbView);
        }
        else
        {
            File imgFile1 = new File(items.get(position).getPath());
            Glide.with(context).load(items.get(position).getPath()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.thumbView.setImageResource(R.drawable.ic_action_broken);
                    Log.e("TAG", "onException: "+e );
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap result, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    holder.thumbView.setImageBitmap(result);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    return false;
                }

            }).into(holder.thumbView);
        }

        try
        {


            // The listener of the item this holder showed before must not see the rebind.
            holder.checkBox.setOnCheckedChangeListener(null);
            // The tag carries the ImageItem that the click listeners read later, so it has to be
            // replaced on every rebind.
            holder.checkBox.setChecked(items.get(position).isSelected());
            holder.checkBox.setTag(items.get(position));




        }
        catch (Exception e)
        {
            // If the lookup fails, the checkbox keeps the state and tag left by the previous row,
            // and the listeners below are still attached.
            Log.e("TAG", "onBindViewHolder: " + "Exception: position: "+position );
        }


        // Fires only on a user tap. selectedCount is this adapter's own count, while
        // AppConfig.selectedIndex is kept by the check-change listener below.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                ImageItem item = (ImageItem)cb.getTag();
                // CompoundButton toggles its state before the click listener runs, so isChecked()
                // here is already the new state.
                item.setSelected(cb.isChecked());

                AppConfig.pickerItems.get(position).setSelected(cb.isChecked());
                // Example: with selectedCount at 2, ticking a box makes it 3, and the title reads
                // "3 item selected"; unticking instead makes it 1.
                if (cb.isChecked()){
                    selectedCount++;
                }else {
                    selectedCount--;
                }

                updateCounter(selectedCount);
                Log.e("TAG", "onClick: checkBox: Constant.counter:: "+AppConfig.selectedIndex) ;
                Log.e("TAG", "onClick: checkBox: counter:: "+selectedCount) ;
            }
        });

        // Runs on every state change after this bind, including setChecked calls from code, so
        // AppConfig.selectedIndex also moves when the row is tapped.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Called once per state change, whether from a tap on the box or from setChecked
                // in the row click listener.
                if (isChecked) {
                    AppConfig.selectedIndex++;
                }else {
                    AppConfig.selectedIndex--;
                }
                Log.e("TAG", "onCheckedChanged: checkBox Constant.counter: "+AppConfig.selectedIndex );
            }
        });



        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag holds the item this holder was bound to last, so it matches position as
                // long as the holder has not been rebound.
                currentItem=(ImageItem) holder.checkBox.getTag();

                // A tap on the row flips the box through setChecked. That fires onCheckedChanged,
                // so AppConfig.selectedIndex moves, but the checkbox's own onClick does not run.
                // Example: an unticked row with selectedCount 1 becomes ticked, selectedCount
                // becomes 2, and the title reads "2 item selected".
                if (holder.checkBox.isChecked()){

                    holder.checkBox.setChecked(false);

                    currentItem.setSelected(false);
                    AppConfig.pickerItems.get(position).setSelected(false);

                    selectedCount--;
                    updateCounter(selectedCount);


                    Log.e("TAG", "onClick: relative_main: true: Constant.counter: "+AppConfig.selectedIndex) ;
                    Log.e("TAG", "onClick: relative_main: true: counter: "+selectedCount) ;
                }else {

                    holder.checkBox.setChecked(true);

                    currentItem.setSelected(true);
                    AppConfig.pickerItems.get(position).setSelected(true);

                    selectedCount++;
                    Log.e("TAG", "onClick: relative_main: else: Constant.counter: "+AppConfig.selectedIndex) ;
                    Log.e("TAG", "onClick: relative_main: else: counter: "+selectedCount) ;

                    updateCounter(selectedCount);
                }
            }
        });
    }


    /**
     * Passing false for attachToRoot leaves adding the row to RecyclerView, which adds it itself.
     */
    public AlbumPickerHolder createHolder(ViewGroup parent, int viewType)
    {
        return new AlbumPickerHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_newalbum, parent, false), activity);
    }

    /**
     * Looks up the row's subviews once, so that binds do not search the view tree again.
     */
    public static class AlbumPickerHolder extends RecyclerView.ViewHolder
    {
        ImageView thumbView;
        CheckBox checkBox;
        RelativeLayout rootLayout;
        ProgressBar progressBar;
        NewAlbumActivity activity;
        public AlbumPickerHolder(View itemView, NewAlbumActivity activity) {
            super(itemView);
            thumbView= (ImageView) itemView.findViewById(R.id.thumb);
            checkBox=(CheckBox) itemView.findViewById(R.id.chk_box);
            rootLayout=(RelativeLayout) itemView.findViewById(R.id.relative_main);
            progressBar=(ProgressBar) itemView.findViewById(R.id.progressBar);
            this.activity = activity;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates AlbumPickerHolder.
        bindItem((AlbumPickerHolder) viewHolder, position);
    }

    /**
     * Writes to the static NewAlbumActivity.titleCountText, which must be assigned before any selection
     * changes. Example: cnt 3 shows "3 item selected".
     */
    public void updateCounter(int cnt){
        if (cnt == 0)
            NewAlbumActivity.titleCountText.setText("0 item selected");
        else
            NewAlbumActivity.titleCountText.setText(cnt+" item selected");

        Log.e("TAG", "updateCnt:::: "+NewAlbumActivity.titleCountText.getText().toString());
    }
}
