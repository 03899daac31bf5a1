/*
 * Loads battle maps and manages the land pieces in them. readMapFiles fills mapFiles from a
 * stream. loadMap parses the chosen entry into Hole pieces in the shared maps list, using images
 * from imageCache or requesting them through ActionManager. onLandImageReady attaches each
 * arriving image, counts completions, and refreshes the screen once every requested image has
 * arrived. hitRegions applies a blast: it digs the overlapping pieces, builds tinted debris
 * images, and flags the affected players and time bombs. The lists and map size are static, but
 * landTotal and landLoaded belong to the instance, so the same instance must receive both loadMap
 * and the image callbacks.
 */
package tab_5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.Canvas;
import tab_5.coreLG.MyMidlet;

public final class MapManager {

    /**
     * Map size from the loaded map's header. Camera clamps to these values.
     */
    public static int mapWidth;
    public static int mapHeight;

    /**
     * The loaded map's Holes in stream order, with each hole's id set to its position.
     */
    public static ItemList maps = new ItemList("maps");
    public static ItemList mapFiles = new ItemList("mapFiles");

    public static boolean mapNameLoaded;

    private int mapId;
    private Hole currentRegion;

    public static int landCount;
    /**
     * landTotal is the number of distinct uncached land ids that loadMap requested, and landLoaded
     * is the number of image callbacks since.
     */
    private int landTotal = 0;
    private int landLoaded = 0;

    /**
     * Recent land images by id. onLandImageReady trims this to the newest 30, or 5 when
     * Background.skipDraw is set.
     */
    public static ItemList imageCache = new ItemList("mapImage");
    public static ItemList holeInfo = new ItemList("vHole Info");
    /**
     * Ids that isSolidLand matches. The Hole constructor receives the negated result.
     */
    public static short[] landIds;

    // ---------------------------------------
    // RGB colors per hole type
    // ---------------------------------------
    private static int[] landColors = new int[116];

    static {
        // hitRegions reads this table at holeType - 1, and an entry of 0x000000 produces no debris
        // image for that type.
        landColors[0] = 0xb5924a;
        landColors[1] = 0xb5924a;
        landColors[2] = 0xb5924a;
        landColors[3] = 0x4a924a;
        landColors[4] = 0x4a924a;
        landColors[5] = 0xb9b76c;
        landColors[6] = 0x92dbff;
        landColors[7] = 0x92dbff;
        landColors[8] = 0xd6cc84;
        landColors[9] = 0xd6cc84;
        landColors[10] = 0xd6cc84;
        landColors[11] = 0xd6cc84;
        landColors[12] = 0xd6cc84;
        landColors[13] = 0xd6cc84;
        landColors[14] = 0x6c6970;
        landColors[15] = 0xd9fb4f;
        landColors[16] = 0xab9349;
        landColors[17] = 0xbfbfbf;
        landColors[18] = 0xdbb649;
        landColors[19] = 0xdbb649;
        landColors[20] = 0x898abe;
        landColors[21] = 0x898abe;
        landColors[22] = 0x898abe;
        landColors[23] = 0x2d3fa1;
        landColors[24] = 0x2d3fa1;
        landColors[25] = 0x2d3fa1;
        landColors[26] = 0x2d3fa1;
        landColors[27] = 0x206108;
        landColors[28] = 0x206108;
        landColors[29] = 0x206108;
        landColors[30] = 0x923300;
        landColors[31] = 0x923300;
        landColors[32] = 0x923300;
        landColors[33] = 0x000000;
        landColors[34] = 0x000000;
        landColors[35] = 0x000000;
        landColors[36] = 0xd88f04;
        landColors[37] = 0xb1b0af;
        landColors[38] = 0x5e657a;
        landColors[39] = 0x5e657a;
        landColors[40] = 0x5e657a;
        landColors[41] = 0x5e657a;
        landColors[42] = 0x5e657a;
        landColors[43] = 0x5e657a;
        landColors[44] = 0x5e657a;
        landColors[45] = 0x5e657a;
        landColors[46] = 0x00c3ff;
        landColors[47] = 0x00c3ff;
        landColors[48] = 0x00c3ff;
        landColors[49] = 0x00c3ff;
        landColors[50] = 0x00c3ff;
        landColors[51] = 0x00c3ff;
        landColors[52] = 0x00c3ff;
        landColors[53] = 0xFFFFFF;
        landColors[54] = 0x945952;
        landColors[55] = 0x945952;
        landColors[56] = 0x945952;
        landColors[57] = 0x945952;
        landColors[58] = 0x945952;
        landColors[59] = 0x945952;
        landColors[60] = 0x945952;
        landColors[61] = 0x945952;
        landColors[62] = 0x945952;
        landColors[63] = 0x666666;
        landColors[64] = 0x666666;
        landColors[65] = 0x666666;
        landColors[66] = 0x666666;
        landColors[67] = 0x666666;
        landColors[68] = 0x000000;
        landColors[69] = 0xC085A2;
        landColors[70] = 0xC085A2;
        landColors[71] = 0xC085A2;
        landColors[72] = 0xC085A2;
        landColors[73] = 0xC085A2;
        landColors[74] = 0xC085A2;
        landColors[75] = 0xC085A2;
        landColors[76] = 0x5e657a;
        landColors[77] = 0x5e657a;
        landColors[78] = 0x5e657a;
        landColors[79] = 0xffc64f;
        landColors[80] = 0x5d4538;
        landColors[81] = 0x5d4538;
        landColors[82] = 0x5d4538;
        landColors[83] = 0x5d4538;
        landColors[84] = 0x5d4538;
        landColors[85] = 0x000000;
        landColors[86] = 0x000000;
        landColors[87] = 0x000000;
        landColors[88] = 0x000000;
        landColors[89] = 0x000000;
        landColors[90] = 0xFFFFFF;
        landColors[91] = 0xFFFFFF;
        landColors[92] = 0xb5b4c4;
        landColors[93] = 0xb5b4c4;
        landColors[94] = 0xb5b4c4;
        landColors[95] = 0xb5b4c4;
        landColors[96] = 0x563434;
        landColors[97] = 0x696969;
        landColors[98] = 0x696969;
        landColors[99] = 0x965c5d;
        landColors[100] = 0x965c5d;
        landColors[101] = 0x965c5d;
        landColors[102] = 0x34563A;
        landColors[103] = 0xcde7f3;
        landColors[104] = 0xcde7f3;
        landColors[105] = 0xcde7f3;
        landColors[106] = 0xcde7f3;
        landColors[107] = 0xcde7f3;
        landColors[108] = 0xcde7f3;
        landColors[109] = 0xcde7f3;
        landColors[110] = 0xcde7f3;
        landColors[111] = 0xcde7f3;
        landColors[112] = 0x8080ff;
        landColors[113] = 0xff808f;
        landColors[114] = 0xff808f;
        landColors[115] = 0x8080ff;
    }

    /**
     * Base debris images that hitRegions tints: rockImage1 feeds Effect2.imageList and rockImage2
     * feeds imageListF.
     */
    private static Image rockImage1 = Canvas.loadImage("/eff/rock1.png");
    private static Image rockImage2 = Canvas.loadImage("/eff/rock2.png");

    // -------------------------------------------------------
    // Load map by ID
    // -------------------------------------------------------
    public final void loadMap(int mapId) {
        mapNameLoaded = false;

        byte[] data = null;
        this.mapId = mapId;
        ItemList ss = mapFiles;
        MathUtil.init();
        new StringBuffer("map file size= ").append(mapFiles.size());
        MathUtil.init();

        // The loop has no break, so when several entries share the id, the data of the last one is
        // used.
        for (int i = 0; i < mapFiles.size(); i++) {
            MapEntry rs = (MapEntry) mapFiles.elementAt(i);
            if (rs.id == mapId) {
                data = rs.data;
            }
        }

        // Any exception while parsing, including one from having no matching entry, ends the load
        // silently. Holes already added are kept and the background is not loaded.
        try {
            DataInputStream dn = new DataInputStream(new ByteArrayInputStream(data));
            MathUtil.init();
            landTotal = 0;
            landLoaded = 0;
            // Layout: short width, short height, unsigned byte land count, then for each land an
            // unsigned byte id and two shorts.
            mapWidth = dn.readShort();
            mapHeight = dn.readShort();
            // The fog line sits 160 above the map bottom, so a height of 800 puts it at 640.
            Background.fogY = mapHeight - 160;
            new StringBuffer("2 map w= ").append(mapWidth).append(" mapHeight=").append(mapHeight);
            MathUtil.init();

            int length = dn.readUnsignedByte();
            new StringBuffer("nLand= ").append(length);
            MathUtil.init();
            int[] mapIDs = new int[length];
            NamedTable dcl_table = new NamedTable("hash map");

            for (int i = 0; i < length; i++) {
                mapIDs[i] = dn.readUnsignedByte();
                new StringBuffer("land id= ").append(mapIDs[i]);
                MathUtil.init();

                // Lands with a cached image get it now. The others get null and wait for
                // onLandImageReady.
                if (hasCachedImage(mapIDs[i])) {
                    // Java evaluates arguments left to right, so the first short read becomes the
                    // second argument.
                    Hole m = new Hole(
                            mapIDs[i],
                            dn.readShort(),
                            dn.readShort(),
                            cachedImage(mapIDs[i]),
                            !isSolidLand(mapIDs[i]));
                    m.id = i;
                    maps.addElement(m);
                } else {
                    Hole m = new Hole(mapIDs[i],
                            dn.readShort(),
                            dn.readShort(),
                            null,
                            !isSolidLand(mapIDs[i]));
                    m.id = i;
                    maps.addElement(m);
                    // dcl_table removes duplicate requests within this load: lands 3, 5 and 3, all
                    // uncached, send two requests and give landTotal 2.
                    if (!dcl_table.containsKey(new StringBuffer(String.valueOf(mapIDs[i])).toString())) {
                        // request the land image
                        ActionManager.getInstance().requestImage((short) mapIDs[i]);
                    }
                    dcl_table.putEntry(new StringBuffer(String.valueOf(mapIDs[i])).toString(), new ImageEntry(null, mapIDs[i]));
                }
            }

            // onLandImageReady must see this many callbacks before it completes the load.
            this.landTotal = dcl_table.size();
            dcl_table.clear();
            // The background comes from the bgId of the map entry with this id.
            Background.loadBackground(findMapFile(this.mapId).bgId);

        } catch (Exception e) {
        }
    }

    // -------------------------------------------------------
    // Find map file by index / ID
    // -------------------------------------------------------
    public static MapEntry findMapFileByIndex(int index) {
        // Returns the entry at position index, or null when index is negative or past the end.
        for (int i = 0; i < mapFiles.size(); i++) {
            MapEntry mapFileRs = (MapEntry) mapFiles.elementAt(i);
            if (i == index) {
                return mapFileRs;
            }
        }
        return null;
    }

    /**
     * Returns the first entry with a matching id, or null if there is none. loadMap, by contrast,
     * keeps the last match.
     */
    public static MapEntry findMapFile(int mapId) {
        for (int i = 0; i < mapFiles.size(); i++) {
            MapEntry mapFileRs = (MapEntry) mapFiles.elementAt(i);
            if (mapFileRs.id == mapId) {
                return mapFileRs;
            }
        }
        return null;
    }

    private static boolean isSolidLand(int id) {
        // This is a linear scan, and landIds must be assigned before loadMap runs because its
        // length is read here.
        for (int i = 0; i < MapManager.landIds.length; i++) {
            if (id == MapManager.landIds[i]) {
                return true;
            }
        }
        return false;
    }

    // -------------------------------------------------------
    // Called when a land image has been loaded
    // -------------------------------------------------------
    public final void onLandImageReady(int imageId, Image image) {
        // Every hole of this land type gets the image, so repeated land ids share one request.
        for (int i = 0; i < maps.size(); i++) {
            Hole hole = (Hole) maps.elementAt(i);
            if (hole.holeType == imageId) {
                hole.setImage(image);
            }
        }

        System.gc();
        // Every callback is counted, so completion is reached when exactly landTotal callbacks
        // have arrived.
        landLoaded++;

        if (landLoaded == landTotal) {
            // In game mode 5 this branch only clears pending actions and skips the screen refresh
            // below.
            if (RoomInfoScreen.gameMode == 5) {
                ActionManager.getInstance().clearPending();
            }
            new StringBuffer("CURR SCR= ").append(RoomInfoScreen.gameMode);
            MathUtil.init();
            // The screen refreshes only while the MIDlet runs and the player is not leaving to a
            // game. The pending screen's onEnter runs only if it differs from the current screen.
            if (MyMidlet.running && !MainMenu.leaveToGame && RoomInfoScreen.gameMode != 5) {
                Canvas.refreshScreen();
                MessageBox.reset();
                if (Canvas.screen != Canvas.pendingScreen) {
                    Canvas.pendingScreen.onEnter();
                }
            }
        }

        // The new image is added at the end. It is cached whether or not completion ran.
        imageCache.addElement(new ImageEntry(image, imageId));

        // Oldest entries are removed from the front. With a cap of 30 and 31 entries, index 0 is
        // removed once.
        int cacheCheck = Background.skipDraw ? 5 : 30;

        if (imageCache.size() >= cacheCheck) {
            while (imageCache.size() > cacheCheck) {
                imageCache.removeElementAt(0);
            }
        }

        new StringBuffer("Image map size= ").append(imageCache.size());
        MathUtil.init();
    }

    // -------------------------------------------------------
    // Check if a hole type has a cached image
    // -------------------------------------------------------
    private static boolean hasCachedImage(int id) {
        for (int i = 0; i < imageCache.size(); i++) {
            ImageEntry imageRs = (ImageEntry) imageCache.elementAt(i);
            if (imageRs.id == id) {
                return true;
            }
        }
        return false;
    }

    private static Image cachedImage(int id) {
        for (int i = 0; i < imageCache.size(); i++) {
            ImageEntry imageRs = (ImageEntry) imageCache.elementAt(i);
            if (imageRs.id == id) {
                return imageRs.image;
            }
        }
        return null;
    }

    /**
     * Returns true only if a hole of this type exists and its holeImages is not null.
     */
    public static boolean hasRegion(int landId) {
        for (int i = 0; i < maps.size(); i++) {
            Hole m = (Hole) maps.elementAt(i);
            if (m.holeImages != null && m.holeType == landId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first matching hole's holeImages, which may itself be null, or null when no hole
     * has the type.
     */
    public static int[] regionColors(int landId) {
        for (int i = 0; i < maps.size(); i++) {
            Hole m = (Hole) maps.elementAt(i);
            if (m.holeType == landId) {
                return m.holeImages;
            }
        }
        return null;
    }

    public static void addRegion(Hole region) {
        // The region is added after the loaded holes, with no check for duplicates.
        maps.addElement(region);
    }

    /**
     * Tests the bounding box first, then checks the pixel at local coordinates with
     * MathUtil.hasHighBits, and returns true on the first match. A point at (110, 60) in a hole at
     * (100, 50) checks pixel (10, 10). currentRegion is left pointing at the last hole examined.
     */
    public final boolean collidesWithRegion(int x, int y) {
        for (int i = 0; i < maps.size(); i++) {
            this.currentRegion = (Hole) maps.elementAt(i);
            if (MathUtil.inRect(x, y, this.currentRegion.x, this.currentRegion.y,
                    this.currentRegion.width, this.currentRegion.height)) {
                int px = x - this.currentRegion.x;
                int py = y - this.currentRegion.y;
                if (MathUtil.hasHighBits(this.currentRegion.pixelAt(px, py))) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void hitRegions(int x, int y, byte size) {
        new StringBuffer("x= ").append(x).append(" y=").append(y);
        MathUtil.init();
        // The blast is a sizeX by sizeY box centered on (x, y). A 40x30 blast at (100, 50) covers
        // (80, 35) to (120, 65).
        int sizeX = Hole.widthOf(size);
        int sizeY = Hole.heightOf(size);
        Hole.zeroA();
        Hole.zeroB();

        // The debris image lists are rebuilt for each hit.
        Effect2.imageList.removeAllElements();
        Effect2.imageListF.removeAllElements();

        for (int n = 0; n < maps.size(); n++) {
            this.currentRegion = (Hole) maps.elementAt(n);
            // Only holes with fromPixels are dug.
            if (this.currentRegion.fromPixels) {
                int rx = x - sizeX / 2;
                int ry = y - sizeY / 2;
                // The blast box is tested against each hole's bounding rectangle, and each
                // overlapping hole gets debris images and is dug.
                if (MathUtil.rectsOverlap(rx, ry, sizeX, sizeY,
                        this.currentRegion.x, this.currentRegion.y,
                        this.currentRegion.width, this.currentRegion.height)) {
                    // Tint rock images with land color
                    if (this.currentRegion.holeType <= landColors.length - 1
                            && !Effect2.containsImageId(this.currentRegion.holeType)
                            && landColors[this.currentRegion.holeType - 1] != 0
                            && !Background.skipDraw) {
                        // Each land type gets at most one tinted image per list, using the color
                        // at landColors[holeType - 1] with factor 0.6. Types past the table, black
                        // entries, and Background.skipDraw add nothing.
                        Effect2.imageList.addElement(new ImageSlot(
                                this.currentRegion.holeType,
                                Graphics2.tintImage(rockImage1, 0.6f,
                                        landColors[this.currentRegion.holeType - 1])));
                    }
                    if (this.currentRegion.holeType <= landColors.length - 1
                            && !Effect2.containsImageIdF(this.currentRegion.holeType)
                            && landColors[this.currentRegion.holeType - 1] != 0
                            && !Background.skipDraw) {
                        Effect2.imageListF.addElement(new ImageSlot(
                                this.currentRegion.holeType,
                                Graphics2.tintImage(rockImage2, 0.6f,
                                        landColors[this.currentRegion.holeType - 1])));
                    }
                    ((Hole) maps.elementAt(n)).dig(x, y, size);
                }
            }
        }

        // Regions containing the hit point itself
        for (int n = 0; n < maps.size(); n++) {
            // This uses a zero-size rectangle at the hit point, and Hole.onHitPoint runs once for
            // each fromPixels hole whose box contains that point.
            this.currentRegion = (Hole) maps.elementAt(n);
            if (this.currentRegion.fromPixels
                    && MathUtil.rectsOverlap(x, y, 0, 0,
                            this.currentRegion.x, this.currentRegion.y,
                            this.currentRegion.width, this.currentRegion.height)) {
                maps.elementAt(n);
                Hole.onHitPoint();
            }
        }

        // Apply hit effects to players
        for (int i = 0; i < PlayerManager.players.length; i++) {
            // Null player slots are skipped.
            if (PlayerManager.players[i] == null) {
                continue;
            }
            // A player whose position is inside the blast box gets onHit only when stateCode is
            // not 5 and stateTimer is not 30. Every such player, though, has canMove cleared and
            // hitFlag and dirtyFlag set.
            if (MathUtil.inRect(PlayerManager.players[i].x, PlayerManager.players[i].y,
                    x - sizeX / 2, y - sizeY / 2, sizeX, sizeY)) {
                if (PlayerManager.players[i].stateCode != 5
                        && PlayerManager.players[i].stateTimer != 30) {
                    PlayerManager.players[i].onHit();
                }
                PlayerManager.players[i].canMove = false;
                PlayerManager.players[i].hitFlag = true;
                PlayerManager.players[i].dirtyFlag = true;
            }
        }

        // Mark pending effects as triggered
        for (int i = 0; i < BattleScreen.timeBombs.size(); i++) {
            // Any hit marks every untriggered time bomb as triggered, whatever its distance.
            Effect e = (Effect) BattleScreen.timeBombs.elementAt(i);
            if (e != null && !e.triggered) {
                e.triggered = true;
            }
        }
    }

    public static void updateRegions() {
        // Calls refresh on each non-null hole.
        for (int i = 0; i < maps.size(); i++) {
            if ((Hole) maps.elementAt(i) != null) {
                ((Hole) maps.elementAt(i)).refresh();
            }
        }
    }

    public static void drawRegions(Graphics2 g) {
        // hideLand turns off all land drawing.
        if (BattleScreen.hideLand) {
            return;
        }
        for (int i = 0; i < maps.size(); i++) {
            if ((Hole) maps.elementAt(i) != null) {
                ((Hole) maps.elementAt(i)).draw(g);
            }
        }
    }

    // -------------------------------------------------------
    // Read all map files from stream
    // -------------------------------------------------------
    public static void readMapFiles(DataInputStream d) {
        // Layout: unsigned byte count, then for each entry a byte id, short length, raw bytes, UTF
        // name, short pixelOffset and byte bgId.
        try {
            landCount = d.readUnsignedByte();
            new StringBuffer("num = ").append(landCount);
            MathUtil.init();
            // Entries from earlier reads are replaced.
            mapFiles.removeAllElements();

            for (int i = 0; i < landCount; i++) {
                byte id = d.readByte();
                short dataLen = d.readShort();
                // A negative length stops reading through the catch below. Entries read before it
                // stay in mapFiles, and landCount keeps the header count.
                if (dataLen < 0) {
                    throw new IOException("map data length " + dataLen);
                }
                // Because the length is a short, each map's data is at most 32767 bytes.
                byte data[] = new byte[dataLen];
                d.readFully(data, 0, dataLen);
                String name = d.readUTF();
                short pixelOffset = d.readShort();
                byte bgId = d.readByte();
                MapEntry mi = new MapEntry(data, id, name, pixelOffset, bgId);
                mapFiles.addElement(mi);
            }

            MathUtil.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
