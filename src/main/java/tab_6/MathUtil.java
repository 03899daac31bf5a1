/*
 * Static integer helpers: table-based fixed-point trigonometry, random numbers, number formatting,
 * string splitting, length-prefixed byte reads and storage calls passed to EffectData. The static
 * initializer fills the quarter-wave table, and initTables derives the cosine and tangent tables
 * from it; it must run before cos or atan2, whose arrays are null until then.
 */
package tab_6;

import java.io.IOException;
import java.util.Random;

import tab_6.coreLG.ImageLoader;

public final class MathUtil {
	public static int sizeSmall = 24;
	public static int sizeMedium = 36;
	public static int sizeLarge = 40;
	public static final int[] palette = { 1618168, 1938102, 43488, 16316528,
			1628316, 3270903, 3576979, 6999725, 14594155, 8562616, 16026508,
			1052688, 13952747, 15268088, 1628316, 6269332, 3940431, 3940431 };

	private static Random random = new Random();
	private static short[] sineTable;
	private static short[] cosineTable;
	private static int[] tangentTable;

	/**
	 * Reads a four-byte length and rejects a negative one or one larger than the bytes available;
	 * any exception is printed and gives null.
	 */
	public static byte[] readBytes(Packet ms) {
		try {
			int lent = ms.getInput().readInt();
			new StringBuffer("lent = ").append(lent);
			if (lent < 0 || lent > ms.getInput().available())
				throw new IOException("lent = " + lent);
			byte[] b = new byte[lent];
			ms.getInput().read(b);
			return b;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	static {
		// Index 0 keeps the default zero and the values rise to 1024 at index 90, the scale that
		// the tangent table and atan2 also use with their shift by 10.
		short[] tbl = new short[91];
		tbl[1] = 18;
		tbl[2] = 36;
		tbl[3] = 54;
		tbl[4] = 71;
		tbl[5] = 89;
		tbl[6] = 107;
		tbl[7] = 125;
		tbl[8] = 143;
		tbl[9] = 160;
		tbl[10] = 178;
		tbl[11] = 195;
		tbl[12] = 213;
		tbl[13] = 230;
		tbl[14] = 248;
		tbl[15] = 265;
		tbl[16] = 282;
		tbl[17] = 299;
		tbl[18] = 316;
		tbl[19] = 333;
		tbl[20] = 350;
		tbl[21] = 367;
		tbl[22] = 384;
		tbl[23] = 400;
		tbl[24] = 416;
		tbl[25] = 433;
		tbl[26] = 449;
		tbl[27] = 465;
		tbl[28] = 481;
		tbl[29] = 496;
		tbl[30] = 512;
		tbl[31] = 527;
		tbl[32] = 543;
		tbl[33] = 558;
		tbl[34] = 573;
		tbl[35] = 587;
		tbl[36] = 602;
		tbl[37] = 616;
		tbl[38] = 630;
		tbl[39] = 644;
		tbl[40] = 658;
		tbl[41] = 672;
		tbl[42] = 685;
		tbl[43] = 698;
		tbl[44] = 711;
		tbl[45] = 724;
		tbl[46] = 737;
		tbl[47] = 749;
		tbl[48] = 761;
		tbl[49] = 773;
		tbl[50] = 784;
		tbl[51] = 796;
		tbl[52] = 807;
		tbl[53] = 818;
		tbl[54] = 828;
		tbl[55] = 839;
		tbl[56] = 849;
		tbl[57] = 859;
		tbl[58] = 868;
		tbl[59] = 878;
		tbl[60] = 887;
		tbl[61] = 896;
		tbl[62] = 904;
		tbl[63] = 912;
		tbl[64] = 920;
		tbl[65] = 928;
		tbl[66] = 935;
		tbl[67] = 943;
		tbl[68] = 949;
		tbl[69] = 956;
		tbl[70] = 962;
		tbl[71] = 968;
		tbl[72] = 974;
		tbl[73] = 979;
		tbl[74] = 984;
		tbl[75] = 989;
		tbl[76] = 994;
		tbl[77] = 998;
		tbl[78] = 1002;
		tbl[79] = 1005;
		tbl[80] = 1008;
		tbl[81] = 1011;
		tbl[82] = 1014;
		tbl[83] = 1016;
		tbl[84] = 1018;
		tbl[85] = 1020;
		tbl[86] = 1022;
		tbl[87] = 1023;
		tbl[88] = 1023;
		tbl[89] = 1024;
		tbl[90] = 1024;
		sineTable = tbl;
		ImageLoader.loadImage("/iconmenu.png");
	}

	public static void initTables() {
		cosineTable = new short[91];
		tangentTable = new int[91];
		for (int i = 0; i <= 90; i++) {
			cosineTable[i] = sineTable[90 - i];
			// Index 90 has cosine zero and gets Integer.MAX_VALUE, so steep ratios resolve to 90;
			// index 45 gives (724 << 10) / 724 = 1024.
			if (cosineTable[i] == 0)
				tangentTable[i] = 2147483647;
			else {
				tangentTable[i] = (sineTable[i] << 10) / cosineTable[i];
			}
		}
	}

	public static int abs(int v) {
		return v > 0 ? v : -v;
	}

	public static void saveLink(String str) {
		EffectData.saveString("ARMYIPlink", str);
	}

	public static String loadLink() {
		return EffectData.loadString("ARMYIPlink");
	}

	/**
	 * Folds the angle by quadrant: sin(150) reads index 30 (512), sin(200) gives -table[20] =
	 * -350, and sin(-30) normalizes to 330 and gives -512.
	 */
	public static final int sin(int angle) {
		int idx;
		if (((idx = normalizeAngle(angle)) >= 0) && (idx < 90))
			return sineTable[idx];
		if ((idx >= 90) && (idx < 180))
			return sineTable[(180 - idx)];
		if ((idx >= 180) && (idx < 270))
			return -sineTable[(idx - 180)];
		return -sineTable[(360 - idx)];
	}

	/**
	 * Same folding with cosine signs: cos(120) gives -cosineTable[60] = -512.
	 */
	public static final int cos(int angle) {
		int idx;
		if (((idx = normalizeAngle(angle)) >= 0) && (idx < 90))
			return cosineTable[idx];
		if ((idx >= 90) && (idx < 180))
			return -cosineTable[(180 - idx)];
		if ((idx >= 180) && (idx < 270))
			return -cosineTable[(idx - 180)];
		return cosineTable[(360 - idx)];
	}

	/**
	 * Takes dx first. For (1, 1) the ratio 1024 first matches index 45; the sign checks then give
	 * 135 for (-1, 1), 225 for (-1, -1) and 315 for (1, -1).
	 */
	public static final int atan2(int dx, int dy) {
		int angle;
		if (dx != 0) {
			int ratio = Math.abs((dy << 10) / dx);
			// first table angle whose tangent reaches the ratio
			angle = 0;
			for (int j = 0; j <= 90; j++) {
				if (tangentTable[j] >= ratio) {
					angle = j;
					break;
				}
			}
			if (dy >= 0 && dx < 0)
				angle = 180 - angle;
			if (dy < 0 && dx < 0)
				angle += 180;
			if (dy >= 0 || dx < 0)
				return angle;
			return 360 - angle;
		}
		// A vertical vector gives 90 for positive dy and 270 otherwise, including (0, 0).
		return dy > 0 ? 90 : 270;
	}

	/**
	 * One correction each way, so inputs from -360 to 719 land in 0..359.
	 */
	public static final int normalizeAngle(int angle) {
		if (angle >= 360)
			angle -= 360;
		if (angle < 0)
			angle += 360;
		return angle;
	}

	/**
	 * From a million up, one truncated digit is kept: 2,999,999 gives "2,9" plus the suffix and
	 * 3,000,000 gives "3" plus it; smaller or negative values print plainly.
	 */
	public static String formatNumber(int num) {
		String result;
		if (num >= 1000000000) {
			String billionString = Strings.billionSuffix();
			long remainder = num % 1000000000 / 100000000;
			int quotient = num / 1000000000;
			result = new StringBuffer(String.valueOf(quotient))
					.toString();
			if (remainder > 0L) {
				result = new StringBuffer(String.valueOf(result)).append(",")
						.append(remainder).append(billionString).toString();
			} else {
				result = new StringBuffer(String.valueOf(result))
						.append(billionString).toString();
			}
		} else if (num >= 1000000) {
			String millionString = Strings.millionSuffix();
			long remainder = num % 1000000 / 100000;
			int quotient = num / 1000000;
			result = new StringBuffer(String.valueOf(quotient))
					.toString();
			if (remainder > 0L) {
				result = new StringBuffer(String.valueOf(result)).append(",")
						.append(remainder).append(millionString).toString();
			} else {
				result = new StringBuffer(String.valueOf(result))
						.append(millionString).toString();
			}
		} else {
			return new StringBuffer(String.valueOf(num)).toString();
		}
		return result;
	}

	/**
	 * Retries until nonzero; the remainder keeps nextInt's sign, so results lie strictly between
	 * -bound and bound.
	 */
	public static int randomNonZero(int bound) {
		int randomValue;
		for (randomValue = 0; randomValue == 0; randomValue = random.nextInt() % bound) {
		}
		return randomValue;
	}

	/**
	 * Result runs from min to max - 1: randomRange(-1, 1) gives -1 or 0.
	 */
	public static int randomRange(int min, int max) {
		return min + random.nextInt(max - min);
	}

	/**
	 * Can be negative: nextInt() % 3 is one of -2 to 2.
	 */
	public static int randomInt(int bound) {
		return random.nextInt() % bound;
	}

	/**
	 * True when any bit above the low 24 is set, which includes every negative value.
	 */
	public static boolean hasHighBits(int value) {
		return (value >> 24) != 0;
	}

	public static void clearState() {
	}

    public static boolean pointInRect(int px, int py, int rx, int ry, int rw, int rh) {
        return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
    }

    /**
     * Edges that only touch count: ax 0 and aw 10 against bx 10 passes 10 >= 10.
     */
    public static boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        return (ax + aw >= bx && ax <= bx + bw && ay + ah >= by && ay <= by + bh);
    }
    
	/**
	 * Newton steps with truncating division, starting from (i + 1) / 2 and stopping once two
	 * estimates differ by at most one; the result is approximate.
	 */
	public static int sqrt(int i) {
		if (i <= 0)
			return 0;
		int k;
		int result = k = (i + 1) / 2;
		do {
			result = k;
			k = result / 2 + i / (2 * result);
		} while (Math.abs(k - result) > 1);
		return k;
	}

	/**
	 * Callers start at depth 0. The deepest call, with no separator left, allocates depth + 1
	 * slots, and each level fills its own slot on return: "a,b,c" gives {"a", "b", "c"}.
	 */
	public static String[] splitString(String s, String sep, int depth) {
		int i = s.indexOf(sep);
		String[] result;
		int end;

		if (i >= 0) {
			result = splitString(s.substring(i + sep.length()), sep, depth + 1);
			end = i;
		} else {
			result = new String[depth + 1];
			end = s.length();
		}

		result[depth] = s.substring(0, end);
		return result;
	}

	public static void saveInt(String name, int value) {
		EffectData.saveByte(name, value);
	}

	public static void saveString(String name, String text) {
		EffectData.saveString(name, text);
	}

	public static String loadString(String s) {
		return EffectData.loadString(s);
	}

	/**
	 * Big-endian unsigned 16-bit value: bytes 0x01 and 0x02 give 258.
	 */
	public static final int readShort(int offset, byte[] data) {
		byte hi;
		byte lo;
		return ((hi = data[offset]) & 0xff) << 8 | (lo = data[offset + 1])
				& 0xff;
	}
}
