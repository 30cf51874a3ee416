/*
 * Backs a Gallery strip of effect previews. setEffectBitmaps shrinks the photo once and runs every
 * effect of its own BlurEffectProcessor on the small copy, and getView shows each result in a
 * square ImageView. The selected position only changes a cell's background. applyEffect lets
 * callers run the same processor on a full-size bitmap.
 */
package eagle.galleryplus.photogallery.glsurface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * The effect strip: one thumbnail of the photo per effect, the chosen one framed.
 */
public class EffectAdapter extends BaseAdapter {
    private static final int THUMB_SIZE = 96;

    private final Context context;
    private final Bitmap source;
    private final BlurEffectProcessor processor;
    private List<Bitmap> effectBitmaps;
    private int selectedEffect = 0;

    public EffectAdapter(Context context, Bitmap source) {
        this.context = context;
        this.source = source;
        this.processor = new BlurEffectProcessor(context);
    }

    /**
     * Fills the list with a thumbnail per effect and keeps it for the strip.
     */
    public void setEffectBitmaps(List<Bitmap> effectBitmaps) {
        this.effectBitmaps = effectBitmaps;
        // The caller's list is emptied and refilled in place, and the adapter reads it from then
        // on, so it must not be altered elsewhere while the strip shows it.
        effectBitmaps.clear();
        // A 4000x3000 photo gives a ratio of about 41.7 and a 96x72 thumbnail. A photo whose
        // longer side is 96 or less is used unscaled. Math.max(1, …) keeps a very thin photo from
        // rounding to zero width.
        float ratio = Math.max(source.getWidth(), source.getHeight()) / (float) THUMB_SIZE;
        Bitmap thumb = ratio > 1 ? Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() / ratio)),
                Math.max(1, Math.round(source.getHeight() / ratio)), true) : source;
        for (int i = 0; i < processor.getEffectCount(); i++) {
            // All eight effects run on the calling thread before this returns.
            effectBitmaps.add(processor.applyEffect(thumb, i));
        }
        notifyDataSetChanged();
    }

    public void setSelectedEffect(int selectedEffect) {
        this.selectedEffect = selectedEffect;
        notifyDataSetChanged();
    }

    public Bitmap applyEffect(Bitmap bitmap, int effectId) {
        return processor.applyEffect(bitmap, effectId);
    }

    @Override
    public int getCount() {
        // Zero until setEffectBitmaps runs, so the strip asks for no views before then.
        return effectBitmaps == null ? 0 : effectBitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return effectBitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // THUMB_SIZE is treated as dp here: at density 2 a cell is 192 px square.
        int size = Math.round(THUMB_SIZE * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(4, 4, 4, 4);
        // The 4 px padding leaves a band of background round the image, and that band is the
        // yellow frame on the selected cell.
        imageView.setBackgroundColor(position == selectedEffect ? Color.YELLOW : Color.TRANSPARENT);
        imageView.setImageBitmap(effectBitmaps.get(position));
        return imageView;
    }
}
