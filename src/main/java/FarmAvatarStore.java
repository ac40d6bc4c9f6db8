/*
 * Caches the farm's avatar pictures, sprite-region table and crop, item and event tables in record
 * storage, and decides at startup which parts must be fetched again from the server. applyState
 * loads the cached avatar levels and table versions, compares them with the values the server
 * sent, and sends one request for each stale or missing part, counting each request in
 * pendingLoads. The response handlers setBigImage, saveImageInfo and saveTreeInfo each decrement
 * that counter, parse and store their data, and send the farm-loaded notice once it reaches zero.
 * The parsed tables sit in static fields and are read through the lookup methods at the end.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FarmAvatarStore {
  /**
   * Number of avatars whose levels are cached; restoreFarmData fills it from the record and
   * applyState may lower or raise it to the server's count.
   */
  private static byte avatarCount;
  /**
   * Level of each cached avatar picture, indexed like bigImages; a value that differs from the
   * server's level makes applyState request that picture.
   */
  private static short[] itemLevels;
  private static int imageTableVersion;
  private static int treeTableVersion;
  /**
   * Sprite regions indexed by their tag, so unused tags leave null slots.
   */
  public static SpriteRegion[] imageInfos;
  public static TreeInfo[] treeInfos;
  /** The shop's seed rows (FarmScreen.openShop): the crop table itself. */
  public static TreeInfo[] shopEntries;
  public static Image[] bigImages;
  /**
   * Filled by parseTreeInfo and searched by getTreeType.
   */
  private static ItemRecord[] treeTypes;
  public static Vector items = new Vector();
  public static Vector events = new Vector();
  // Number of server responses still awaited; -1 while no load is running
  public static int pendingLoads = -1;

  /**
   * applyState sets the counter back to 0 when a new load starts.
   */
  public static void resetPendingLoads() {
    pendingLoads = -1;
  }

  public static void applyState(byte avatarCount, short[] itemLevels, int imageTableVersion, int treeTableVersion) {
    boolean match;
    ByteArrayInputStream viewStream;
    DataInputStream viewIn;
    try {
      byte[] viewData;
      // Reads treeTableVersion then imageTableVersion, the order saveTableVersions writes them. restoreFarmData below may
      // overwrite both.
      if ((viewData = MathUtil.loadRecord("avatarVSFarm")) != null) {
        viewStream = new ByteArrayInputStream(viewData);
        viewIn = new DataInputStream(viewStream);
        FarmAvatarStore.treeTableVersion = viewIn.readInt();
        FarmAvatarStore.imageTableVersion = viewIn.readInt();
      }
    } catch (IOException ex) { FrameLoader.deleteRecord("avatarVSFarm"); }

    // Starts the count at zero before any request is sent; every request below adds one.
    pendingLoads = 0;
    // Sized by the server's count, so every index requested below has a slot.
    bigImages = new Image[avatarCount];

    // On success, restoreFarmData replaces avatarCount, the two versions and itemLevels with the
    // cached values.
    if (!restoreFarmData()) {
      FarmAvatarStore.avatarCount = avatarCount;
      FarmAvatarStore.itemLevels = itemLevels;
      FarmAvatarStore.imageTableVersion = -1;
      FarmAvatarStore.treeTableVersion = -1;
      // With no cache, every avatar is requested. Because itemLevels is the server's own array
      // here, the comparison loop below finds no difference and adds no more requests.
      for (byte i = 0; i < avatarCount; i++) {
        PacketSender.getInstance().requestAvatarImage((short)i);
        pendingLoads++;
      }
    } else {
      // The server now gives fewer avatars than were cached: the cache keeps the first ones.
      if (FarmAvatarStore.avatarCount > avatarCount)
        FarmAvatarStore.avatarCount = avatarCount;
      if (FarmAvatarStore.avatarCount > 0) {
        for (byte i = 0; i < FarmAvatarStore.avatarCount; i++) {
          byte[] imgData = MathUtil.loadRecord(new StringBuffer("avatarImgBigFarm").append(i).toString());
          // A picture with no record (the load that saved the levels broke off before it came) is
          // marked level -1, so the comparison below requests it.
          if (imgData == null)
            FarmAvatarStore.itemLevels[i] = -1;
          else
            bigImages[i] = MathUtil.createImage(imgData);
        }
      }
    }

    // Request every avatar whose level changed since it was cached
    for (byte i = 0; i < FarmAvatarStore.avatarCount; i++)
      if (itemLevels[i] != FarmAvatarStore.itemLevels[i]) {
        PacketSender.getInstance().requestAvatarImage((short)i);
        pendingLoads++;
      }

    // Example: 2 cached avatars and 4 from the server. The first 2 are checked by level above,
    // their levels are copied into a 4-slot array, and avatars 2 and 3 are requested, adding 2 to
    // pendingLoads.
    if (avatarCount - FarmAvatarStore.avatarCount > 0) {
      short[] oldLevels = FarmAvatarStore.itemLevels;
      FarmAvatarStore.itemLevels = new short[itemLevels.length];
      for (int i = 0; i < oldLevels.length; i++)
        FarmAvatarStore.itemLevels[i] = oldLevels[i];

      for (int i = FarmAvatarStore.avatarCount; i < avatarCount; i++) {
        PacketSender.getInstance().requestAvatarImage((short)i);
        pendingLoads++;
      }
      // The cache now holds the new count, so the added pictures are not asked for again.
      FarmAvatarStore.avatarCount = avatarCount;
    }

    // imageTableVersion is compared with the given value to decide whether the image regions are fetched
    // again. The same holds for treeTableVersion and the tree tables below.
    match = restoreImageInfo();
    // restoreImageInfo returns false for a missing record or one that does not read whole.
    if (!match) {
      FarmAvatarStore.imageTableVersion = imageTableVersion;
      PacketSender.getInstance().requestImageInfo();
      pendingLoads++;
    } else {
      if (FarmAvatarStore.imageTableVersion != imageTableVersion) {
        FarmAvatarStore.imageTableVersion = imageTableVersion;
        PacketSender.getInstance().requestImageInfo();
        pendingLoads++;
      }
    }

    match = restoreTreeInfo();
    if (!match) {
      FarmAvatarStore.treeTableVersion = treeTableVersion;
      PacketSender.getInstance().requestTreeInfo();
      pendingLoads++;
    } else {
      if (FarmAvatarStore.treeTableVersion != treeTableVersion) {
        FarmAvatarStore.treeTableVersion = treeTableVersion;
        PacketSender.getInstance().requestTreeInfo();
        pendingLoads++;
      }
    }

    // When everything came from the cache and every version matched, nothing is awaited and the
    // farm is reported loaded at once.
    if (pendingLoads == 0)
      PacketSender.getInstance().sendFarmLoaded();

    MathUtil.flushRecords();
  }

  public static void setBigImage(short index, short level, byte[] data) {
    // Each response is counted before its index is checked, so one with an out-of-range index
    // still lets the counter reach zero.
    pendingLoads--;
    if (index < 0 || index >= itemLevels.length || index >= bigImages.length) {
      if (pendingLoads == 0)
        PacketSender.getInstance().sendFarmLoaded();
      return;
    }
    itemLevels[index] = level;
    bigImages[index] = MathUtil.createImage(data);

    try {
      // A failed save is ignored; the picture stays in memory for this session.
      MathUtil.saveRecord(new StringBuffer("avatarImgBigFarm").append(index).toString(), data);
    } catch (Exception ex) {}

    // The levels are saved after every picture, so a load that stops part way still keeps what
    // arrived.
    saveFarmData(avatarCount, itemLevels, imageTableVersion, treeTableVersion);
    if (pendingLoads == 0)
      PacketSender.getInstance().sendFarmLoaded();
  }

  /**
   * Stores the two current table versions in the record that applyState reads first.
   */
  public static void saveTableVersions() {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(byteOut);
    try {
      // The field order must match the read in applyState: treeTableVersion first, then imageTableVersion.
      out.writeInt(treeTableVersion);
      out.writeInt(imageTableVersion);

      MathUtil.saveRecord("avatarVSFarm", byteOut.toByteArray());
      out.close();
    } catch (Exception ex) { return; }
  }

  /**
   * Reads the tree table, the tree-type table, the second stat of every tree and then of every
   * type, the shop items, the placed events and the menu events, all in that fixed order. A record
   * that ends early throws an IOException, which restoreTreeInfo uses to drop the record.
   */
  private static void parseTreeInfo(byte[] data) throws IOException {
    ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
    DataInputStream in = new DataInputStream(byteIn);

    short treeCount = in.readShort();
    // A negative count is treated as corrupt data rather than read as a zero-length table.
    if (treeCount < 0) throw new IOException();
    treeInfos = new TreeInfo[treeCount];
    // The shop uses the same array, so both names see the same entries.
    shopEntries = treeInfos;
    for (int i = 0; i < treeCount; i++) {
      treeInfos[i] = new TreeInfo();
      treeInfos[i].id = in.readByte();
      treeInfos[i].name = in.readUTF();
      treeInfos[i].lowerName = treeInfos[i].name.toLowerCase();
      treeInfos[i].size = new byte[2];
      treeInfos[i].size[0] = in.readByte();
      treeInfos[i].size[1] = in.readByte();
      treeInfos[i].price = in.readShort();
      treeInfos[i].growHours = in.readShort();
      treeInfos[i].stats[0] = in.readShort();
      treeInfos[i].harvestTime = in.readShort();
      treeInfos[i].experience = in.readShort();
      treeInfos[i].stageValues = new short[8];
      for (int j = 0; j < treeInfos[i].stageValues.length; j++)
        treeInfos[i].stageValues[j] = in.readShort();
    }

    short typeCount = in.readShort();
    if (typeCount < 0) throw new IOException();
    treeTypes = new ItemRecord[typeCount];
    for (int i = 0; i < typeCount; i++) {
      treeTypes[i] = new ItemRecord();
      treeTypes[i].id = in.readByte();
      treeTypes[i].stats[0] = in.readShort();
    }

    // Second values of both tables follow after the main records
    for (int i = 0; i < treeCount; i++)
      treeInfos[i].stats[1] = in.readShort();

    for (int i = 0; i < typeCount; i++)
      treeTypes[i].stats[1] = in.readShort();

    short itemCount = in.readShort();
    items = new Vector();
    for (int i = 0; i < itemCount; i++) {
      FarmItem item;
      (item = new FarmItem()).id = in.readByte();
      item.name = in.readUTF();
      item.description = in.readUTF();
      item.prices[0] = in.readInt();
      item.prices[1] = in.readShort();
      item.level = in.readShort();
      item.timeLimit = in.readShort();
      for (int j = 0; j < 3; j++)
        item.frames[j] = in.readShort();

      item.category = in.readByte();
      for (int j = 0; j < 3; j++)
        for (int k = 0; k < 12; k++)
          item.frameMap[j][k] = in.readByte();

      item.kind = in.readByte();
      item.icon = in.readShort();
      item.frameId = in.readShort();
      item.cellWidth = in.readShort();
      items.addElement(item);
    }

    events = new Vector();
    // The counts are signed bytes, so a negative count skips its loop and adds no events.
    byte eventCount = in.readByte();
    for (int i = 0; i < eventCount; i++) {
      FarmEvent evt;
      (evt = new FarmEvent()).placed = true;
      evt.cost = in.readShort();
      evt.extraCost = in.readShort();
      evt.kind = in.readByte();
      evt.category = in.readByte();
      evt.label = in.readUTF();
      evt.id = in.readShort();
      evt.pictureTag = in.readShort();
      events.addElement(evt);
    }

    byte menuEventCount = in.readByte();
    // Menu events carry no kind or category bytes, unlike the placed events read above.
    for (int i = 0; i < menuEventCount; i++) {
      FarmEvent evt;
      (evt = new FarmEvent()).placed = false;
      evt.cost = in.readShort();
      evt.extraCost = in.readShort();
      evt.label = in.readUTF();
      evt.id = in.readShort();
      evt.pictureTag = in.readShort();
      events.addElement(evt);
    }
  }

  /**
   * The data is parsed before it is stored, so data that fails to parse throws and is never
   * written to the record; the counter has already been decremented by then.
   */
  public static void saveTreeInfo(byte[] data) throws IOException {
    pendingLoads--;
    parseTreeInfo(data);
    MathUtil.saveRecord("avatarTreeInfoFarm", data);
    if (pendingLoads == 0)
      PacketSender.getInstance().sendFarmLoaded();
  }

  /**
   * Returns false when the record is missing or fails to parse; a record that fails is deleted, so
   * the next start fetches the table again.
   */
  private static boolean restoreTreeInfo() {
    byte[] data;
    if ((data = MathUtil.loadRecord("avatarTreeInfoFarm")) == null) return false;
    try { parseTreeInfo(data); } catch (Exception ex) { FrameLoader.deleteRecord("avatarTreeInfoFarm"); return false; }
    return true;
  }

  private static void parseImageInfo(byte[] data) throws IOException {
    ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
    DataInputStream in = new DataInputStream(byteIn);
    short imgCount = in.readShort();
    Vector infos = new Vector();
    // Starting at 0 makes the array at least one slot long, even with no regions.
    short maxTag = 0;
    for (int i = 0; i < imgCount; i++) {
      SpriteRegion info;
      (info = new SpriteRegion()).tag = in.readShort();
      // A negative tag could not index the array below, so the whole record is rejected.
      if (info.tag < 0) throw new IOException();
      if (info.tag > maxTag) maxTag = info.tag;
      info.imageIndex = in.readShort();
      info.srcX = in.readByte();
      info.srcY = in.readByte();
      info.srcWidth = in.readByte();
      info.srcHeight = in.readByte();
      infos.addElement(info);
    }

    // Index the regions by their tag
    imageInfos = new SpriteRegion[maxTag + 1];
    for (int i = 0; i < imgCount; i++) {
      SpriteRegion info = (SpriteRegion)infos.elementAt(i);
      imageInfos[info.tag] = info;
    }
  }

  /**
   * Works like saveTreeInfo: it decrements the counter, parses, then stores, and reports the load
   * finished when no responses remain.
   */
  public static void saveImageInfo(byte[] data) throws IOException {
    pendingLoads--;
    parseImageInfo(data);
    MathUtil.saveRecord("avatarImgFarm", data);
    if (pendingLoads == 0)
      PacketSender.getInstance().sendFarmLoaded();
  }

  private static boolean restoreImageInfo() {
    byte[] data;
    if ((data = MathUtil.loadRecord("avatarImgFarm")) == null) return false;
    try { parseImageInfo(data); } catch (Exception ex) { FrameLoader.deleteRecord("avatarImgFarm"); return false; }
    return true;
  }

  /**
   * Field order is count, imageTableVersion, treeTableVersion, then one level per avatar. restoreFarmData reads in the
   * same order.
   */
  private static void saveFarmData(byte avatarCount, short[] itemLevels, int imageTableVersion, int treeTableVersion) {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(byteOut);
    try {
      out.writeByte(avatarCount);
      out.writeInt(imageTableVersion);
      out.writeInt(treeTableVersion);
      for (byte i = 0; i < avatarCount; i++)
        out.writeShort(itemLevels[i]);

      MathUtil.saveRecord("avatarDataFarm", byteOut.toByteArray());
      out.close();
    } catch (Exception ex) { return; }
  }

  /**
   * Returns false when there is no record or it cannot be read; a record that cannot be read is
   * deleted.
   */
  private static boolean restoreFarmData() {
    DataInputStream in;
    if ((in = FrameLoader.openRecord("avatarDataFarm")) == null) return false;
    try {
      avatarCount = in.readByte();
      imageTableVersion = in.readInt();
      treeTableVersion = in.readInt();
      itemLevels = new short[avatarCount];
      for (byte i = 0; i < avatarCount; i++)
        itemLevels[i] = in.readShort();

      in.close();
    } catch (IOException ex) { FrameLoader.deleteRecord("avatarDataFarm"); return false; }
    return true;
  }

  /**
   * Linear search by id; returns null when no type has that id.
   */
  public static ItemRecord getTreeType(int id) {
    for (int j = 0; j < treeTypes.length; j++)
      if (treeTypes[j].id == id) return treeTypes[j];
    return null;
  }

  /**
   * Linear search by id over the tree table; returns null when no entry matches.
   */
  public static TreeInfo getTreeInfo(int id) {
    for (int j = 0; j < treeInfos.length; j++)
      if (id == treeInfos[j].id) return treeInfos[j];
    return null;
  }

  /**
   * Returns the first shop item with this id, or null.
   */
  public static FarmItem getItem(int id) {
    int size = items.size();
    for (int j = 0; j < size; j++) {
      FarmItem item;
      if ((item = (FarmItem)items.elementAt(j)).id == id) return item;
    }
    return null;
  }

  /**
   * The index is used directly as an array position, not as an id.
   */
  public static TreeInfo getTreeInfoAt(int index) {
    return treeInfos[index];
  }

  public FarmAvatarStore() {}
}
