/*
 * Counts the photos added to one album and keeps the first path added as the cover; add is
 * package-private, so only the img package fills it.
 */
package org.zalvoria.img;

/**
 * 相册目录：名称、封面（最新的一张）和照片数
 */
public class PhotoDirectory {

    private final String name;
    private String coverPath;
    private int count;

    public PhotoDirectory(String name) {
        this.name = name;
    }

    /**
     * 照片按时间从新到旧加入，第一张作为封面
     */
    void add(String path) {
        if (coverPath == null) {
            coverPath = path;
        }
        count++;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getCount() {
        return count;
    }
}
