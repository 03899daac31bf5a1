/*
 * Shared helpers: integer trigonometry in degrees scaled by 1024, a table-based atan2, integer
 * square root, random numbers, number formatting, string splitting, packet and byte reading, and
 * wrappers over SaveData. cos and atan2 read tables that only initTrigTables fills, so it must run
 * before either is used.
 */
package tab_3;

import java.util.Random;

import tab_3.coreLG.GameCanvas;

public final class MathUtil {
	public static int gridRows = 24;
	public static int gridCols = 36;
	public static int gridSize = 40;
	public static final int[] paletteColors = new int[]{1618168, 1938102, 43488, 16316528, 1628316, 3270903, 3576979, 6999725, 14594155, 8562616, 16026508, 1052688, 13952747, 15268088, 1628316, 6269332, 3940431, 3940431};
	private static Random rng = new Random();
	// sine of 0..90 degrees, scaled by 1024
	private static short[] sinTable = new short[]{0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024};
	private static short[] cosTable;
	private static int[] tanTable;

	/**
	 * Reads a length-prefixed byte block. A negative length, a length above the bytes still
	 * available, or any exception returns null, and a zero length yields an empty array.
	 */
	public static byte[] readBytes(DataPacket packet) {
		try {
			int length = packet.getInputStream().readInt();
			(new StringBuffer("lent = ")).append(length);
			if(length < 0 || length > packet.getInputStream().available()) {
				return null;
			}

			byte[] data = new byte[length];
			packet.getInputStream().read(data);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * cos(a) is taken as sin(90-a) and tangent as sin*1024/cos. For example, 45 degrees gives
	 * 724*1024/724 = 1024, and 90 degrees, where cos is 0, stores Integer.MAX_VALUE.
	 */
	public static void initTrigTables() {
		cosTable = new short[91];
		tanTable = new int[91];

		for(int angle = 0; angle <= 90; ++angle) {
			cosTable[angle] = sinTable[90 - angle];
			if(cosTable[angle] == 0) {
				tanTable[angle] = Integer.MAX_VALUE;
			} else {
				// tangent scaled by 1024
				tanTable[angle] = (sinTable[angle] << 10) / cosTable[angle];
			}
		}

	}

	public static int abs(int value) {
		return value > 0?value:-value;
	}

	public static void saveLink(String link) {
		SaveData.putString("ARMYIPlink", link);
	}

	public static String loadLink() {
		return SaveData.getString("ARMYIPlink");
	}

	public static final int sin(int angle) {
		int normalized;
		// Folds each quadrant onto the 0..90 table; for example, 210 degrees gives -sinTable[30] =
		// -512.
		return (normalized = normalizeAngle(angle)) >= 0 && normalized < 90?sinTable[normalized]:(normalized >= 90 && normalized < 180?sinTable[180 - normalized]:(normalized >= 180 && normalized < 270?-sinTable[normalized - 180]:-sinTable[360 - normalized]));
	}

	public static final int cos(int angle) {
		int normalized;
		return (normalized = normalizeAngle(angle)) >= 0 && normalized < 90?cosTable[normalized]:(normalized >= 90 && normalized < 180?-cosTable[180 - normalized]:(normalized >= 180 && normalized < 270?-cosTable[normalized - 180]:cosTable[360 - normalized]));
	}

	// angle in degrees of the vector (dx, dy), looked up in the tangent table
	public static final int atan2(int dx, int dy) {
		int angle = 0;
		int absRatio;
		if(dx != 0) {
			// Takes the first angle whose tangent reaches the ratio, so results round up to a
			// whole degree. For example, (10, 10) gives 1024 and 45, and (-10, 10), (-10, -10) and
			// (10, -10) give 135, 225 and 315. dx 0 gives 90 for positive dy, otherwise 270.
			int ratio = absRatio = Math.abs((dy << 10) / dx);
			int index = 0;

			while(true) {
				if (index > 90) {
					angle = 0;
					break;
				}

				if (tanTable[index] >= ratio) {
					angle = index;
					break;
				}
				++index;
			}
			if(dy >= 0 && dx < 0) {
				angle = 180 - angle;
			}

			if(dy < 0 && dx < 0) {
				angle += 180;
			}

			if(dy < 0 && dx >= 0) {
				angle = 360 - angle;
			}
		} else if(dy > 0) {
			angle = 90;
		} else {
			angle = 270;
		}

		return angle;
	}

	/**
	 * Adds or subtracts 360 at most once, so the result falls in 0..359 only for inputs from -360
	 * to 719, the range sin and cos rely on.
	 */
	public static final int normalizeAngle(int angle) {
		if(angle >= 360) {
			angle -= 360;
		}

		if(angle < 0) {
			angle += 360;
		}

		return angle;
	}

	/**
	 * Values of a million or more keep one truncated digit after a comma. For example, 2,350,000
	 * becomes 2,3 plus the million suffix; smaller and negative values print plainly.
	 */
	public static String formatNumber(int value) {
		String text;
		if(value >= 1000000000) {
			String suffix = Strings.billionSuffix();
			long fraction = (long)(value % 1000000000 / 100000000);
			int whole = value / 1000000000;
			text = (new StringBuffer(String.valueOf(whole))).toString();
			if(fraction > 0L) {
				text = (new StringBuffer(String.valueOf(text))).append(",").append(fraction).append(suffix).toString();
			} else {
				text = (new StringBuffer(String.valueOf(text))).append(suffix).toString();
			}
		} else if(value >= 1000000) {
			text = Strings.millionSuffix();
			long fraction = (long)(value % 1000000 / 100000);
			int whole = value / 1000000;
			String number = (new StringBuffer(String.valueOf(whole))).toString();
			if(fraction > 0L) {
				number = (new StringBuffer(String.valueOf(number))).append(",").append(fraction).append(text).toString();
			} else {
				number = (new StringBuffer(String.valueOf(number))).append(text).toString();
			}

			text = number;
		} else {
			text = (new StringBuffer(String.valueOf(value))).toString();
		}

		return text;
	}

	/**
	 * Retries until the signed remainder is non-zero, so the result lies in -(bound-1)..bound-1
	 * but never 0. With bound 1 every remainder is zero and the loop never ends.
	 */
	public static int nonZeroRandom(int bound) {
		int result;
		for(result = 0; result == 0; result = rng.nextInt() % bound) {
			;
		}

		return result;
	}

	/**
	 * min is inclusive and max exclusive, so (-1, 1) yields -1 or 0.
	 */
	public static int randomRange(int min, int max) {
		return min + rng.nextInt(max - min);
	}

	public static int randomInt(int bound) {
		// This is the remainder of a signed int, so negative results down to -(bound-1) occur.
		return rng.nextInt() % bound;
	}

	public static boolean hasHighByte(int value) {
		return value >> 24 != 0;
	}

	public static boolean pointInRect(int px, int py, int rx, int ry, int width, int height) {
		return px >= rx && px < rx + width && py >= ry && py < ry + height;
	}

	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 + w1 >= x2 && x1 <= x2 + w2 && y1 + h1 >= y2 && y1 <= y2 + h2;
	}

	/**
	 * Newton steps from (value+1)/2 until the change is at most 1. It then lowers the estimate
	 * while it exceeds value/estimate, which avoids squaring; for example, 10 gives 5, 3, 3 and
	 * returns 3.
	 */
	public static int sqrt(int value) {
		if(value <= 0) {
			return 0;
		} else {
			int estimate = (value + 1) / 2;

			int previous;
			do {
				previous = estimate;
				estimate = (estimate + value / estimate) / 2;
			} while(Math.abs(previous - estimate) > 1);

			while(estimate > value / estimate) {
				--estimate;
			}

			return estimate;
		}
	}

	/**
	 * Call with index 0. The deepest call sizes the array to the part count, and parts are filled
	 * from the end, so "a,b,c" gives a, b, c and a trailing separator yields an empty last part.
	 */
	public static String[] splitString(String text, String separator, int index) {
		int position;
		String[] parts;
		if((position = text.indexOf(separator)) >= 0) {
			parts = splitString(text.substring(position + separator.length()), separator, index + 1);
		} else {
			parts = new String[index + 1];
			position = text.length();
		}

		parts[index] = text.substring(0, position);
		return parts;
	}

	public static void saveInt(String key, int value) {
		SaveData.putInt(key, value);
	}

	public static void saveString(String key, String value) {
		SaveData.putString(key, value);
	}

	public static String loadString(String key) {
		return SaveData.getString(key);
	}

	public static final int readShort(int offset, byte[] data) {
		byte high;
		// Big-endian unsigned 16 bits; for example, bytes 1 and 2 give 258.
		return ((high = data[offset]) & 255) << 8 | (data[offset + 1] & 255);
	}

	public static final void noOp() {
	}

	static {
		GameCanvas.loadImage("/iconmenu.png");
	}
}
