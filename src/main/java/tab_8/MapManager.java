/*
 * Keeps the static list of map entries, the lands (Crater objects) of the loaded map, and a cache
 * of land images. readMapFiles fills the entry list. loadMap parses one entry into lands, using
 * cached images or requesting missing ones through Connection2. onMapImageLoaded attaches each
 * arriving image and finishes loading once every requested id has arrived. During play, onTouch
 * carves blasts and disturbs players, collides tests points against land pixels, and updateLands
 * and drawLands refresh and paint each land.
 */
package tab_8;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

public final class MapManager
{	
	public static int mapWidth;
	public static int mapHeight;
	public static ItemList maps = new ItemList("maps");
	public static boolean loading = false;
	private int mapId;
	private Crater land;
	public static ItemList mapFiles = new ItemList("mapFiles");
	public static int landCount;

	/**
	 * The number of distinct land ids requested by the current loadMap, and how many of their
	 * images have arrived; loading completes when the two match.
	 */
	private int totalLands = 0;
	private int loadedLands = 0; 
	
	public static ItemList mapImages = new ItemList("mapImage");
	public static ItemList holeInfo = new ItemList("vHole Info");
	
	public void loadMap(int mapId)
	{
		MapManager.loading = false;
		
		this.mapId = mapId;
		
		int map_id = mapId;
		
		byte[] data = null;
		MathUtil.log();
		new StringBuffer("map file size= ").append(mapFiles.size());
		MathUtil.log();

		// The loop does not stop at a match, so with duplicate ids the last entry wins. With no
		// match, data stays null, the stream constructor throws, and the empty catch leaves the
		// map unloaded.
		for(int i = 0; i < mapFiles.size(); i++)
		{
			MapFile mf = (MapFile)mapFiles.elementAt(i);
			if(mf.id == map_id)
			{
				data = mf.data;
			}
		}
		try
		{
			DataInputStream ds = new DataInputStream(new ByteArrayInputStream(data));
			MathUtil.log();
			int i;
			totalLands = 0;
			loadedLands = 0;

			// Layout format: width and height as shorts, then a land count byte, then for each
			// land an id byte and x, y shorts.
			mapWidth  = ds.readShort();
			mapHeight = ds.readShort();
			Config.mapBottom = mapHeight - 160;
			new StringBuffer("2 map w= ").append(mapWidth).append(" mapHeight=").append(mapHeight);
			MathUtil.log();
			int nLand = ds.readUnsignedByte();
			new StringBuffer("nLand= ").append(nLand);
			MathUtil.log();

			int[] landId = new int[nLand];
			LoggingTable hash = new LoggingTable("hash map");
			for (i = 0; i < nLand; i++)
			{
				landId[i] = ds.readUnsignedByte();
				new StringBuffer("land id= ").append(landId[i]);
				MathUtil.log();

				short land_x = ds.readShort();
				short land_y = ds.readShort();
            
				// The last Crater argument is true for ids not in blockingLandIds, which must be
				// non-null before any map loads.
				if(hasLandImage(landId[i]))
				{
					Crater l = new Crater(landId[i], land_x, land_y, MapManager.getLandImage(landId[i]), !isBlockingLand(landId[i]));
					l.ownerId = i;

					maps.addElement(l);
				}
				else
				{
					Crater l = new Crater(landId[i], land_x, land_y, null, !isBlockingLand(landId[i]));
					l.ownerId = i;

					maps.addElement(l);

					// Request each missing land image only once
					if(!hash.containsKey(landId[i] + ""))
					{
						Connection2.getInstance().requestLandImage((short)landId[i]);
					}

					hash.putLogged(landId[i] + "", new MapImage(null, landId[i]));
				}
			}
			// Counts distinct uncached ids, e.g. uncached lands 3, 3 and 7 give 2, matching the
			// number of requests sent.
			totalLands = hash.size();
			hash.clear();

			Config.loadBackground(getMapFileById(this.mapId).bgId);
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Returns the entry at position idx, or null for any index outside the list.
	 */
	public static MapFile getMapFileAt(int idx)
	{
		for(int i = 0 ; i < mapFiles.size(); i++)
		{
			MapFile mf = (MapFile)mapFiles.elementAt(i);
			if(i == idx)
			{
				return mf;
			}
		}
		return null;
	}

	/**
	 * Returns the first entry with this id, whereas loadMap keeps the last.
	 */
	public static MapFile getMapFileById(int id)
	{
		for(int i = 0 ; i < mapFiles.size(); i++)
		{
			MapFile mf = (MapFile)mapFiles.elementAt(i);
			if(mf.id == id)
			{
				return mf;
			}
		}
		return null;
	}
	private static boolean isBlockingLand(int landId)
	{
		for(int i = 0; i < blockingLandIds.length; i++)
		{
			if(landId == blockingLandIds[i])
				return true;
		}

		return false;
	}

	public static short[] blockingLandIds;

	public void onMapImageLoaded(int landId, Image landImage)
	{
		for(int i = 0; i < maps.size(); i++)
		{
			Crater l = (Crater)maps.elementAt(i);
			if(l.type == landId)
			{
				l.setImage(landImage);
			}
		}
		System.gc();
		
		loadedLands++;
		// Completion runs only when the count equals totalLands exactly, so later arrivals do not
		// repeat it. In room mode 5 sendMapLoaded goes through Connection2. Otherwise loading and
		// the popup are cleared and the main screen is shown.
		if(loadedLands == totalLands)
		{
			if(GameRoomScreen.roomMode == 5)
			{
				Connection2.getInstance().sendMapLoaded();
			}
			new StringBuffer("CURR SCR= ").append(GameRoomScreen.roomMode);
			MathUtil.log();
			
			if(MyMidlet.started && !GameMenu.returningToLogin && GameRoomScreen.roomMode != 5) 
			{
				GameCore.resetLoading();
				Popup.hide();
      			if(GameCore.currentScreen != GameCore.mainScreen)
      			{
      				 GameCore.mainScreen.show();
      			}
			}
		}
		mapImages.addElement(new MapImage(landImage, landId));
		// The cache keeps the newest images by dropping the oldest from the front, e.g. with a
		// limit of 5, a sixth image removes the first.
		int maxMapImageSize = Config.lowMemory ? 5 : 30;
		if(mapImages.size() >= maxMapImageSize)
		{
			while (mapImages.size() > maxMapImageSize)
			{
				mapImages.removeElementAt(0);
			}
		}
		new StringBuffer("Image map size= ").append(mapImages.size());
		MathUtil.log();
	}

	private static boolean hasLandImage(int landId)
	{
		for(int i = 0; i < mapImages.size(); i++)
		{
			MapImage mi = (MapImage)mapImages.elementAt(i);

			if(mi.id == landId)
			{
				return true;
			}
		}

		return false;
	}

	private static Image getLandImage(int landId)
	{
		for(int i = 0; i < mapImages.size(); i++)
		{
			MapImage mi = (MapImage)mapImages.elementAt(i);

			if(mi.id == landId)
			{
				return mi.image;
			}
		}

		return null;
	}

	public static boolean hasLandColors(int landId)
	{
		for(int i = 0; i < maps.size(); i++)
		{
			Crater l = (Crater)maps.elementAt(i);
			// True only if some land of this type has pixel data, whereas getLandColors returns
			// the first land of the type even when its pixels are null.
			if(l.pixels != null && l.type == landId)
			{
				return true;
			}
		}
		return false;
	}

	public static int[] getLandColors(int landId)
	{
		for(int i = 0; i < maps.size(); i++)
		{
			Crater l = (Crater)maps.elementAt(i);
			if(l.type == landId)
			{
				return l.pixels;
			}
		}
		return null;
	}

	public static void addLand(Crater map)
	{
		maps.addElement(map);
	}

	public boolean collides(int a, int b)
	{
		for(int i = 0; i < maps.size(); i++)
		{
			land = (Crater)maps.elementAt(i);
			// A point hits when it lies inside a land's rectangle and MathUtil.hasHighByte accepts
			// that land's pixel at the point's local coordinates; the last land checked stays in
			// the land field.
			if(MathUtil.inRect(a, b, land.x, land.y, land.width, land.height)
					&& MathUtil.hasHighByte(land.getPixel(a - land.x, b - land.y)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Tint colours indexed by land type minus one for debris images; a 0 entry means the type gets
	 * no tinted debris.
	 */
	private static int[] tileColors =
	{
		11899466, 11899466, 11899466, 4887114, 4887114, 12171116, 9624575, 9624575,
		14077060, 14077060, 14077060, 14077060, 14077060, 14077060, 7104880, 14285647,
		11244361, 12566463, 14399049, 14399049, 9013950, 9013950, 9013950, 2965409,
		2965409, 2965409, 2965409, 2121992, 2121992, 2121992, 9581312, 9581312,
		9581312, 0, 0, 0, 14192388, 11645103, 6186362, 6186362,
		6186362, 6186362, 6186362, 6186362, 6186362, 6186362, 50175, 50175,
		50175, 50175, 50175, 50175, 50175, 16777215, 9722194, 9722194,
		9722194, 9722194, 9722194, 9722194, 9722194, 9722194, 9722194, 6710886,
		6710886, 6710886, 6710886, 6710886, 0, 12617122, 12617122, 12617122,
		12617122, 12617122, 12617122, 12617122, 6186362, 6186362, 6186362, 16762447,
		6112568, 6112568, 6112568, 6112568, 6112568, 0, 0, 0,
		0, 0, 16777215, 16777215, 11908292, 11908292, 11908292, 11908292,
		5649460, 6908265, 6908265, 9854045, 9854045, 9854045, 3429946, 13494259,
		13494259, 13494259, 13494259, 13494259, 13494259, 13494259, 13494259, 13494259,
		8421631, 16744591, 16744591, 8421631
	};
	private static Image rockImage1;
	private static Image rockImage2;
	
	public void onTouch(int x, int y, byte bulletType)
	{
		new StringBuffer("x= ").append(x).append(" y=").append(y);
		MathUtil.log();
		
		// Size of the blast area for this bullet type
		int widthForType = Crater.getWidthForType(bulletType);
		int heightForType = Crater.getHeightForType(bulletType);
		
		Crater.getOffset();
		Crater.getReserved();
		
		/* Clear all the reference in the particle image pool */
		Particle.imagePool.removeAllElements();
		Particle.flipImagePool.removeAllElements();
		
		// Each buffered land overlapping the blast rectangle centred on (x, y) gets rock images
		// tinted with factor 0.60 toward its colour. At most one image per type goes into each
		// pool, none are made in low memory, and the land is then carved.
		for(int i = 0; i < maps.size(); i++)
		{
			land = (Crater)maps.elementAt(i);

			if(land.buffered)
			{
				if(
					MathUtil.rectsOverlap(
							x - widthForType / 2, y - heightForType/2, widthForType, heightForType,
							land.x, land.y, land.width, land.height)
				  )
				{
					// Tint the rock debris images with the colour of the hit land
					if(land.type <= tileColors.length - 1 &&
							!Particle.hasImageId(land.type) &&
							tileColors[land.type - 1] != 0 && Config.lowMemory == false)
					{
						Particle.imagePool.addElement(new PoolEntry(land.type, Graphics2.tint(rockImage1, 0.60f, tileColors[land.type - 1])));
					}
					
					if(land.type <= tileColors.length - 1 &&
							!Particle.hasFlipImageId(land.type) &&
							tileColors[land.type - 1] != 0 && Config.lowMemory == false)
					{
						Particle.flipImagePool.addElement(new PoolEntry(land.type, Graphics2.tint(rockImage2, 0.60f, tileColors[land.type - 1])));
					}
					
					( (Crater)maps.elementAt(i) ).carve(x, y, bulletType);
				}
			}
		}
		
		// A second pass calls Crater.release for each buffered land whose rectangle contains the
		// impact point, after all carving is done.
		for(int i = 0; i < maps.size(); i++)
		{
			land = (Crater)maps.elementAt(i);

			if(land.buffered)
			{
				if(
					MathUtil.rectsOverlap(
						x, y, 0, 0, land.x, land.y,
						land.width, land.height)
				  )
				{
					maps.elementAt(i);
					Crater.release();
				}
			}
		}

		for (int i = 0; i < PlayerManager.players.length; i++)
		{
			if(PlayerManager.players[i] != null)
			{
				// Players inside the blast rectangle enter their special state unless they are in
				// state 5 or status 30; every one of them is set ungrounded, falling and dirty.
				if(MathUtil.inRect(
						PlayerManager.players[i].x, PlayerManager.players[i].y,
						x - widthForType/2, y - heightForType/2,
						widthForType, heightForType))
				{
					if (PlayerManager.players[i].state != 5
							&& PlayerManager.players[i].status != 30)
					{
						PlayerManager.players[i].enterSpecialState();
					}
					PlayerManager.players[i].grounded = false;
					PlayerManager.players[i].falling = true;
					PlayerManager.players[i].dirty = true;
				}
			}
		}

		// Every non-null time bomb ends this loop pending, wherever it lies.
		for (int i = 0; i < TrainingScreen.timeBombs.size(); i++)
		{
			SmokeEffect bomb = (SmokeEffect)TrainingScreen.timeBombs.elementAt(i);
			if (bomb != null)
			{
				if (bomb.pending)
				{
					continue;
				}
				bomb.pending = true;
			}
		}
	}

	public static void updateLands()
	{
		for (int i = 0; i < maps.size(); i++)
		{
			if((Crater)maps.elementAt(i) != null)
			{
				( (Crater)maps.elementAt(i) ).refresh();
			}
		}
	}

	public static void drawLands(Graphics2 g)
	{
		if (TrainingScreen.hideLands) return;
		for (int i = 0; i < maps.size(); i++)
		{
			if( (Crater)maps.elementAt(i) != null)
			{
				( (Crater)maps.elementAt(i) ).draw(g);
			}
		}
	}

	/**
	 * Rock images that onTouch tints into debris images.
	 */
	static
	{
		rockImage1 = GameCore.loadImage("/eff/rock1.png");
		rockImage2 = GameCore.loadImage("/eff/rock2.png");
	}

	public static void readMapFiles(DataInputStream dis)
	{
		try
		{
			// Entry format: id byte, data length short, data bytes, UTF name, a short and a
			// background id byte. The list is emptied first, and a read failure keeps the entries
			// read so far.
			landCount = dis.readUnsignedByte();
			new StringBuffer("num = ").append(landCount);
			MathUtil.log();
			mapFiles.removeAllElements();
			for(int i = 0; i < landCount; i++)
			{
				byte id = dis.readByte();
				short len = dis.readShort();
				byte[] data = new byte[len];
				dis.read(data, 0, len);
				String name = dis.readUTF();
				short defaultPlayer = dis.readShort();
				byte bgId = dis.readByte();

				MapFile map = new MapFile(data, id, name, defaultPlayer, bgId);
				mapFiles.addElement(map);
			}
			MathUtil.log();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
