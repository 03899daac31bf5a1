/*
 * Parses map records into MapFile entries, builds one map's lands from an entry, and edits and
 * draws those lands. loadMapFiles fills mapFiles. loadMap reads the chosen entry's bytes, sets
 * mapWidth and mapHeight, and adds one HoleSprite per land to maps, taking images from the
 * mapImages cache or requesting missing ones from NetworkClient. Each reply goes through
 * onLandImageLoaded, which counts replies and calls loadFinished at the expected count. touchLand
 * changes lands, players and time bombs around a point, and isBlocked tests single points. The
 * lists are static and shared with other classes.
 */
package tab_1;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

public final class MapManager {
		/**
		 * Set by loadMap from the first two shorts of the map data; Camera clamps its view to
		 * these.
		 */
		public static int mapWidth;
		public static int mapHeight;

        /**
         * Lands in file order; loadMap appends to it without removing any entries.
         */
        public static MenuList maps = new MenuList("maps");
        public static MenuList mapFiles = new MenuList("mapFiles");
		public static boolean mapLoading;
		private int currentMapId = 0;
		private HoleSprite currentLand;
		public static int landCount = 0;
		private int landKindCount = 0;
		private int loadedImageCount=0;

		/**
		 * Cache of land images by id, trimmed by onLandImageLoaded to 5 entries in low-memory mode
		 * or 30 otherwise, oldest first.
		 */
		public static MenuList mapImages = new MenuList("mapImage");

		public static MenuList holeInfos = new MenuList("vHole Info");

		/**
		 * isSolidLand reads its length, so it has to be set before loadMap runs. Ids listed here
		 * are built with a false last HoleSprite argument.
		 */
		public static short[] solidLandIds;

		// Tint of the rock particles per land type, indexed by type - 1; 0 means no particles
		private static int[] landColors = {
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
		private static Image rockImage1 = Game.loadImage("/eff/rock1.png");
		private static Image rockImage2 = Game.loadImage("/eff/rock2.png");

	/**
	 * The loop has no early exit, so when several entries share the id the last one's data is
	 * used. With no match, mapData stays null, the stream constructor throws, and the catch at the
	 * end leaves the map unloaded.
	 */
	public final void loadMap(int mapId){
		mapLoading = false;
	    currentMapId = mapId;
		byte[] mapData = null;
		MathUtil.init();
		new StringBuffer("map file size= ").append(mapFiles.size());
		MapFile md = null;
		MathUtil.init();
		for (int i = 0; i<mapFiles.size(); i++){
			md = (MapFile)mapFiles.elementAt(i);
			if(md.mapId == mapId){
				mapData = md.data;
			}
		}
			
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(mapData));
			MathUtil.init();
            landKindCount = 0;
			loadedImageCount=0;
			
				// Layout is a short width, a short height and an unsigned byte land count, then
				// per land an unsigned byte id and two shorts. scrollLimit is height minus 160, so
				// a map 600 high gives 440.
				MapManager.mapWidth = dis.readShort();
				MapManager.mapHeight = dis.readShort();
				ClickHandler.scrollLimit = MapManager.mapHeight - 160;
				
				new StringBuffer("2 map w= ").append(MapManager.mapWidth).append(" mapHeight=").append(MapManager.mapHeight);
				MathUtil.init();
	            int nLand = dis.readUnsignedByte();
				new StringBuffer("nLand= ").append(nLand);
				MathUtil.init();
    	        int[] landIds = new int[nLand];
            	
            // Records, under each id's decimal string, the ids already requested during this load,
            // so a repeated land id sends only one request.
            LoggingHashtable imgChk = new LoggingHashtable("hash map");
			ImageEntry i1 = null;
			
			for (int i = 0; i < nLand; i++){
					landIds[i] = dis.readUnsignedByte();
					new StringBuffer("land id= ").append(landIds[i]);
					MathUtil.init();
					if(hasLandImage(landIds[i])){
						// Arguments are evaluated left to right, so the first short read becomes
						// the second constructor argument; the else branch reads its shorts the
						// same way.
						HoleSprite l = new HoleSprite(landIds[i], dis.readShort(), dis.readShort(), getLandImage(landIds[i]), !isSolidLand(landIds[i]));
						l.index = i;
						maps.addElement(l);
					} else {
						HoleSprite l = new HoleSprite(landIds[i], dis.readShort(), dis.readShort(), null, !isSolidLand(landIds[i]));
						l.index = i;
						maps.addElement(l);
						if(!imgChk.containsKey(new StringBuffer().append(landIds[i]).toString())){
							NetworkClient.getInstance().requestLandImage((short)landIds[i]);
						}
		                i1 = new ImageEntry(null, landIds[i]);
		                imgChk.logPut(new StringBuffer().append(landIds[i]).toString(), i1);                        
					}
			}

			// Counts only distinct ids that had no cached image. onLandImageLoaded compares its
			// counter with this to know when every request is answered. If every image was cached
			// this is 0 and the load is finished at once.
			landKindCount = imgChk.size();
			if (landKindCount == 0) {
				loadFinished();
			}
			
            imgChk.clear();
			int bgId = findMapById(currentMapId).bgId;
			ClickHandler.setBackground(bgId);
            
			} catch (Exception e) {}

	}

	/**
	 * Matches by position in mapFiles, unlike findMapById, which compares mapId. Both return null
	 * when nothing matches.
	 */
	public static MapFile getMapFile(int mapId){
		MapFile mf = null;
		for (int i = 0; i<mapFiles.size(); i++){
			mf = (MapFile)mapFiles.elementAt(i);
			if(i == mapId){
				return mf;
			}
		}
		return null;
	}

	public static MapFile findMapById(int mapId){
		MapFile mf = null;
		for (int i = 0; i<mapFiles.size(); i++){
			mf = (MapFile)mapFiles.elementAt(i);
			if(mf.mapId == mapId){
				return mf;
			}
		}
		return null;
	}

	private static boolean isSolidLand(int landId){
		for (int i=0; i < solidLandIds.length; i++){
			if(landId == solidLandIds[i]) return true;
		}
		return false;
	}

	/**
	 * The map's land images are all there: in room level 5 it calls sendMapReady, otherwise it
	 * refreshes and enters the room.
	 */
	private void loadFinished() {
                    	if(RoomScreen.roomLevel == 5){
                    		NetworkClient.getInstance().sendMapReady();
                    	}
                    	new StringBuffer("CURR SCR= " ).append(RoomScreen.roomLevel);
                    	MathUtil.init();
				
                    // The room is entered only when logged in, not quitting and outside room level
                    // 5. enter is skipped if the room is already the current screen.
                    if(MyMidlet.loggedIn && !MainMenuScreen.quitRequested && RoomScreen.roomLevel != 5){                   	
    					Game.clearInput();
    					Notice.hide();
    					if(Game.currentScreen != Game.room){
                			Game.room.enter();
                		}
                    }
	}

	/**
	 * Gives the image to every land of that type. When the count reaches landKindCount exactly,
	 * the load is finished. Later calls past that count do not repeat this.
	 */
	public final void onLandImageLoaded(int mapImgId, Image image) {
		
		for (int i = 0; i < maps.size(); i++) {
			HoleSprite l = (HoleSprite) maps.elementAt(i);
			if (l.type == mapImgId) {
				l.setImage(image);
			}
		}
		
		System.gc();

		// loadMap resets this counter. Every call counts, including replies for ids the current
		// map never requested.
		loadedImageCount++;
		
		if (loadedImageCount == landKindCount) {
			loadFinished();
		}
		
		ImageEntry i2 = new ImageEntry(image, mapImgId); 
		mapImages.addElement(i2);
		// After adding, entries are dropped from the front until the size is at most the limit.
		// With the low-memory limit of 5, a sixth image removes the oldest one.
		int maxLoadLimit = ClickHandler.lowMemory ? 5 : 30;
		if (mapImages.size() >= maxLoadLimit) {
			while (mapImages.size() > maxLoadLimit) {
				mapImages.removeElementAt(0);
			}
		}
		new StringBuffer("Image map size= ").append(mapImages.size());
		MathUtil.init();

	}

	private static boolean hasLandImage(int mapImgId){
		ImageEntry i = null;
		for (int i1 = 0; i1<mapImages.size(); i1++){
			i = (ImageEntry)mapImages.elementAt(i1);
			if(i.id == mapImgId){
				return true;
			}
		}
		return false;
	}
    private static Image getLandImage(int mapImgId){
		ImageEntry i = null;
		for (int i1=0; i1<mapImages.size(); i1++){
			i = (ImageEntry) mapImages.elementAt(i1);
			if (i.id == mapImgId){
				return i.image;
			}
		}
		
		return null;
		
	}

	/**
	 * Only lands with pixel data count here, while getHoleInfo returns the first land of the type
	 * even if its pixels are null.
	 */
	public static boolean hasHoleInfo(int mapImgId){
		HoleSprite l = null;
		for (int i = 0; i < maps.size(); i++) {
			l = (HoleSprite) maps.elementAt(i);
			if (l.pixels != null) {
				if (l.type == mapImgId){
					return true;
				}
			} 
		}
		
		return false;
	}

	public static int[] getHoleInfo(int mapImgId){
		HoleSprite l = null;
		for (int i = 0; i < maps.size(); i++) {
			l = (HoleSprite) maps.elementAt(i);
			if (l.type == mapImgId){
				return l.pixels;
			}
		}
		
		return null;
	}

	public static void addLand(HoleSprite land) {
		maps.addElement(land);
		
	}

	/**
	 * A point is blocked when a land whose rectangle contains it has a pixel there for which
	 * MathUtil.isHighBitSet is true; the first such land ends the search. currentLand is a field
	 * that touchLand reuses.
	 */
	public final boolean isBlocked(int x, int y) {    
		for (int i = 0; i < maps.size(); i++) {
            currentLand = (HoleSprite) maps.elementAt(i);
            boolean inside = MathUtil.pointInRect(x, y, currentLand.x, currentLand.y, currentLand.width, currentLand.height);
                if (inside) {
				    int relX = x - currentLand.x;
                    int relY = y - currentLand.y;
	            boolean isBlock = MathUtil.isHighBitSet(currentLand.getPixel(relX, relY));
                    if(isBlock){
                    	return isBlock;
                    }
                }
		}
        return false;
	}

	public final void touchLand(int x, int y, byte type) {
		new StringBuffer("x= " ).append(x).append(" y=").append(y);
		MathUtil.init();
		// The hole rectangle is centered on the touch point: a hole 40 wide and 30 high at (100,
		// 200) starts at x 80, y 185.
		int holeW = HoleSprite.getHoleWidth(type);
        int holeH = HoleSprite.getHoleHeight(type);
       
        HoleSprite.getOffsetX();
        HoleSprite.getOffsetY();
        // Both particle image lists are emptied on every call and refilled only for the land types
        // hit this time.
        Particle2.imageIds.removeAllElements();
        Particle2.imageIdsAlt.removeAllElements();
		for (int i = 0; i < maps.size(); i++) {
            currentLand = (HoleSprite) maps.elementAt(i);
            if(!currentLand.destructible){
				continue;
			}
			boolean intersectsLand = MathUtil.rectsIntersect(x - holeW / 2, y - holeH / 2, holeW, holeH, currentLand.x, currentLand.y, currentLand.width, currentLand.height);
				if(intersectsLand){
                    // A tinted image is made only outside low-memory mode and only for a type from
                    // 1 to landColors.length - 1 that is not yet listed and has a non-zero entry;
                    // type t uses entry t - 1.
                    if((currentLand.type >= 1) && (currentLand.type <= landColors.length-1) && (!Particle2.containsImageId(currentLand.type)) && (landColors[currentLand.type-1] != 0)){
                        if(!ClickHandler.lowMemory){
                            Particle2.imageIds.addElement(new ImageEntry2(currentLand.type, ScaledGraphics.tintImage(rockImage1, .6f, landColors[currentLand.type-1])));
                        }
                    }
                    if((currentLand.type >= 1) && (currentLand.type <= landColors.length-1) && (!Particle2.containsImageIdAlt(currentLand.type)) && (landColors[currentLand.type-1] != 0)){
                        if(!ClickHandler.lowMemory){
                        	Particle2.imageIdsAlt.addElement(new ImageEntry2(currentLand.type, ScaledGraphics.tintImage(rockImage2, .6f, landColors[currentLand.type-1])));
                        }
                    }
                    ((HoleSprite) maps.elementAt(i)).carve(x, y, type);
                }
        }
        // This second pass runs after all carving. It calls release on each destructible land
        // whose rectangle contains the touch point itself, tested as a zero-size rectangle.
        for (int i = 0; i < maps.size(); i++) {
            currentLand = (HoleSprite) maps.elementAt(i);
 	        if(!currentLand.destructible){
					continue;
			}
			boolean intersectsLand = MathUtil.rectsIntersect(x, y, 0, 0, currentLand.x, currentLand.y, currentLand.width, currentLand.height);
				if(intersectsLand){
         	        HoleSprite tmp = ((HoleSprite) maps.elementAt(i)); 
					tmp.release();
                }
        }
           // A player whose position lies in the hole rectangle is hurt unless in state 5 or using
           // bullet type 30. Every such player is set inactive, with pendingDrop and dirty set.
           for(int i=0; i < PlayerManager.players.length; i++){
				if(PlayerManager.players[i] == null) continue;
				if(!MathUtil.pointInRect(PlayerManager.players[i].posX, PlayerManager.players[i].posY, x - holeW / 2, y - holeH / 2, holeW, holeH)){
					continue;
				}
            	if(PlayerManager.players[i].state != 5 && PlayerManager.players[i].bulletType != 30 ){
                	PlayerManager.players[i].hurt();
            	}
					PlayerManager.players[i].active = false;
					PlayerManager.players[i].pendingDrop = true;
					PlayerManager.players[i].dirty = true;
					
           }
           // Every time bomb in the list is set falling on any touch, wherever it lies.
           for(int i=0; i < TrainingScreen.timeBombList.size(); i++){
			   PotionEffect p = (PotionEffect)TrainingScreen.timeBombList.elementAt(i);
			   if(p != null){
	               if(!p.falling){
                	    p.falling = true;
				   }
			   }
           }
	}
	public static void updateLands() {
			for (int i = 0; i < maps.size(); i++) {
				if((HoleSprite) maps.elementAt(i)!= null){
					((HoleSprite) maps.elementAt(i)).rebuildImage();
				}
			}
	}

	public static void drawLands(ScaledGraphics g) {
		if(TrainingScreen.blinded)
			return;
		for (int i = 0; i < maps.size(); i++) {
			if((HoleSprite) maps.elementAt(i)!= null){
				((HoleSprite) maps.elementAt(i)).draw(g);
			}
		}
    }

	/**
	 * Record layout is an unsigned byte count, then per map a byte id, an unsigned short length,
	 * that many bytes, a UTF name, a short base x and a byte background id. On a read error the
	 * entries read so far stay in the list.
	 */
	public static void loadMapFiles(DataInputStream dis) {
    	try {
              landCount = dis.readUnsignedByte();
              new StringBuffer("num = ").append(landCount);
              MathUtil.init();
			  MapManager.mapFiles.removeAllElements();

              for(int i=0;i<landCount;i++){
                      byte mapId = dis.readByte();
                      int fileSize = dis.readUnsignedShort();
                      byte[] data = new byte[fileSize];
                      dis.readFully(data, 0, fileSize);
                      String mapName = dis.readUTF();
                      short baseX = dis.readShort();
                      byte bgID = dis.readByte();
                      MapFile mf = new MapFile(data, mapId, mapName, baseX, bgID);
                      MapManager.mapFiles.addElement(mf);
              }
              MathUtil.init();
              
	    } catch (Exception e) {
                		e.printStackTrace();
        		}
	    }
}
