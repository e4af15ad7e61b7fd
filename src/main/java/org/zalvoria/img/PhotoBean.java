/*
 * Holds a photo path and its checked flag; equality and hash come from the path only, so the flag
 * never affects list or set lookups, and the path must not be null.
 */
package org.zalvoria.img;

/**
 * 一张照片：路径和是否选中。路径相同即为同一张照片
 */
public class PhotoBean {

    private final String path;
    private boolean check;

    public PhotoBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoBean && path.equals(((PhotoBean) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
