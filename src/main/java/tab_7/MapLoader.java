/*
 * Loads maps and manages their land pieces. loadMapFiles fills the mapFiles catalog. loadMap then
 * parses one file's header and land list into maps, attaching cached land images and requesting
 * missing ones through the session. onLandImageLoaded gives each arriving image to its lands and
 * finishes the load once every requested image has arrived. The static maps list is shared by the
 * per-frame update and render passes, point hit tests, and onPointerDown, which digs holes and
 * updates nearby players and time bombs.
 */
package tab_7;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;
import tab_7.coreLG.MyMidlet;

public final class MapLoader {
	public static int mapWidth;
	public static int mapHeight;
	/**
	 * Every land piece of the loaded map, in file order; loadMap appends to it, and the other
	 * passes walk it from index 0.
	 */
	public static ItemList maps = new ItemList("maps");
	public static ItemList mapFiles = new ItemList("mapFiles");
	public static boolean loading;
	private int mapId;
	private HoleSprite currentLand;
	public static int mapFileCount;
	private int loadedLandCount = 0;
	private int loadedCount = 0;
	/**
	 * Recently loaded land images keyed by id, oldest first, capped in onLandImageLoaded.
	 */
	public static ItemList mapImages = new ItemList("mapImage");
	public static ItemList holeInfos = new ItemList("vHole Info");
	/**
	 * Land ids that get false as the last HoleSprite argument; it must be set before loadMap,
	 * since isSpecialLand reads its length.
	 */
	public static short[] specialLandIds;
	/**
	 * Debris tint per land type, indexed by type minus one; an entry of 0 means that type makes no
	 * debris.
	 */
	private static int[] landColors = new int[] { 11899466, 11899466, 11899466, 4887114, 4887114, 12171116, 9624575, 9624575, 14077060, 14077060, 14077060, 14077060, 14077060, 14077060, 7104880, 14285647, 11244361, 12566463, 14399049, 14399049, 9013950, 9013950, 9013950, 2965409, 2965409, 2965409, 2965409, 2121992, 2121992, 2121992, 9581312, 9581312, 9581312, 0, 0, 0, 14192388, 11645103, 6186362, 6186362, 6186362, 6186362, 6186362, 6186362, 6186362, 6186362, 50175, 50175, 50175,
			50175, 50175, 50175, 50175, 16777215, 9722194, 9722194, 9722194, 9722194, 9722194, 9722194, 9722194, 9722194, 9722194, 6710886, 6710886, 6710886, 6710886, 6710886, 0, 12617122, 12617122, 12617122, 12617122, 12617122, 12617122, 12617122, 6186362, 6186362, 6186362, 16762447, 6112568, 6112568, 6112568, 6112568, 6112568, 0, 0, 0, 0, 0, 16777215, 16777215, 11908292, 11908292, 11908292, 11908292, 5649460, 6908265,
			6908265, 9854045, 9854045, 9854045, 3429946, 13494259, 13494259, 13494259, 13494259, 13494259, 13494259, 13494259, 13494259, 13494259, 8421631, 16744591, 16744591, 8421631 };
	private static Image rockImage1;
	private static Image rockImage2;

	static {
		MapLoader.rockImage1 = GameCore.loadImage("/eff/rock1.png");
		MapLoader.rockImage2 = GameCore.loadImage("/eff/rock2.png");
	}

	public MapLoader() {
		super();
	}

	public final void loadMap(int id) {
		MapLoader.loading = false;
		mapId = id;
		byte[] data = null;
		ItemList mapfiles = MapLoader.mapFiles;
		MathUtil.reset();
		new StringBuffer("map file size= ").append(MapLoader.mapFiles.size());
		MathUtil.reset();
		int i = 0;
		// The scan continues after a match, so with duplicate ids the last file wins; with no
		// match, data stays null and building the stream throws into the empty handler.
		while (i < MapLoader.mapFiles.size()) {
			MapFile file;
			if ((file = (MapFile) MapLoader.mapFiles.elementAt(i)).id == id) {
				data = file.data;
			}

			++i;
		}

		byte[] buf = data;
		try {
			DataInputStream stream = new DataInputStream(
					new ByteArrayInputStream(buf));
			MathUtil.reset();
			loadedLandCount = 0;
			loadedCount = 0;
			// The header is a short width and a short height, then an unsigned byte land count;
			// each land is an unsigned byte id and two shorts, passed to HoleSprite in stream
			// order because Java evaluates arguments left to right.
			MapLoader.mapWidth = ((short) stream.readShort());
			MapLoader.mapHeight = ((short) stream.readShort());
			Background.maxScrollY = MapLoader.mapHeight - 160;
			new StringBuffer("2 map w= ").append(MapLoader.mapWidth).append(
					" mapHeight=").append(MapLoader.mapHeight);
			MathUtil.reset();
			int landCount = stream.readUnsignedByte();
			new StringBuffer("nLand= ").append(landCount);
			MathUtil.reset();
			int[] landIds = new int[landCount];
			DebugHashtable requested = new DebugHashtable("hash map");
			i = 0;
			while (i < landCount) {
				landIds[i] = stream.readUnsignedByte();
				new StringBuffer("land id= ").append(landIds[i]);
				MathUtil.reset();
				// A cached image is attached at once; otherwise the land starts without one, and
				// its id is requested only if this load has not asked for it yet.
				if (MapLoader.hasMapImage(landIds[i])) {
					HoleSprite land;
					(land = new HoleSprite(landIds[i], stream.readShort(), stream.readShort(),
							MapLoader.getMapImage(landIds[i]),
							!MapLoader.isSpecialLand(landIds[i]))).holeIndex = i;

					MapLoader.maps.addElement(land);
				} else {
					HoleSprite land;
					(land = new HoleSprite(landIds[i], stream.readShort(), stream.readShort(),
							null, !MapLoader.isSpecialLand(landIds[i]))).holeIndex = i;

					MapLoader.maps.addElement(land);
					// request each missing land image only once
					if (!requested.containsKey(new StringBuffer(String.valueOf(landIds[i]))
							.toString())) {
						Session.current().requestLand(((short) landIds[i]));
					}

					requested.putLogged(new StringBuffer(String.valueOf(landIds[i]))
							.toString(), new ImageEntry(null, landIds[i]));
				}

				++i;
			}

			// Counts the distinct missing ids, e.g. ids 3, 3 and 7 with nothing cached give two
			// requests and a loadedLandCount of 2, which onLandImageLoaded counts against.
			loadedLandCount = requested.size();
			requested.clear();
			Background.setBackground(MapLoader.findMapFileById(mapId).backgroundId);
			// With every land image already cached no callback arrives, so the load finishes here.
			if (loadedLandCount == 0) {
				if (RoomScreen.gameMode == 5) {
					Session.current().finishLoading();
				}

				if (MyMidlet.ready) {
					if (!MainMenu.leaveGame) {
						if (RoomScreen.gameMode != 5) {
							GameCore.refresh();
							MessageBox.reset();
							if (GameCore.currentScreen != GameCore.pendingScreen) {
								GameCore.pendingScreen.activate();
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the file at position idx, or null when idx is out of range or that slot is null.
	 */
	public static MapFile getMapFile(int idx) {
		int i = 0;
		while (i < MapLoader.mapFiles.size()) {
			MapFile file;
			if ((i == idx)
					&& ((file = (MapFile) MapLoader.mapFiles.elementAt(i)) != null)) {
				return file;
			}

			++i;
		}

		return null;
	}

	public static MapFile findMapFileById(int id) {
		int i = 0;
		while (i < MapLoader.mapFiles.size()) {
			MapFile file;
			if ((file = (MapFile) MapLoader.mapFiles.elementAt(i)).id == id) {
				return file;
			}

			++i;
		}

		return null;
	}

	private static boolean isSpecialLand(int id) {
		int i = 0;
		while (i < MapLoader.specialLandIds.length) {
			if (id != MapLoader.specialLandIds[i]) {
				++i;
			} else {
				return true;
			}
		}

		return false;
	}

	/**
	 * Callback for a requested image: gives it to every land of that type and counts the arrival.
	 * The completion steps run only when the count exactly equals loadedLandCount.
	 */
	public final void onLandImageLoaded(int id, Image img) {
		int i = 0;
		while (i < MapLoader.maps.size()) {
			HoleSprite land;
			if ((land = (HoleSprite) MapLoader.maps.elementAt(i)).holeType == id) {
				land.setImage(img);
			}

			++i;
		}

		System.gc();
		++loadedCount;
		if (this.loadedCount == this.loadedLandCount) {
			if (RoomScreen.gameMode == 5) {
				Session.current().finishLoading();
			}

			new StringBuffer("CURR SCR= ").append(RoomScreen.gameMode);
			MathUtil.reset();

			if (MyMidlet.ready) {
				if (!MainMenu.leaveGame) {
					if (RoomScreen.gameMode != 5) {
						GameCore.refresh();
						MessageBox.reset();
						if (GameCore.currentScreen != GameCore.pendingScreen) {
							GameCore.pendingScreen.activate();
						}
					}
				}
			}
		}

		// keep only the most recent land images cached
		MapLoader.mapImages.addElement(new ImageEntry(img, id));
		// Caps the cache at 5 in low-memory mode and 30 otherwise, dropping the oldest entries
		// first; e.g. a 31st image removes index 0.
		int limit = Background.lowMemory ? 5 : 30;
		if (MapLoader.mapImages.size() >= limit) {
			while (MapLoader.mapImages.size() > limit) {
				MapLoader.mapImages.removeElementAt(0);
			}
		}

		new StringBuffer("Image map size= ").append(MapLoader.mapImages.size());
		MathUtil.reset();
	}

	private static boolean hasMapImage(int id) {
		int i = 0;
		while (i < MapLoader.mapImages.size()) {
			ImageEntry entry;
			if ((entry = (ImageEntry) MapLoader.mapImages.elementAt(i)).id != id) {
				++i;
			} else {
				return true;
			}
		}

		return false;
	}

	private static Image getMapImage(int id) {
		int i = 0;
		while (i < MapLoader.mapImages.size()) {
			ImageEntry entry;
			if ((entry = (ImageEntry) MapLoader.mapImages.elementAt(i)).id != id) {
				++i;
			} else {
				return entry.image;
			}
		}

		return null;
	}

	/**
	 * True only for a land of this type whose pixel array is set, whereas getTileColors returns
	 * the first match's pixels even when they are null.
	 */
	public static boolean hasTileData(int tileId) {
		int i = 0;
		while (i < MapLoader.maps.size()) {
			HoleSprite land;
			if (((land = (HoleSprite) MapLoader.maps.elementAt(i)).pixels == null) || (land.holeType != tileId)) {
				++i;
			} else {
				return true;
			}
		}

		return false;
	}

	public static int[] getTileColors(int tileId) {
		int i = 0;
		while (i < MapLoader.maps.size()) {
			HoleSprite land;
			if ((land = (HoleSprite) MapLoader.maps.elementAt(i)).holeType != tileId) {
				++i;
			} else {
				return land.pixels;
			}
		}

		return null;
	}

	public static void addLand(HoleSprite v) {
		MapLoader.maps.addElement(v);
	}

	/**
	 * A point hits when it lies inside a land's rectangle and that land's pixel at the local
	 * offset passes hasHighBits; the first hit ends the scan and leaves currentLand on that land.
	 */
	public final boolean hitTest(int x, int y) {
		int i = 0;
		while (i < MapLoader.maps.size()) {
			currentLand = (HoleSprite) MapLoader.maps.elementAt(i);
			if (MathUtil.inRect(x, y, currentLand.x, currentLand.y, currentLand.width, currentLand.height)
					&& (MathUtil.hasHighBits(currentLand.getPixel(x
							- currentLand.x, y - currentLand.y)))) {
				return true;
			}

			++i;
		}

		return false;
	}

	/**
	 * Applies an impact at (px, py): crateType sets a hole size centred on the point, e.g. a 40x30
	 * hole spans px-20 to px+20 and py-15 to py+15.
	 */
	public final void onPointerDown(int px, int py, byte crateType) {
		new StringBuffer("x= ").append(px).append(" y=").append(py);
		MathUtil.reset();

		int holeW = HoleSprite.getHoleWidth(crateType);
		int holeH = HoleSprite.getHoleHeight(crateType);

		// The debris frame lists are emptied first, so each impact builds at most one tinted rock
		// frame per land type in each list.
		HoleSprite.zeroValue();
		HoleSprite.zeroValueAlt();
		Particle2.frames.removeAllElements();
		Particle2.frameBank.removeAllElements();
		for (int i = 0; i < MapLoader.maps.size(); i++) {
			currentLand = (HoleSprite) maps.elementAt(i);
			if (currentLand.scaled) {
				if (MathUtil.rectsOverlap(px - holeW / 2, py - holeH / 2, holeW, holeH, currentLand.x, currentLand.y,
						currentLand.width, currentLand.height)) {
					// Only land types with an entry in landColors and a nonzero colour get debris
					// frames, and none are built in low-memory mode.
					if (currentLand.holeType <= MapLoader.landColors.length
							- 1
							&& !Particle2.hasFrame(currentLand.holeType)
							&& MapLoader.landColors[currentLand.holeType - 1] != 0
							&& !Background.lowMemory) {
						Particle2.frames.addElement(new EffectFrame(
								currentLand.holeType, ScaledGraphics.tint(
										MapLoader.rockImage1,
										0.6f,
										MapLoader.landColors[currentLand.holeType - 1])));

					}

					if (currentLand.holeType <= MapLoader.landColors.length
							- 1
							&& !Particle2.hasFrameBank(currentLand.holeType)
							&& MapLoader.landColors[currentLand.holeType - 1] != 0
							&& !Background.lowMemory) {

						Particle2.frameBank.addElement(new EffectFrame(
								currentLand.holeType, ScaledGraphics.tint(
										MapLoader.rockImage2,
										0.6f,
										MapLoader.landColors[currentLand.holeType - 1])));
					}
					((HoleSprite) maps.elementAt(i)).digHole(px, py, crateType);
				}
			}
		}

		// Runs after every hole is dug: lands overlapping a zero-sized rectangle at the impact
		// point get onStop.
		for (int i = 0; i < maps.size(); i++) {
			currentLand = (HoleSprite) maps.elementAt(i);
			if (currentLand.scaled) {
				if (MathUtil.rectsOverlap(px, py, 0, 0, currentLand.x, currentLand.y, currentLand.width,
						currentLand.height)) {
					((HoleSprite) maps.elementAt(i)).onStop();
				}
			}
		}

		// Players whose position lies inside the hole rectangle enter the attack state unless
		// stateCode is 5 or stateTicks is 30. Either way they lose canFire and gain canMove and
		// canBeHit.
		for (int i = 0; i < PlayerManager.players.length; i++) {
			if (PlayerManager.players[i] != null) {
				if (MathUtil.inRect(PlayerManager.players[i].x, PlayerManager.players[i].y, px - holeW / 2, py - holeH
						/ 2, holeW, holeH)) {
					if (PlayerManager.players[i].stateCode != 5
							&& PlayerManager.players[i].stateTicks != 30) {
						PlayerManager.players[i].enterAttack();
					}
					PlayerManager.players[i].canFire = false;
					PlayerManager.players[i].canMove = true;
					PlayerManager.players[i].canBeHit = true;
				}
			}
		}

		// Every time bomb that is not yet landing is switched to landing.
		for (int i = 0; i < TrainingScene.timeBombs.size(); i++) {
			Effect effect = (Effect) TrainingScene.timeBombs.elementAt(i);
			if (effect != null) {
				if (!effect.landing) {
					effect.landing = true;
				}
			}
		}
	}

	public static void updateLands() {
		for (int i = 0; i < MapLoader.maps.size(); i++) {
			if ((HoleSprite) MapLoader.maps.elementAt(i) != null) {
				((HoleSprite) MapLoader.maps.elementAt(i)).refresh();
			}
		}
	}

	public static void renderLands(ScaledGraphics g) {
		// In spectator mode no lands are drawn.
		if (TrainingScene.spectatorMode) {
			return;
		}
		for (int i = 0; i < MapLoader.maps.size(); i++) {
			if ((HoleSprite) MapLoader.maps.elementAt(i) != null) {
				((HoleSprite) MapLoader.maps.elementAt(i)).draw(g);
			}
		}
	}

	/**
	 * Reads an unsigned byte count, then for each file an id byte, a short length followed by that
	 * many bytes, a UTF name, a short offset and a background byte. The list is cleared first; on
	 * a read error the files already read stay and the rest are skipped.
	 */
	public static void loadMapFiles(DataInputStream dis) {
		try {
			MapLoader.mapFileCount = dis.readUnsignedByte();
			new StringBuffer("num = ").append(MapLoader.mapFileCount);
			MathUtil.reset();
			MapLoader.mapFiles.removeAllElements();
			int i = 0;
			while (i < MapLoader.mapFileCount) {
				byte fileId = dis.readByte();
				short size = dis.readShort();
				byte[] bytes = new byte[size];
				dis.read(bytes, 0, size);
				String name = dis.readUTF();
				short offset = dis.readShort();
				byte backgroundId = dis.readByte();
				MapFile file = new MapFile(bytes, fileId, name, offset, backgroundId);
				MapLoader.mapFiles.addElement(file);
				++i;
			}

			MathUtil.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
