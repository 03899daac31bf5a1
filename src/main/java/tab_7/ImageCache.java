/*
 * Caches sprite images by id: up to 3000 small images loaded on demand, and five big atlas images
 * with a region table. drawSmall draws a region of an atlas when its region is valid and otherwise
 * uses the small image. On the first miss it only loads the image, so the sprite appears from the
 * next call. loadSmall falls back to stored bytes when the scale is not 1, and then to a one-pixel
 * placeholder while asking Session for the image. trim ages entries every 400 frames and drops
 * stale ones.
 */
package tab_7;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ImageCache {
	public static SmallImage[] smallImages;
	private static Image[] bigImages;
	private static int[][] bigRegions;
	public static byte[] checksums;
	private static Image placeholder;

	public ImageCache() {
	}

	static {
		// Ids passed to drawSmall and loadSmall must be below 3000. The ItemList built here is not
		// kept.
		smallImages = new SmallImage[3000];
		new ItemList("vKey");
		placeholder = null;
	}

	/**
	 * Runs its body once, while bigImages is null. The placeholder is only created here, so until
	 * this runs loadSmall can store a null placeholder image.
	 */
	public static void loadBigImages() {
		if (bigImages == null) {
			bigImages = new Image[5];
			bigImages[0] = GameCore.loadImage("/Big0.png");
			bigImages[1] = GameCore.loadImage("/Big1.png");
			bigImages[2] = GameCore.loadImage("/Big2.png");
			bigImages[3] = GameCore.loadImage("/Big3.png");
			bigImages[4] = GameCore.loadImage("/Big4.png");
			System.gc();
			int[] pixel = new int[]{-2013265920};
			placeholder = Image.createRGBImage(pixel, 1, 1, true);
			System.gc();
		}
	}

	/**
	 * The format is a short entry count, then for each entry an unsigned-byte atlas index and four
	 * shorts. An entry is nulled when any of the four shorts is 256 or more, which makes drawSmall
	 * use the small image for that id. Null data reads from Storage under "dataImage". An
	 * exception is printed and leaves the table as far as it was filled.
	 */
	public static void loadRegions(byte[] data) {
		try {
			DataInputStream dis = data != null
					? new DataInputStream(new ByteArrayInputStream(data))
					: new DataInputStream(new ByteArrayInputStream(Storage.load("dataImage")));
			short sum = dis.readShort();
			bigRegions = new int[sum][5];
			for (int i = 0; i < sum; ++i) {
				bigRegions[i][0] = dis.readUnsignedByte();
				new StringBuffer("id hinh big= ").append(bigRegions[i][0]).append(" sum= ").append(sum);
				MathUtil.reset();
				bigRegions[i][1] = dis.readShort();
				bigRegions[i][2] = dis.readShort();
				bigRegions[i][3] = dis.readShort();
				bigRegions[i][4] = dis.readShort();
				if (bigRegions[i][1] < 256 && bigRegions[i][3] < 256
						&& bigRegions[i][2] < 256
						&& bigRegions[i][4] < 256) {
					continue;
				}
				bigRegions[i] = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * At scale 1 only the bundled resource is tried. At other scales, stored bytes are looked up
	 * under the scale followed by "Small" and the id; scale 2 and id 15 give "2Small15".
	 */
	private static void loadSmall(int id) {
		if (ScaledGraphics.scale == 1) {
			Image image;
			if ((image = GameCore.tryLoadImage("/Small/Small" + id + ".png")) != null) {
				smallImages[id] = new SmallImage(image, id);
			} else {
				smallImages[id] = new SmallImage(placeholder, id);
				Session.getInstance().requestImage(id);
			}
		} else {
			boolean show = false;
			byte[] data;
			Image image;
			if ((image = GameCore.tryLoadImage("/Small/Small" + id + ".png")) != null) {
				smallImages[id] = new SmallImage(image, id);
			} else if ((data = Storage.load(new StringBuffer(String.valueOf
					(ScaledGraphics.scale)).append("Small").append(id).toString())) != null) {
				// stored data whose length does not match the checksum is treated as missing
				if (checksums != null) {
					// The length modulo 127 must equal the stored checksum. For example, 300 bytes
					// give 46.
					if (data.length % 127 != checksums[id]) {
						show = true;
					}
				}
				// Stored bytes that fail to decode are handled the same way as missing ones:
				// placeholder plus a request.
				if (!show) {
					Image image2 = null;
					try {
						image2 = Image.createImage(data, 0, data.length);
					} catch (Exception e) {
						image2 = null;
					}
					if (image2 != null) {
						smallImages[id] = new SmallImage(image2, id);
					} else {
						show = true;
					}
				}
			} else {
				show = true;
			}
			if (show) {
				smallImages[id] = new SmallImage(placeholder, id);
				Session.getInstance().requestImage(id);
			}
		}
	}

	/**
	 * Three cases: an atlas with a region table, an atlas without one, and no atlas loaded.
	 */
	public static void drawSmall(ScaledGraphics g, int id, float x, float y, int direction, int transform, boolean big) {
		if (bigImages != null) {
			if (bigRegions != null) {
				if (id < bigRegions.length && bigRegions[id] != null) {
					// Regions whose coordinates reach past the scaled atlas size are drawn from
					// the small image instead. Indexes 1 and 3 are checked against width, and 2
					// and 4 against height.
					if (bigRegions[id][1] >= ScaledGraphics
							.getScaledWidth(bigImages[bigRegions[id][0]])
							|| bigRegions[id][3] >= ScaledGraphics
							.getScaledWidth(bigImages[bigRegions[id][0]])
							|| bigRegions[id][2] >= ScaledGraphics
							.getScaledHeight(bigImages[bigRegions[id][0]])
							|| bigRegions[id][4] >= ScaledGraphics
							.getScaledHeight(bigImages[bigRegions[id][0]])) {
						SmallImage small;
						if ((small = smallImages[id]) == null) {
							loadSmall(id);
						} else {
							small.draw(g, direction, x, y, transform, big);
						}
					} else if (bigImages[bigRegions[id][0]] != null) {
						g.drawRegionF(bigImages[bigRegions[id][0]], bigRegions[id][1],
								bigRegions[id][2], bigRegions[id][3], bigRegions[id][4],
								direction, x, y, transform);
					}
				} else {
					SmallImage small;
					if ((small = smallImages[id]) == null) {
						loadSmall(id);
					} else {
						small.draw(g, direction, x, y, transform, big);
					}
				}
			} else if (GameCore.currentScene != GameCore.trainingScene) {
				SmallImage small;
				if ((small = smallImages[id]) == null) {
					loadSmall(id);
				} else {
					small.draw(g, direction, x, y, transform, big);
				}
			}
		} else {
			// With no atlas, the whole image is drawn directly instead of through SmallImage.draw,
			// so its usage counters are not updated.
			SmallImage small;
			if ((small = smallImages[id]) == null) {
				loadSmall(id);
			} else {
				g.drawRegionF(small.image, 0, 0,
						ScaledGraphics.getScaledWidth(small.image),
						ScaledGraphics.getScaledHeight(small.image), direction, x, y,
						transform);
			}
		}
	}

	public static void trim() {
		int count = 0;
		// Only on every 400th frame, and only outside the training scene, each cached entry's
		// lastUse is advanced. SmallImage.draw resets the gap to zero on the same frames, so an
		// entry missed by draw on up to two such checks passes a gap of 1 and is dropped.
		if (GameCore.frameCount % 400 == 0) {
			for (int i = 0; i < smallImages.length; ++i) {
				if (smallImages[i] != null) {
					++count;
					SmallImage small = smallImages[i];
					if (GameCore.currentScene != GameCore.trainingScene) {
						++small.lastUse;
						if (small.lastUse - small.firstUse > 1) {
							smallImages[small.id] = null;
						}
					}
				}
			}
		}
		// count is only filled on those frames, so the full reset needs a 400th frame, more than
		// 200 cached entries and Background.lowMemory.
		if (count > 200 && Background.lowMemory) {
			smallImages = new SmallImage[3000];
		}

	}
}
