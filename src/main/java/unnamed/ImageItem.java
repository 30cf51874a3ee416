/*
 * A mutable pair of a path and a selection flag; the flag starts false and changes only through
 * setSelected.
 */
package unnamed;

/**
 * A media file's path and whether it is ticked in the new-album picker.
 */
public class ImageItem {
    private String path;
    private boolean selected;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
