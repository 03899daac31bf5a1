/*
 * Keeps the current map's land sections (Crater objects in maps) and a cache of land images, and
 * answers terrain queries against them. readMapFiles fills mapFiles from a stream. loadMap then
 * finds a map by id, reads its size and land list, reuses cached images and passes each missing id
 * to Achievements.getInstance().unlock. cacheImage attaches each arriving image to matching lands
 * and, after the last requested one, shows the next screen. collides and onTouch test or carve
 * terrain across all the lands held in these shared static lists.
 */
package tab_3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

public final class MapManager
{
    public static int mapWidth;
    public static int mapHeight;
    /**
     * Lands of the current map in file order; loadMap appends to it without clearing it.
     */
    public static MenuList maps = new MenuList("maps");
    public static MenuList mapFiles = new MenuList("mapFiles");
    public static boolean mapLoading;
    private int mapId;
    private Crater landSection;
    public static int mapCount;
    /**
     * The number of distinct land images loadMap requested; cacheImage counts arrivals in
     * imagesLoaded and detects completion when the two are equal.
     */
    private int mapLoaded = 0;
    private int imagesLoaded = 0;
    public static MenuList mapImages = new MenuList("mapImage");
    public static MenuList holeInfo = new MenuList("vHole Info");
    /**
     * Ids whose lands get a false last Crater flag; it must be set before loadMap, because
     * isSpecialLand reads its length.
     */
    public static short[] specialLands;
    /**
     * Tint colour per land type, indexed by craterType - 1; a 0 entry means no debris images are
     * made for that type.
     */
    private static int[] landColors =
    {
        11899466, 11899466, 11899466, 4887114, 4887114, 12171116, 9624575, 9624575, 14077060, 14077060,
        14077060, 14077060, 14077060, 14077060, 7104880, 14285647, 11244361, 12566463, 14399049, 14399049,
        9013950, 9013950, 9013950, 2965409, 2965409, 2965409, 2965409, 2121992, 2121992, 2121992,
        9581312, 9581312, 9581312, 0, 0, 0, 14192388, 11645103,
        6186362, 6186362, 6186362, 6186362, 6186362, 6186362, 6186362, 6186362, 50175, 50175,
        50175, 50175, 50175, 50175, 50175, 16777215, 9722194, 9722194,
        9722194, 9722194, 9722194, 9722194, 9722194, 9722194, 9722194, 6710886, 6710886, 6710886,
        6710886, 6710886, 0, 12617122, 12617122, 12617122, 12617122, 12617122,
        12617122, 12617122, 6186362, 6186362, 6186362, 16762447, 6112568, 6112568, 6112568, 6112568,
        6112568, 0, 0, 0, 0, 0, 16777215, 16777215, 11908292, 11908292, 11908292, 11908292,
        5649460, 6908265, 6908265, 9854045, 9854045, 9854045, 3429946, 13494259, 13494259, 13494259,
        13494259, 13494259, 13494259, 13494259, 13494259, 13494259, 8421631, 16744591, 16744591, 8421631
    };
    /**
     * Debris images that onTouch tints per land type.
     */
    private static Image rockImage1 = GameCanvas.loadImage("/eff/rock1.png");
    private static Image rockImage2 = GameCanvas.loadImage("/eff/rock2.png");

    public final void loadMap(int mapId)
    {
        mapLoading = false;
        this.mapId = mapId;
        byte[] data = null;
        MathUtil.noOp();
        // leftover debug text, built but not used
        new StringBuffer("map file size= ").append(mapFiles.size());
        MathUtil.noOp();

        // Scans every file without stopping, so with duplicate ids the last match wins; with no
        // match, data stays null and the stream fails into the catch.
        for (int i = 0; i < mapFiles.size(); ++i)
        {
            MapFile mapFile;
            if ((mapFile = (MapFile) mapFiles.elementAt(i)).id == mapId)
            {
                data = mapFile.data;
            }
        }

        try
        {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            MathUtil.noOp();
            this.mapLoaded = 0;
            this.imagesLoaded = 0;
            mapWidth = stream.readShort();
            // scrollLimit becomes the map height minus 160.
            ScreenFrame.scrollLimit = (mapHeight = stream.readShort()) - 160;
            new StringBuffer("2 map w= ").append(mapWidth).append(" mapHeight=").append(mapHeight);
            MathUtil.noOp();
            // After the two size shorts comes a land count byte, then for each land an id byte
            // followed by two shorts passed to Crater.
            int landCount = stream.readUnsignedByte();
            new StringBuffer("nLand= ").append(landCount);
            MathUtil.noOp();
            int[] landIds = new int[landCount];
            // Collects uncached ids keyed by their text, so mapLoaded counts each id once;
            // uncached ids 3, 3 and 7 give mapLoaded 2.
            NamedTable requested = new NamedTable("hash map");

            for (int i = 0; i < landCount; ++i)
            {
                landIds[i] = stream.readUnsignedByte();
                new StringBuffer("land id= ").append(landIds[i]);
                MathUtil.noOp();
                Crater land;
                // A cached id gets its image straight away; the others start with a null image
                // until cacheImage supplies one. ownerId records each land's position in the file.
                if (hasCachedImage(landIds[i]))
                {
                    (land = new Crater(landIds[i], stream.readShort(), stream.readShort(), getCachedImage(landIds[i]), !isSpecialLand(landIds[i]))).ownerId = i;
                    maps.addElement(land);
                }
                else
                {
                    (land = new Crater(landIds[i], stream.readShort(), stream.readShort(), (Image)null, !isSpecialLand(landIds[i]))).ownerId = i;
                    maps.addElement(land);
                    if (!requested.containsKey(String.valueOf(landIds[i])))
                    {
                        Achievements.getInstance().unlock((short) landIds[i]);
                    }

                    requested.putLogged(String.valueOf(landIds[i]), new CachedImage((Image)null, landIds[i]));
                }
            }

            this.mapLoaded = requested.size();
            requested.clear();
            ScreenFrame.setBackground(findMapFile(this.mapId).bgId);
            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * Walks to the given index; an index out of range, including a negative one, returns null.
     */
    public static MapFile getMapFileAt(int index)
    {
        for (int i = 0; i < MapManager.mapFiles.size(); ++i)
        {
            MapFile mapFile = (MapFile)mapFiles.elementAt(i);
            if (i == index)
            {
                return mapFile;
            }
        }

        return null;
    }

    public static MapFile findMapFile(int id)
    {
        for (int i = 0; i < MapManager.mapFiles.size(); ++i)
        {
            MapFile mapFile;
            if ((mapFile = (MapFile)mapFiles.elementAt(i)).id == id)
            {
                return mapFile;
            }
        }

        return null;
    }

    private static boolean isSpecialLand(int landId)
    {
        for (int i = 0; i < MapManager.specialLands.length; ++i)
        {
            if (landId == MapManager.specialLands[i])
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Attaches the image to every land of that type, then counts one arrival; the count is per
     * call, so each requested id should be answered exactly once.
     */
    public final void cacheImage(int landId, Image image)
    {
        for (int landIdx = 0; landIdx < maps.size(); ++landIdx)
        {
            Crater land;
            if ((land = (Crater) maps.elementAt(landIdx)).craterType == landId)
            {
                land.setImage(image);
            }
        }

        System.gc();
        ++this.imagesLoaded;
        // Completion runs only on the call that makes the counts equal; in mode 5 it flushes
        // instead of switching screens.
        if (this.imagesLoaded == this.mapLoaded)
        {
            if (BattleScreen.mode == 5)
            {
                Achievements.getInstance().flush();
            }

            new StringBuffer("CURR SCR= ").append(BattleScreen.mode);
            MathUtil.noOp();
            if (MyMidlet.running && !MenuScreen.exitRequested && BattleScreen.mode != 5)
            {
                GameCanvas.refresh();
                MessagePopup.hide();
                if (GameCanvas.currentScreen != GameCanvas.nextScreen)
                {
                    GameCanvas.nextScreen.show();
                }
            }
        }

        // Each image is also cached, and the oldest entries are dropped down to 5 in low memory or
        // 30 otherwise, so a 31st entry evicts the first.
        mapImages.addElement(new CachedImage(image, landId));
        int imageLimit = ScreenFrame.lowMemory ? 5 : 30;

        if (mapImages.size() >= imageLimit)
        {
            for (; mapImages.size() > imageLimit; mapImages.removeElementAt(0))
            {
                ;
            }
        }

        new StringBuffer("Image map size= ").append(mapImages.size());
        MathUtil.noOp();
    }

    private static boolean hasCachedImage(int landId)
    {
        for (int i = 0; i < mapImages.size(); ++i)
        {
            CachedImage cached;
            if ((cached = (CachedImage)mapImages.elementAt(i)).landId == landId)
            {
                return true;
            }
        }

        return false;
    }

    private static Image getCachedImage(int landId)
    {
        for (int i = 0; i < mapImages.size(); ++i)
        {
            CachedImage cached;
            if ((cached = (CachedImage)mapImages.elementAt(i)).landId == landId)
            {
                return cached.image;
            }
        }

        return null;
    }

    public static boolean hasTileData(int landType)
    {
        for (int i = 0; i < maps.size(); ++i)
        {
            Crater land;
            if ((land = (Crater)maps.elementAt(i)).pixels != null && land.craterType == landType)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the pixels of the first land of that type, which may be null; also returns null when
     * no land matches.
     */
    public static int[] getTileData(int landType)
    {
        for (int i = 0; i < maps.size(); ++i)
        {
            Crater land;
            if ((land = (Crater)maps.elementAt(i)).craterType == landType)
            {
                return land.pixels;
            }
        }

        return null;
    }

    public static void addLand(Crater land)
    {
        maps.addElement(land);
    }

    /**
     * A point collides when it lies inside a land's rectangle and that land's pixel at the local
     * offset passes hasHighByte; the first hit ends the search, and landSection keeps the last
     * land tested.
     */
    public final boolean collides(int x, int y)
    {
        for (int i = 0; i < maps.size(); ++i)
        {
            landSection = (Crater)maps.elementAt(i);
            if (MathUtil.pointInRect(x, y, landSection.x, landSection.y, landSection.width, landSection.height) && MathUtil.hasHighByte(landSection.pixelAt(x - landSection.x, y - landSection.y)))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies a hit of the given type at (x, y). It carves every visible land that overlaps the
     * type's area centred there, then readies the players inside the area and sets each time bomb
     * falling.
     */
    public final void onTouch(int x, int y, byte type)
    {
        new StringBuffer("x= ").append(x).append(" y=").append(y);
        MathUtil.noOp();
        int areaWidth = Crater.typeWidth(type);
        int areaHeight = Crater.typeHeight(type);
        Crater.defaultIndex();
        Crater.defaultOffset();
        Effect2.imageList.removeAllElements();
        Effect2.imageListAlt.removeAllElements();

        int i;
        for (i = 0; i < maps.size(); ++i)
        {
            if ((this.landSection = (Crater)maps.elementAt(i)).visible && MathUtil.rectsOverlap(x - areaWidth / 2, y - areaHeight / 2, areaWidth, areaHeight, this.landSection.x, this.landSection.y, this.landSection.width, this.landSection.height))
            {
                // A type t uses landColors[t - 1]. The debris lists were emptied above, so each
                // hit rebuilds them, with at most one image per type in each list.
                if (this.landSection.craterType <= landColors.length - 1 && !Effect2.hasImageId(this.landSection.craterType) && landColors[this.landSection.craterType - 1] != 0 && !ScreenFrame.lowMemory)
                {
                    Effect2.imageList.addElement(new EffectFrame(this.landSection.craterType, Graphics2.tintImage(rockImage1, 0.6F, landColors[this.landSection.craterType - 1])));
                }

                if (this.landSection.craterType <= landColors.length - 1 && !Effect2.hasFlashImageId(this.landSection.craterType) && landColors[this.landSection.craterType - 1] != 0 && !ScreenFrame.lowMemory)
                {
                    Effect2.imageListAlt.addElement(new EffectFrame(this.landSection.craterType, Graphics2.tintImage(rockImage2, 0.6F, landColors[this.landSection.craterType - 1])));
                }

                ((Crater)maps.elementAt(i)).carve(x, y, type);
            }
        }

        for (i = 0; i < maps.size(); ++i)
        {
            // Uses a zero-size rectangle at the hit point and calls Crater.release for each
            // visible land that contains it.
            if ((this.landSection = (Crater)maps.elementAt(i)).visible && MathUtil.rectsOverlap(x, y, 0, 0, this.landSection.x, this.landSection.y, this.landSection.width, this.landSection.height))
            {
                maps.elementAt(i);
                Crater.release();
            }
        }

        for (i = 0; i < PlayerManager.players.length; ++i)
        {
            // Tests each player's position against the same centred area; type area 40 by 30 at
            // (100, 50) gives a rectangle starting at (80, 35).
            if (PlayerManager.players[i] != null && MathUtil.pointInRect(PlayerManager.players[i].posX, PlayerManager.players[i].posY, x - areaWidth / 2, y - areaHeight / 2, areaWidth, areaHeight))
            {
                // Players in state 5 or with bulletType 30 skip enterStance but still have their
                // flags reset.
                if (PlayerManager.players[i].state != 5 && PlayerManager.players[i].bulletType != 30)
                {
                    Player player = PlayerManager.players[i];
                    player.enterStance();
                }

                PlayerManager.players[i].aiming = false;
                PlayerManager.players[i].refreshed = true;
                PlayerManager.players[i].ready = true;
            }
        }

        for (i = 0; i < TrainingScreen.timeBombs.size(); ++i)
        {
            Effect bomb;
            if ((bomb = (Effect)TrainingScreen.timeBombs.elementAt(i)) != null && !bomb.falling)
            {
                bomb.falling = true;
            }
        }

    }

    public static void updateLands()
    {
        for (int i = 0; i < maps.size(); ++i)
        {
            if ((Crater)maps.elementAt(i) != null)
            {
                ((Crater)maps.elementAt(i)).refreshImage();
            }
        }

    }

    public static void drawLands(Graphics2 graphics)
    {
        // During a blackout no land is drawn.
        if (TrainingScreen.blackout)
        {
            return;
        }

        for (int i = 0; i < maps.size(); ++i)
        {
            if ((Crater)maps.elementAt(i) != null)
            {
                ((Crater)maps.elementAt(i)).draw(graphics);
            }
        }

    }

    /**
     * The format is a count byte, then for each map an id byte, a length short, that many data
     * bytes, a UTF name, a variant short and a background id byte. The list is cleared first, so a
     * failure midway keeps only the maps read before it.
     */
    public static void readMapFiles(DataInputStream stream)
    {
        try
        {
            mapCount = stream.readUnsignedByte();
            new StringBuffer("num = ").append(mapCount);
            MathUtil.noOp();
            mapFiles.removeAllElements();

            for (int i = 0; i < mapCount; ++i)
            {
                byte id = stream.readByte();
                short length = stream.readShort();
                byte[] data = new byte[length];
                stream.read(data, 0, length);
                String name = stream.readUTF();
                short variant = stream.readShort();
                byte bgId = stream.readByte();
                MapFile mapFile = new MapFile(data, id, name, variant, bgId);
                mapFiles.addElement(mapFile);
            }

            MathUtil.noOp();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
