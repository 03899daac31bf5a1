/*
 * Keeps the current map's terrain as a static list of Hole pieces (maps) and the images they use.
 * readMapFiles fills 原始地图 with MapFile records. loadMap parses one record's header and pieces,
 * reuses images cached in mapImages and asks EffectLoader to load the rest. setMapImage hands each
 * loaded image to matching pieces, counts loads against landTotal and, when they match, brings up
 * the game screen. handleTouch carves a blast rectangle out of overlapping pieces, queues tinted
 * debris images and makes units inside it fall. All state except currentMap, currentBlock and the
 * load counters is static.
 */
package tab_6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;
import tab_6.coreLG.MyMidlet;

public final class MapManager
{
	public static int mapWidth, mapHeight;
	static public ObjectList maps = new ObjectList("maps");
	public static ObjectList 原始地图 = new ObjectList("mapFiles");
	static public boolean loading;
	private int currentMap;
	private Hole currentBlock;
	public static int landCount;
	private int landTotal = 0, loadedCount = 0;
	public static ObjectList mapImages = new ObjectList("mapImage");
	public static ObjectList holeInfo = new ObjectList("vHole Info");
	public static short[] landIds;
	private static int[] landColors;
	private static Image rockImage;
	private static Image rockImage2;

	public final void loadMap(int i)
	{
		loading = false;
		currentMap = i;
		int id = i;
		byte[] tt = null;
		
		ObjectList temp = 原始地图;

		MathUtil.printString();
		new StringBuffer("map file size= ").append(原始地图.size());
		MathUtil.printString();
		
		// There is no break, so if several records share the id, the last one's data is used.
		for(int j=0;j<原始地图.size();j++) 
		{
			MapFile mf = (MapFile)原始地图.elementAt(j);
			if(mf.id == id)
			{ 
				tt = mf.data;
			}
		}	
		byte[] data = tt;
		
		try
		{
			// If no record matched, data is null and building the stream throws; the empty catch
			// then leaves the map unloaded without a message.
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));		
			MathUtil.printString();
			landTotal = 0;
			loadedCount = 0;
			
			// Layout: width short, height short, unsigned-byte piece count, then for each piece an
			// unsigned-byte land id and two shorts.
			mapWidth = dis.readShort();
			mapHeight = dis.readShort();	
			Background.topEdge = mapHeight - 160;
			new StringBuffer("2 map w= ").append(mapWidth).append(" mapHeight=").append(mapHeight);
			MathUtil.printString();
			
			int field = dis.readUnsignedByte();					//地图上的地块数目
			new StringBuffer("nLand= ").append(field);
			MathUtil.printString();
			
			int[] fieldIndices = new int[field];
			NamedTable mapImage = new NamedTable("hash map");
			
			for (int k = 0; k < field; k++)
			{
				fieldIndices[k] = dis.readUnsignedByte();
				new StringBuffer("land id= ").append(fieldIndices[k]);
				MathUtil.printString();
				if(hasMapImage(fieldIndices[k]))					//查找 mapImages 里面有没有此 land id 的图片
				{
					// The two readShort calls run left to right, so the first short becomes Hole's
					// second argument; the last argument is true when the id is not in landIds.
					Hole nh = new Hole(fieldIndices[k],dis.readShort(),dis.readShort(), getMapImage(fieldIndices[k]), !isLandId(fieldIndices[k]));
					nh.ownerId = k;
					maps.addElement(nh);
				}
				else
				{
					Hole nh = new Hole(fieldIndices[k],dis.readShort(),dis.readShort(), null, !isLandId(fieldIndices[k]));
					nh.ownerId = k;
					maps.addElement(nh);
					// mapImage de-duplicates within this load only, so each missing id is
					// requested once, e.g. ids 3, 3, 7 with nothing cached trigger two loads.
					if (!mapImage.containsKey(fieldIndices[k] + ""))						//if field not in map image
					{
						EffectLoader.getInstance().loadLandImage((short) fieldIndices[k]);
					}
					mapImage.putLogged(fieldIndices[k] + "", new ImageEntry(null, fieldIndices[k]));
				}
			}
			// landTotal becomes the number of distinct uncached ids, which setMapImage counts up
			// to before it finishes the load.
			landTotal = mapImage.size();
			mapImage.clear();
			
			Background.setBackground(getMapById(currentMap).bgId);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Returns the record at position index, or null when index is outside the list.
	 */
	public static MapFile getMapByIndex(int index) 
	{
		MapFile mf;
		for (int k = 0; k < 原始地图.size(); k++)
		{
			mf = (MapFile) 原始地图.elementAt(k);
			if (k == index)
			{
				return mf;
			}
		}
		return null;
	}	
	/**
	 * Unlike loadMap, this returns the first record with the id, or null.
	 */
	public static MapFile getMapById(int id)
	{
		MapFile mf;
		for (int k = 0; k < 原始地图.size(); k++)
		{
			mf = (MapFile) 原始地图.elementAt(k);
			if (mf.id == id)
			{
				return mf;
			}
		}
		return null;
	}	
	/**
	 * Linear search of landIds, which must be assigned before this runs.
	 */
	private static boolean isLandId(int index)
	{
		for (int i = 0; i < landIds.length; i++)
		{
			if (index == landIds[i])
			{
				return true;
			}
		}
		return false;
	}

	public final void setMapImage(int id, Image image)
	{
		// Every piece whose type equals id gets the image, so one load serves all pieces of that
		// land.
		for (int i = 0; i < maps.size(); i++)
		{
			Hole clipShape = (Hole) maps.elementAt(i);
			if (clipShape.type == id)
			{
				clipShape.setImage(image);				//再次把image设定為每个项目的image
			}
		}
		System.gc();
		loadedCount++;
		// The last expected image triggers onMapReady in room mode 5. Once the midlet has started,
		// with no forced reload and outside mode 5, it resets keys, hides the notice and shows the
		// game screen.
		if (loadedCount == landTotal)
		{
			if(RoomScreen.mode == 5)
			{
				EffectLoader.getInstance().onMapReady();
			}
			new StringBuffer("CURR SCR= ").append(RoomScreen.mode);
			MathUtil.printString();
			if(MyMidlet.started)
			{
				if(!MainMenu.forceReload && RoomScreen.mode != 5)
				{
					ImageLoader.resetKeys();
					MessageBox.hide();	
					if(ImageLoader.currentScreen != ImageLoader.gameScreen)
					{
						ImageLoader.gameScreen.show();
					}
				}
			}
		}
		mapImages.addElement(new ImageEntry(image, id));
		// The cache is capped at 5 images when Background.off and 30 otherwise; the oldest entries
		// (index 0) go first, so a 31st add drops the first.
		int iMax = Background.off?5:30;
		if (mapImages.size() >= iMax)
		{
			while (mapImages.size() > iMax)
			{
				mapImages.removeElementAt(0);
			}
		}
		new StringBuffer("Image map size= ").append(mapImages.size());
		MathUtil.printString();
	}

	private static boolean hasMapImage(int id)
	{
		ImageEntry pic;
		for (int i = 0; i < mapImages.size(); i++)
		{
			pic = (ImageEntry) mapImages.elementAt(i);
			if (pic.id == id)
			{
				return true;
			}
		}
		return false;
	}

	private static Image getMapImage(int id)
	{
		ImageEntry pic;
		for (int i = 0; i < mapImages.size(); i++)
		{
			pic = (ImageEntry) mapImages.elementAt(i);
			if (pic.id == id)
			{
				return pic.image;
			}
		}
		return null;
	}

	public static boolean hasHoleImage(int id)
	{
		Hole pic;
		for (int i = 0; i < maps.size(); i++)
		{
			pic = (Hole) maps.elementAt(i);
			if (pic.pixels != null)
			{
				if (pic.type == id)
				{
					return true;
				}
			}
		}
		return false;
	}

	public static int[] getHoleColors(int id)
	{
		Hole pic;
		for (int i = 0; i < maps.size(); i++)
		{
			pic = (Hole) maps.elementAt(i);
			if (pic.type == id)
			{
				return pic.pixels;
			}
		}
		return null;
	}

	public static void addHole(Hole hole)
	{
		maps.addElement(hole);
	}

	public final boolean hitTest(int x, int y)
	{
		for (int i = 0; i < maps.size(); i++)
		{
			currentBlock = (Hole) maps.elementAt(i);
			// A hit needs the point inside a piece's rectangle and that piece's pixel at the local
			// offset to pass MathUtil.hasHighBits; currentBlock is left on the last piece tested.
			if ((MathUtil.pointInRect(x, y, currentBlock.originX,
					currentBlock.originY, currentBlock.width,
					currentBlock.height))
					&& (MathUtil.hasHighBits(currentBlock.getPixel(x - currentBlock.originX, y - currentBlock.originY))))
			{
				return true;
			}
		}
		return false;
	}

	public final void handleTouch(int posX, int posY, byte sign)
	{
		new StringBuffer("x= ").append(posX).append(" y=").append(posY);
		MathUtil.printString();
		// The blast size comes from the sprite for sign and is centred on (posX, posY).
		int bulletWidth = Hole.getSpriteWidth(sign);
		int bulletHeight = Hole.getSpriteHeight(sign);
		Hole.getOffsetX();
		Hole.getOffsetY();

		// The debris lists are rebuilt on every touch.
		Effect2.imageEntries.removeAllElements();
		Effect2.altImageEntries.removeAllElements();
		for (int i = 0; i < maps.size(); i++)
		{			
			currentBlock = (Hole) maps.elementAt(i);			
			if (currentBlock.prescaled)
			{
				int lx = posX - (bulletWidth / 2);
				int ly = posY - (bulletHeight / 2);
				if (MathUtil.rectsOverlap(lx, ly, bulletWidth, bulletHeight, currentBlock.originX, currentBlock.originY, currentBlock.width, currentBlock.height))
				{					
					// Debris is tinted per land type with landColors[type - 1], e.g. type 4 uses
					// 0x4A924A. A colour of 0, Background.off or an already queued type adds
					// nothing, so each list holds at most one image per type.
					if(currentBlock.type<=landColors.length-1 && !Effect2.containsImageId(currentBlock.type) && landColors[currentBlock.type-1] != 0 && !Background.off)
					{
						Effect2.imageEntries.addElement(new ImageEntry2(currentBlock.type, Graphics2.tintImage(rockImage, 0.6f, landColors[currentBlock.type-1])));
					}

					if(currentBlock.type<=landColors.length-1 && !Effect2.containsAltImageId(currentBlock.type) && landColors[currentBlock.type-1] != 0 && !Background.off)
					{
						Effect2.altImageEntries.addElement(new ImageEntry2(currentBlock.type, Graphics2.tintImage(rockImage2, 0.6f, landColors[currentBlock.type-1])));
					}
					((Hole) maps.elementAt(i)).carve(posX, posY, sign);
				}
			}			
		}  

		// This second pass runs after all carving and calls init on each prescaled piece whose
		// rectangle contains the impact point.
		for (int i = 0; i < maps.size(); i++)
		{			
			currentBlock = (Hole) maps.elementAt(i);			
			if (currentBlock.prescaled)
			{
				if(MathUtil.rectsOverlap(posX, posY, 0, 0,
						currentBlock.originX, currentBlock.originY,
						currentBlock.width, currentBlock.height))
				{
					Hole sh = ((Hole)maps.elementAt(i));
					sh.init();
				}
			}			
		}

		for (int x = 0; x < CharacterManager.units.length; x++)
		{
			// A unit is caught when its posX2/posY lies in the blast rectangle. Every caught unit
			// loses ground and starts falling, but units in state 5 or with item type 30 skip
			// updatePostCollision.
			if(CharacterManager.units[x] != null && (MathUtil.pointInRect(CharacterManager.units[x].posX2,CharacterManager.units[x].posY,posX - bulletWidth / 2,posY - bulletHeight / 2,bulletWidth, bulletHeight)) )
			{				
				if((CharacterManager.units[x].state != 5) && CharacterManager.units[x].itemType != 30)
				{					
					CharacterManager.units[x].updatePostCollision();
				}
				CharacterManager.units[x].onGround=false;
				CharacterManager.units[x].falling=true;
				CharacterManager.units[x].needsUpdate=true;
			}
		}
		// Every time bomb is flagged for a re-check, whether or not it lies in the blast.
		for (int x = 0; x < TrainingScene.timeBombList.size(); x++)
		{
			Particle2 nt = (Particle2)TrainingScene.timeBombList.elementAt(x);
			if(nt!=null&&!nt.needsCheck)
			{
				nt.needsCheck = true;
			}
		}		
	}

	public static void refreshAll()
	{
		for (int i = 0; i < maps.size(); i++)
		{
			if(((Hole)maps.elementAt(i))!=null)
			{
				((Hole) maps.elementAt(i)).refresh();
			}
		}
	}

	/**
	 * Pieces are drawn in list order, so later pieces paint over earlier ones; nothing is drawn
	 * while TrainingScene.hideMap is set.
	 */
	public static void drawAll(Graphics2 g)
	{
		if (TrainingScene.hideMap)
			return;
		for (int i = 0; i < maps.size(); i++)
		{
			if(((Hole)maps.elementAt(i))!=null)
			{
			((Hole) maps.elementAt(i)).draw(g);
			
		}
		}
	}    
	/**
	 * Record layout: unsigned-byte count, then for each record a byte id, a short length, that
	 * many bytes, a UTF name, a short layer and a byte background id.
	 */
	public static void readMapFiles(DataInputStream dis)
	{		
		try 
		{
			int num = dis.readUnsignedByte();			
			landCount = num;
			new StringBuffer("num = ").append(num);
			MathUtil.printString();
			// Old records are dropped first. An exception partway through keeps the records
			// already added and prints the stack trace.
			原始地图.removeAllElements();
			
			for (int i = 0; i < num; i++)
			{
				byte id = dis.readByte();
				int tail = dis.readShort();
				byte[] data = new byte[tail];
				dis.read(data, 0, data.length);
				String mapName = dis.readUTF();
				short layer = dis.readShort();
				byte bgId = dis.readByte();
				MapFile mf = new MapFile(data,id,mapName,layer,bgId);

				原始地图.addElement(mf);
			}
			MathUtil.printString();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	static 
	{
		// handleTouch indexes this table by land type minus one; an entry of 0 means that type
		// leaves no debris.
		landColors = new int[]{		
				0xB5924A, //0
				0xB5924A, //1
				0xB5924A, //2
				0x4A924A, //3
				0x4A924A, //4
				
				0xB9B76C, //5				
				0x92DBFF, //6				
				0x92DBFF, //7
				
				0xD6CC84, //8
				0xD6CC84, //9
				0xD6CC84, //10				
				0xD6CC84, //11				
				0xD6CC84, //12				
				0xD6CC84, //13				
				
				0x6C6970, //14	
				0xD9FB4F, //15				
				0xAB9349, //16
				0xBFBFBF, //17
				
				0xDBB649, //18
				0xDBB649, //19
				
				0x898ABE, // 20				
				0x898ABE, // 21				
				0x898ABE, // 22	
				
				0x2D3FA1, // 23
				0x2D3FA1, // 24	
				0x2D3FA1, // 25
				0x2D3FA1, // 26
				
				0x206108, // 27	
				0x206108, // 28				
				0x206108, // 29	
				
				0x923300, // 30	
				0x923300, // 31
				0x923300, // 32	

				0, // 33				
				0, // 34
				0, // 35
				
				0xD88F04, // 36
				0xB1B0AF, // 37
				
				0x5E657A, // 38
				0x5E657A, // 39
				0x5E657A, // 40				
				0x5E657A, // 41
				0x5E657A, // 42
				0x5E657A, // 43
				0x5E657A, // 44
				0x5E657A, // 45
				
				0x00C3FF, // 46
				0x00C3FF, // 47
				0x00C3FF, // 48				
				0x00C3FF, // 49
				0x00C3FF, // 50
				0x00C3FF, // 51
				0x00C3FF, // 52	
				
				0xffffff, // 53	
				
				0x945952, // 54
				0x945952, // 55
				0x945952, // 56				
				0x945952, // 57
				0x945952, // 58
				0x945952, // 59
				0x945952, // 60
				0x945952, // 61	
				0x945952, // 62		
				
				0x666666, // 63		
				0x666666, // 64		
				0x666666, // 65		
				0x666666, // 66	
				0x666666, // 67	
				
				0, // 68
				
				0xC085A2, // 69	
				0xC085A2, // 70	
				0xC085A2, // 71	
				0xC085A2, // 72	
				0xC085A2, // 73	
				0xC085A2, // 74	
				0xC085A2, // 75
				
				0x5E657A, // 76
				0x5E657A, // 77
				0x5E657A, // 78
				
				0xFFC64F, // 79
				
				0x5D4538, // 80
				0x5D4538, // 81				
				0x5D4538, // 82				
				0x5D4538, // 83
				0x5D4538, // 84	
				
				0, // 85				
				0, // 86				
				0, // 87		
				0, // 88					
				0, // 89	
				
				0xffffff, // 90					
				0xffffff, // 91
				
				0xB5B4C4, // 92
				0xB5B4C4, // 93				
				0xB5B4C4, // 94
				0xB5B4C4, // 95
				
				0x563434, // 96
				                 
				0x696969, // 97
				0x696969, // 98
				                 
				0x965C5D, // 99
				0x965C5D, // 100	
				0x965C5D, // 101	
				
				0x34563A, // 102
				
				0xCDE7F3, // 103		
				0xCDE7F3, // 104		
				0xCDE7F3, // 105		
				0xCDE7F3, // 106		
				0xCDE7F3, // 107		
				0xCDE7F3, // 108		
				0xCDE7F3, // 109		
				0xCDE7F3, // 110		
				0xCDE7F3, // 111	
				
				0x8080FF, // 112
								
				0xFF808F, // 113
				0xFF808F, // 114
				
				0x8080FF, // 115				
				
		};			
		// These are the base debris images that handleTouch tints per land type; they load once at
		// class initialisation.
		rockImage = ImageLoader.loadImage("/eff/rock1.png");
		rockImage2 = ImageLoader.loadImage("/eff/rock2.png");		
	}

}
