/*
 * Turns server map data into land sprites and keeps them for drawing, collision and terrain
 * damage. readMapFiles fills mapFiles with raw records. loadMap later parses one record into
 * HoleSprite entries in maps, reuses images from imageCache and requests each missing land id from
 * GameClient once. Each arriving image goes through cacheImage, which fills the matching sprites.
 * When the count of received lands reaches the count requested, cacheImage refreshes the canvas
 * and activates the waiting scene. collidesAt, onTap, updateLands and drawLands all work on the
 * same static maps list.
 */
package tab_4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCanvas;
import tab_4.coreLG.MyMidlet;

public final class MapManager {
    public static int mapWidth;
    public static int mapHeight;
    /**
     * Land sprites of the loaded map, searched by type and by position in the methods below.
     */
    public static ItemList maps;
    public static ItemList mapFiles;
    public static boolean mapLoading;
    private int currentMapId;
    /**
     * Scratch reference reused by collidesAt and onTap while they scan maps.
     */
    private HoleSprite currentLand;
    /**
     * Number of map records read by the last readMapFiles call.
     */
    public static int landCount;
    /**
     * Distinct land ids requested by the current loadMap; cacheImage compares landsLoaded against
     * this.
     */
    private int landTotal = 0;
    private int landsLoaded = 0;
    /**
     * Land images kept across map loads, oldest first; cacheImage trims it from the front.
     */
    public static ItemList imageCache;
    public static ItemList holeInfo;
    /**
     * Land ids for which loadMap passes false as the last HoleSprite argument. It must be assigned
     * before loadMap runs, since isSpecialLand reads its length.
     */
    public static short[] specialLands;
    // Debris tint colour per land type, indexed by type - 1
    private static int[] landColors;
    private static Image rockImage1;
    private static Image rockImage2;

    static {
        MapManager.maps = new ItemList("maps");
        MapManager.mapFiles = new ItemList("mapFiles");
        MapManager.imageCache = new ItemList("mapImage");
        MapManager.holeInfo = new ItemList("vHole Info");
        final int[] landColors2 = new int[116];
        landColors2[0] = 11899466;
        landColors2[1] = 11899466;
        landColors2[2] = 11899466;
        landColors2[3] = 4887114;
        landColors2[4] = 4887114;
        landColors2[5] = 12171116;
        landColors2[6] = 9624575;
        landColors2[7] = 9624575;
        landColors2[8] = 14077060;
        landColors2[9] = 14077060;
        landColors2[10] = 14077060;
        landColors2[11] = 14077060;
        landColors2[12] = 14077060;
        landColors2[13] = 14077060;
        landColors2[14] = 7104880;
        landColors2[15] = 14285647;
        landColors2[16] = 11244361;
        landColors2[17] = 12566463;
        landColors2[18] = 14399049;
        landColors2[19] = 14399049;
        landColors2[20] = 9013950;
        landColors2[21] = 9013950;
        landColors2[22] = 9013950;
        landColors2[23] = 2965409;
        landColors2[24] = 2965409;
        landColors2[25] = 2965409;
        landColors2[26] = 2965409;
        landColors2[27] = 2121992;
        landColors2[28] = 2121992;
        landColors2[29] = 2121992;
        landColors2[30] = 9581312;
        landColors2[31] = 9581312;
        landColors2[32] = 9581312;
        landColors2[36] = 14192388;
        landColors2[37] = 11645103;
        landColors2[38] = 6186362;
        landColors2[39] = 6186362;
        landColors2[40] = 6186362;
        landColors2[41] = 6186362;
        landColors2[42] = 6186362;
        landColors2[43] = 6186362;
        landColors2[44] = 6186362;
        landColors2[45] = 6186362;
        landColors2[46] = 50175;
        landColors2[47] = 50175;
        landColors2[48] = 50175;
        landColors2[49] = 50175;
        landColors2[50] = 50175;
        landColors2[51] = 50175;
        landColors2[52] = 50175;
        landColors2[53] = 16777215;
        landColors2[54] = 9722194;
        landColors2[55] = 9722194;
        landColors2[56] = 9722194;
        landColors2[57] = 9722194;
        landColors2[58] = 9722194;
        landColors2[59] = 9722194;
        landColors2[60] = 9722194;
        landColors2[61] = 9722194;
        landColors2[62] = 9722194;
        landColors2[63] = 6710886;
        landColors2[64] = 6710886;
        landColors2[65] = 6710886;
        landColors2[66] = 6710886;
        landColors2[67] = 6710886;
        landColors2[69] = 12617122;
        landColors2[70] = 12617122;
        landColors2[71] = 12617122;
        landColors2[72] = 12617122;
        landColors2[73] = 12617122;
        landColors2[74] = 12617122;
        landColors2[75] = 12617122;
        landColors2[76] = 6186362;
        landColors2[77] = 6186362;
        landColors2[78] = 6186362;
        landColors2[79] = 16762447;
        landColors2[80] = 6112568;
        landColors2[81] = 6112568;
        landColors2[82] = 6112568;
        landColors2[83] = 6112568;
        landColors2[84] = 6112568;
        landColors2[90] = 16777215;
        landColors2[91] = 16777215;
        landColors2[92] = 11908292;
        landColors2[93] = 11908292;
        landColors2[94] = 11908292;
        landColors2[95] = 11908292;
        landColors2[96] = 5649460;
        landColors2[97] = 6908265;
        landColors2[98] = 6908265;
        landColors2[99] = 9854045;
        landColors2[100] = 9854045;
        landColors2[101] = 9854045;
        landColors2[102] = 3429946;
        landColors2[103] = 13494259;
        landColors2[104] = 13494259;
        landColors2[105] = 13494259;
        landColors2[106] = 13494259;
        landColors2[107] = 13494259;
        landColors2[108] = 13494259;
        landColors2[109] = 13494259;
        landColors2[110] = 13494259;
        landColors2[111] = 13494259;
        landColors2[112] = 8421631;
        landColors2[113] = 16744591;
        landColors2[114] = 16744591;
        landColors2[115] = 8421631;
        MapManager.landColors = landColors2;
        // Base debris images that onTap tints per land type.
        MapManager.rockImage1 = GameCanvas.loadImage("/eff/rock1.png");
        MapManager.rockImage2 = GameCanvas.loadImage("/eff/rock2.png");
    }

    /**
     * Reads the record's bytes in this order: map width and height as shorts, a land count as an
     * unsigned byte, then for each land an unsigned-byte id and two shorts handed to HoleSprite.
     * The search keeps the last record whose id matches. If none matches, data stays null,
     * creating the stream throws, and the empty catch ends the load with no lands added.
     */
    public final void loadMap(final int mapId) {
        MapManager.mapLoading = false;
        this.currentMapId = mapId;
        final int id = mapId;
        final MapManager self = this;
        final int id2 = id;
        final ItemList mapFiles = MapManager.mapFiles;
        byte[] data = null;MathUtil.init();
        new StringBuffer("map file size= ").append(MapManager.mapFiles.size());MathUtil.init();
        for (int i = 0; i < MapManager.mapFiles.size(); ++i) {
            final MapFile mapFile;
            if ((mapFile = (MapFile)MapManager.mapFiles.elementAt(i)).id == id2) {
                data = mapFile.data;
            }
        }
        final byte[] data2 = data;
        try {
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data2));
            MathUtil.init();
            self.landTotal = 0;
            self.landsLoaded = 0;
            MapManager.mapWidth = dataInputStream.readShort();
            MapManager.mapHeight = dataInputStream.readShort();
            Background.mapOffset = MapManager.mapHeight - 160;
            new StringBuffer("2 map w= ").append(MapManager.mapWidth).append(" mapHeight=").append(MapManager.mapHeight);
            MathUtil.init();
            final int nLand = dataInputStream.readUnsignedByte();
            new StringBuffer("nLand= ").append(nLand);
            MathUtil.init();
            final int[] landIds = new int[nLand];
            // Records which land ids were already requested in this load, keyed by the id's
            // decimal string, so a repeated id costs one request. For example, ids 3, 3, 7 with
            // nothing cached send requests for 3 and 7 and set landTotal to 2.
            final NamedTable namedTable = new NamedTable("hash map");
            for (int j = 0; j < nLand; ++j) {
                landIds[j] = dataInputStream.readUnsignedByte();
                new StringBuffer("land id= ").append(landIds[j]);
                MathUtil.init();
                // A cached image goes to the sprite at once and no request is sent. ownerId
                // records the land's position in the file. Java evaluates the two readShort calls
                // left to right, so the first short read becomes the second constructor argument.
                if (hasCachedImage(landIds[j])) {
                    HoleSprite land;
                    (land = new HoleSprite(landIds[j], dataInputStream.readShort(), dataInputStream.readShort(), getCachedImage(landIds[j]), !isSpecialLand(landIds[j]))).ownerId = j;
                    MapManager.maps.addElement(land);
                }
                else {
                    HoleSprite land;
                    (land = new HoleSprite(landIds[j], dataInputStream.readShort(), dataInputStream.readShort(), null, !isSpecialLand(landIds[j]))).ownerId = j;
                    MapManager.maps.addElement(land);
                    if (!namedTable.containsKey(new StringBuffer(String.valueOf(landIds[j])).toString())) {
                        GameClient.getInstance().requestLand((short)landIds[j]);
                    }
                    namedTable.putNamed(new StringBuffer(String.valueOf(landIds[j])).toString(), new ImageEntry(null, landIds[j]));
                }
            }
            self.landTotal = namedTable.size();
            namedTable.clear();
            // The background comes from the bgId of the first record with this id.
            Background.setId(getMapFile(self.currentMapId).bgId);
        }
        catch (Exception ex) {}
    }

    /**
     * Returns the record at that position in mapFiles, or null when the index is negative or past
     * the end.
     */
    public static MapFile getMapFileAt(final int index) {
        for (int i = 0; i < MapManager.mapFiles.size(); ++i) {
            final MapFile mapFile = (MapFile)MapManager.mapFiles.elementAt(i);
            if (i == index) {
                return mapFile;
            }
        }
        return null;
    }

    /**
     * Returns the first record with a matching id, or null.
     */
    public static MapFile getMapFile(final int id) {
        for (int i = 0; i < MapManager.mapFiles.size(); ++i) {
            final MapFile mapFile;
            if ((mapFile = (MapFile)MapManager.mapFiles.elementAt(i)).id == id) {
                return mapFile;
            }
        }
        return null;
    }

    private static boolean isSpecialLand(final int landId) {
        for (int i = 0; i < MapManager.specialLands.length; ++i) {
            if (landId == MapManager.specialLands[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs once per received land image. Every sprite of that type gets the image and landsLoaded
     * grows by one. When it equals landTotal, room mode 5 flushes the client. Otherwise, if the
     * midlet is running and no forced reload is pending, the canvas is refreshed, the message box
     * hidden and the next scene activated if it differs from the current one.
     */
    public final void cacheImage(final int landId, final Image image) {
        for (int i = 0; i < MapManager.maps.size(); ++i) {
            final HoleSprite holeSprite;
            if ((holeSprite = (HoleSprite)MapManager.maps.elementAt(i)).type == landId) {
                holeSprite.setImage(image);
            }
        }
        System.gc();
        ++this.landsLoaded;
        if (this.landsLoaded == this.landTotal) {
            if (RoomScreen.mode == 5) {
                GameClient.getInstance().flush();
            }
            new StringBuffer("CURR SCR= ").append(RoomScreen.mode);MathUtil.init();
            if (MyMidlet.running && !GameMenu.forceReload && RoomScreen.mode != 5) {
                GameCanvas.refresh();
                MessageBox.hide();
                if (GameCanvas.currentScene != GameCanvas.nextScene) {
                    GameCanvas.nextScene.activate();
                }
            }
        }
        // The image is appended even if its id is already cached. Oldest entries are then dropped
        // until at most 5 (low memory) or 30 remain, so a sixth entry under low memory removes
        // index 0.
        MapManager.imageCache.addElement(new ImageEntry(image, landId));
        int cacheLimit;
        if (Background.lowMemory) {
            cacheLimit = 5;
        }
        else {
            cacheLimit = 30;
        }
        if (MapManager.imageCache.size() >= cacheLimit) {
            while (MapManager.imageCache.size() > cacheLimit) {
                MapManager.imageCache.removeElementAt(0);
            }
        }
        new StringBuffer("Image map size= ").append(MapManager.imageCache.size());MathUtil.init();
    }

    private static boolean hasCachedImage(final int landId) {
        for (int i = 0; i < MapManager.imageCache.size(); ++i) {
            if (((ImageEntry)MapManager.imageCache.elementAt(i)).id == landId) {
                return true;
            }
        }
        return false;
    }

    private static Image getCachedImage(final int landId) {
        for (int i = 0; i < MapManager.imageCache.size(); ++i) {
            final ImageEntry imageEntry;
            if ((imageEntry = (ImageEntry)MapManager.imageCache.elementAt(i)).id == landId) {
                return imageEntry.image;
            }
        }
        return null;
    }

    /**
     * True only when a sprite of this type already holds pixel data. getLandData instead returns
     * the pixels of the first sprite of the type, which may be null.
     */
    public static boolean hasLandData(final int type) {
        for (int i = 0; i < MapManager.maps.size(); ++i) {
            final HoleSprite holeSprite;
            if ((holeSprite = (HoleSprite)MapManager.maps.elementAt(i)).pixels != null && holeSprite.type == type) {
                return true;
            }
        }
        return false;
    }

    public static int[] getLandData(final int type) {
        for (int i = 0; i < MapManager.maps.size(); ++i) {
            final HoleSprite holeSprite;
            if ((holeSprite = (HoleSprite)MapManager.maps.elementAt(i)).type == type) {
                return holeSprite.pixels;
            }
        }
        return null;
    }

    public static void addLand(final HoleSprite holeSprite) {
        MapManager.maps.addElement(holeSprite);
    }

    /**
     * A point collides when it lies inside a land's bounds and the value getPixel returns at
     * land-local coordinates passes MathUtil.isHighBitSet. For example, (130, 50) on a land at
     * (100, 40) tests pixel (30, 10).
     */
    public final boolean collidesAt(final int x, final int y) {
        for (int i = 0; i < MapManager.maps.size(); ++i) {
            this.currentLand = (HoleSprite)MapManager.maps.elementAt(i);
            if (MathUtil.pointInRect(x, y, this.currentLand.x, this.currentLand.y, this.currentLand.width, this.currentLand.height) && MathUtil.isHighBitSet(this.currentLand.getPixel(x - this.currentLand.x, y - this.currentLand.y))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Carves a hole sized by holeType and centred on (x, y) into every fixed land it overlaps,
     * then updates affected players and time bombs. The debris image lists are emptied first, so
     * they only hold tints for lands hit by this hole.
     */
    public final void onTap(final int x, final int y, final byte holeType) {
        new StringBuffer("x= ").append(x).append(" y=").append(y);MathUtil.init();
        final int holeWidth = HoleSprite.getHoleWidth(holeType);
        final int holeHeight = HoleSprite.getHoleHeight(holeType);
        HoleSprite.getNone();
        HoleSprite.getNoneIndex();
        Particle.imageEntries.removeAllElements();
        Particle.imageEntriesAlt.removeAllElements();
        for (int i = 0; i < MapManager.maps.size(); ++i) {
            this.currentLand = (HoleSprite)MapManager.maps.elementAt(i);
            if (this.currentLand.fixed && MathUtil.rectsOverlap(x - holeWidth / 2, y - holeHeight / 2, holeWidth, holeHeight, this.currentLand.x, this.currentLand.y, this.currentLand.width, this.currentLand.height)) {
                // A tinted debris image is made for a land type only when the type is at most 115,
                // its colour entry is not zero, no image exists yet and memory is not low. Type t
                // uses landColors[t - 1], so type 4 reads index 3. The same rule builds the second
                // image from rockImage2.
                if (this.currentLand.type <= MapManager.landColors.length - 1 && !Particle.hasImage(this.currentLand.type) && MapManager.landColors[this.currentLand.type - 1] != 0 && !Background.lowMemory) {
                    Particle.imageEntries.addElement(new EffectImage(this.currentLand.type, Graphics2.tintImage(MapManager.rockImage1, 0.6f, MapManager.landColors[this.currentLand.type - 1])));
                }
                if (this.currentLand.type <= MapManager.landColors.length - 1 && !Particle.hasImageAlt(this.currentLand.type) && MapManager.landColors[this.currentLand.type - 1] != 0 && !Background.lowMemory) {
                    Particle.imageEntriesAlt.addElement(new EffectImage(this.currentLand.type, Graphics2.tintImage(MapManager.rockImage2, 0.6f, MapManager.landColors[this.currentLand.type - 1])));
                }
                ((HoleSprite)MapManager.maps.elementAt(i)).carveHole(x, y, holeType);
            }
        }
        // Each fixed land whose bounds contain (x, y), tested as a zero-size rectangle, triggers
        // the static HoleSprite.flush().
        for (int j = 0; j < MapManager.maps.size(); ++j) {
            this.currentLand = (HoleSprite)MapManager.maps.elementAt(j);
            if (this.currentLand.fixed && MathUtil.rectsOverlap(x, y, 0, 0, this.currentLand.x, this.currentLand.y, this.currentLand.width, this.currentLand.height)) {
                MapManager.maps.elementAt(j);
                HoleSprite.flush();
            }
        }
        // Players standing inside the hole rectangle start defending unless their state is 5 or
        // their bullet type is 30. Every player inside is marked, set flying and cleared of any
        // pending hit.
        for (int k = 0; k < BattleField.players.length; ++k) {
            if (BattleField.players[k] != null && MathUtil.pointInRect(BattleField.players[k].posX, BattleField.players[k].posY, x - holeWidth / 2, y - holeHeight / 2, holeWidth, holeHeight)) {
                if (BattleField.players[k].state != 5 && BattleField.players[k].bulletType != 30) {
                    final Boss boss = BattleField.players[k];
                    final int posX = BattleField.players[k].posX;
                    boss.startDefend();
                }
                BattleField.players[k].pendingHit = false;
                BattleField.players[k].marked = true;
                BattleField.players[k].flying = true;
            }
        }
        // Every time bomb in the list starts falling, wherever it lies.
        for (int l = 0; l < TrainingScreen.timeBombList.size(); ++l) {
            final PotionEffect potionEffect;
            if ((potionEffect = (PotionEffect)TrainingScreen.timeBombList.elementAt(l)) != null && !potionEffect.falling) {
                potionEffect.falling = true;
            }
        }
    }

    /**
     * Rebuilds each land's image, skipping null entries.
     */
    public static void updateLands() {
        for (int i = 0; i < MapManager.maps.size(); ++i) {
            if ((HoleSprite)MapManager.maps.elementAt(i) != null) {
                ((HoleSprite)MapManager.maps.elementAt(i)).rebuildImage();
            }
        }
    }

    /**
     * Draws nothing while TrainingScreen.turnFlag is set.
     */
    public static void drawLands(final Graphics2 graphics2) {
        if (TrainingScreen.turnFlag) {
            return;
        }
        for (int i = 0; i < MapManager.maps.size(); ++i) {
            if ((HoleSprite)MapManager.maps.elementAt(i) != null) {
                ((HoleSprite)MapManager.maps.elementAt(i)).draw(graphics2);
            }
        }
    }

    /**
     * Replaces mapFiles with the stream's records. The stream holds a count as an unsigned byte,
     * then for each record an id byte, a length short, that many data bytes, a UTF name, a version
     * short and a background id byte. On an exception the trace is printed and the records read
     * before it stay in the list.
     */
    public static void readMapFiles(final DataInputStream dataInputStream) {
        try {
            MapManager.landCount = dataInputStream.readUnsignedByte();
            new StringBuffer("num = ").append(MapManager.landCount);
            MathUtil.init();
            MapManager.mapFiles.removeAllElements();
            for (int i = 0; i < MapManager.landCount; ++i) {
                final byte id = dataInputStream.readByte();
                final short length = dataInputStream.readShort();
                final byte[] array = new byte[length];
                dataInputStream.read(array, 0, length);
                final String name = dataInputStream.readUTF();
                final short version = dataInputStream.readShort();
                final byte bgId = dataInputStream.readByte();
                final MapFile mapFile = new MapFile(array, id, name, version, bgId);
                MapManager.mapFiles.addElement(mapFile);
            }
            MathUtil.init();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
