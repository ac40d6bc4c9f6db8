/**
 * 地图位置
 *
 */
public final class TilePosition {
    /** 位置x */
    public short column;
    /** 位置y */
    public short row;
}
