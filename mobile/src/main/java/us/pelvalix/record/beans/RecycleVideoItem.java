/*
 * Describes one entry of the recordings list, a video or a screenshot, with its path, display
 * name, thumbnail bitmap and size text. The constructor sets all five, and the getters only read
 * them back.
 */
package us.pelvalix.record.beans;

import android.graphics.Bitmap;

/**
 * One recording in the list: a video or a screenshot.
 */
public class RecycleVideoItem {
    public enum FileType { VIDEO, IMAGE }

    private FileType type;
    private String path;
    private String name;
    private Bitmap preview;
    /**
     * Kept as text ready for display rather than as a byte count.
     */
    private String size;

    public RecycleVideoItem(FileType type, String path, String name, Bitmap preview, String size) {
        this.type = type;
        this.path = path;
        this.name = name;
        this.preview = preview;
        this.size = size;
    }

    public FileType getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public Bitmap getPreview() {
        return preview;
    }

    public String getSize() {
        return size;
    }
}
