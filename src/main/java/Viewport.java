/**
 * Scroll state for a grid of cells seen through a fixed window. setup fixes the grid at
 * mapWidth/cellWidth columns by mapHeight/cellHeight rows and resets the target and the four
 * static scroll values. It also bounds both scroll ranges at the content size minus the window,
 * never below zero. setTarget centres the scroll on the target's cell, counting cells down each
 * column first, and clamps it. The locked values change only for targets in the first column (or
 * past the last) and in the first row. layout and setBounds forward to setup. The static scroll
 * values are shared by all instances.
 */
public final class Viewport {

    public int mapX;
    public int mapY;
    public int maxScroll;
    int mapHeight;
    public int tileWidth;
    public int tileHeight;
    int tilesY;
    int tilesX;
    int cellHeight;
    int cellWidth;
    int viewY;
    public int viewX;
    int extent;
    public int pageCount;
    public int pageSize;
    public int maxScrollY;
    public static int lockedScrollX;
    public static int scrollX;
    public static int lockedScrollY;
    public static int scrollY;
    int targetIndex;
    public boolean active = false;
    long animStartMillis;
    long stamp = 0L;
    boolean touched;
    int marginX = 0;
    int marginY = 0;
    public int offsetX;
    public int offsetY;
    int anchorX;
    int anchorY;
    public boolean locked = false;
    boolean changed = false;
    long lastChangeMillis = 0L;

    public final void setup(int viewY, int viewX, int cellHeight, int cellWidth, int mapHeight, int mapWidth, int tileHeight, int tileWidth, int extent) {
        this.viewY = viewY;
        this.viewX = viewX;
        this.tilesX = mapWidth / cellWidth;
        this.tilesY = mapHeight / cellHeight;
        this.extent = extent;
        this.cellHeight = cellHeight;
        this.cellWidth = cellWidth;
        this.mapHeight = mapHeight;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.targetIndex = 0;
        scrollX = 0;
        lockedScrollX = 0;
        this.maxScroll = mapWidth - this.tileWidth;

        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        scrollY = 0;
        lockedScrollY = 0;
        this.maxScrollY = mapHeight - this.tileHeight;
        if (this.maxScrollY < 0) {
            this.maxScrollY = 0;
        }
        this.active = true;
        this.stamp = 0L;
    }

    public final void setTarget(int index) {
        this.targetIndex = index;
        clampScroll();
    }

    final void clampScroll() {
        scrollX = (this.targetIndex / this.tilesY * this.cellWidth - this.tileWidth / 2) + this.cellWidth / 2;
        if (scrollX < 0) {
            scrollX = 0;
        }
        if (scrollX > this.maxScroll) {
            scrollX = this.maxScroll;
        }
        if ((this.targetIndex / this.tilesY > this.tilesX - 1) || (this.targetIndex / this.tilesY == 0)) {
            lockedScrollX = scrollX;
        }
        scrollY = (this.targetIndex % this.tilesY * this.cellHeight - this.tileHeight / 2) + this.cellHeight / 2;
        if (scrollY < 0) {
            scrollY = 0;
        }
        if (scrollY > this.maxScrollY) {
            scrollY = this.maxScrollY;
        }
        if ((this.targetIndex % this.tilesY > this.tilesY - 1) || (this.targetIndex % this.tilesY == 0)) {
            lockedScrollY = scrollY;
        }
    }

    /** The world's name for setup (RegionScreen's cell picker). */
    public final void layout(int viewY, int viewX, int cellHeight, int cellWidth, int mapHeight, int mapWidth, int tileHeight, int tileWidth, int extent) {
        setup(viewY, viewX, cellHeight, cellWidth, mapHeight, mapWidth, tileHeight, tileWidth, extent);
    }

    /** setup under the name the shop list (MenuScreen) and the table list (TableGridScreen) call. */
    public final void setBounds(int viewY, int viewX, int cellHeight, int cellWidth, int mapHeight, int mapWidth, int tileHeight, int tileWidth, int extent) {
        setup(viewY, viewX, cellHeight, cellWidth, mapHeight, mapWidth, tileHeight, tileWidth, extent);
    }
}
