/*
 * Holds the fixed data for one sector menu entry: a normal and a selected drawable resource id,
 * plus left and top offsets and a size in dp that the menu converts to pixels for the entry's
 * image.
 */
package com.zallerex.sectormenu;

/**
 * 扇形菜单项
 */
public class MenuItem {
    private int nicon; // 普通图标
    private int sicon; // 选中图标
    private int x; // 左边距(dp)
    private int y; // 上边距(dp)
    private int width; // 宽(dp)
    private int height; // 高(dp)

    /**
     * Values are stored as given, with no range checks, so zero or negative sizes pass straight
     * through.
     */
    public MenuItem(int nicon, int sicon, int x, int y, int width, int height) {
        this.nicon = nicon;
        this.sicon = sicon;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getNicon() {
        return nicon;
    }

    public int getSicon() {
        return sicon;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
