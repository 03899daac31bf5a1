/*
 * Provides integer fixed-point trigonometry on whole degrees, with values scaled by 1024, plus
 * helpers for random numbers, rectangle tests, integer square root, number abbreviation, string
 * splitting, storage access and reading length-prefixed packet bytes. The static block fills
 * sineTable when the class loads. initTables must run before cos or atan2, because it derives
 * cosineTable and tangentTable from sineTable and both stay null until then. All state is static
 * and shared.
 */
package tab_5;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import tab_5.coreLG.GameCanvas;

public final class MathUtil {
    public static int defaultSpeed = 24;
    public static int defaultSize = 36;
    public static int defaultCount = 40;
    
    public static final int[] palette = {
        1618168, 1938102, 43488, 16316528, 1628316, 3270903, 3576979, 6999725, 
		14594155, 8562616, 16026508, 1052688, 13952747, 15268088, 1628316, 
		6269332, 3940431, 3940431
    };
    /**
     * One shared generator serves every random helper below.
     */
    private static Random random = new Random();
    // sine of 0..90 degrees, scaled by 1024
    private static short[] sineTable = new short[91];
    /**
     * Built by initTables; null until then, so cos and atan2 fail before that call.
     */
    private static short[] cosineTable;
    private static int[] tangentTable;
    static {
        // Index 0 keeps the array default of 0, and the block fills 1..90, then loads an icon
        // image through GameCanvas when the class first initialises.
        MathUtil.sineTable[1] = 18;
        MathUtil.sineTable[2] = 36;
        MathUtil.sineTable[3] = 54;
        MathUtil.sineTable[4] = 71;
        MathUtil.sineTable[5] = 89;
        MathUtil.sineTable[6] = 107;
        MathUtil.sineTable[7] = 125;
        MathUtil.sineTable[8] = 143;
        MathUtil.sineTable[9] = 160;
        MathUtil.sineTable[10] = 178;
        MathUtil.sineTable[11] = 195;
        MathUtil.sineTable[12] = 213;
        MathUtil.sineTable[13] = 230;
        MathUtil.sineTable[14] = 248;
        MathUtil.sineTable[15] = 265;
        MathUtil.sineTable[16] = 282;
        MathUtil.sineTable[17] = 299;
        MathUtil.sineTable[18] = 316;
        MathUtil.sineTable[19] = 333;
        MathUtil.sineTable[20] = 350;
        MathUtil.sineTable[21] = 367;
        MathUtil.sineTable[22] = 384;
        MathUtil.sineTable[23] = 400;
        MathUtil.sineTable[24] = 416;
        MathUtil.sineTable[25] = 433;
        MathUtil.sineTable[26] = 449;
        MathUtil.sineTable[27] = 465;
        MathUtil.sineTable[28] = 481;
        MathUtil.sineTable[29] = 496;
        MathUtil.sineTable[30] = 512;
        MathUtil.sineTable[31] = 527;
        MathUtil.sineTable[32] = 543;
        MathUtil.sineTable[33] = 558;
        MathUtil.sineTable[34] = 573;
        MathUtil.sineTable[35] = 587;
        MathUtil.sineTable[36] = 602;
        MathUtil.sineTable[37] = 616;
        MathUtil.sineTable[38] = 630;
        MathUtil.sineTable[39] = 644;
        MathUtil.sineTable[40] = 658;
        MathUtil.sineTable[41] = 672;
        MathUtil.sineTable[42] = 685;
        MathUtil.sineTable[43] = 698;
        MathUtil.sineTable[44] = 711;
        MathUtil.sineTable[45] = 724;
        MathUtil.sineTable[46] = 737;
        MathUtil.sineTable[47] = 749;
        MathUtil.sineTable[48] = 761;
        MathUtil.sineTable[49] = 773;
        MathUtil.sineTable[50] = 784;
        MathUtil.sineTable[51] = 796;
        MathUtil.sineTable[52] = 807;
        MathUtil.sineTable[53] = 818;
        MathUtil.sineTable[54] = 828;
        MathUtil.sineTable[55] = 839;
        MathUtil.sineTable[56] = 849;
        MathUtil.sineTable[57] = 859;
        MathUtil.sineTable[58] = 868;
        MathUtil.sineTable[59] = 878;
        MathUtil.sineTable[60] = 887;
        MathUtil.sineTable[61] = 896;
        MathUtil.sineTable[62] = 904;
        MathUtil.sineTable[63] = 912;
        MathUtil.sineTable[64] = 920;
        MathUtil.sineTable[65] = 928;
        MathUtil.sineTable[66] = 935;
        MathUtil.sineTable[67] = 943;
        MathUtil.sineTable[68] = 949;
        MathUtil.sineTable[69] = 956;
        MathUtil.sineTable[70] = 962;
        MathUtil.sineTable[71] = 968;
        MathUtil.sineTable[72] = 974;
        MathUtil.sineTable[73] = 979;
        MathUtil.sineTable[74] = 984;
        MathUtil.sineTable[75] = 989;
        MathUtil.sineTable[76] = 994;
        MathUtil.sineTable[77] = 998;
        MathUtil.sineTable[78] = 1002;
        MathUtil.sineTable[79] = 1005;
        MathUtil.sineTable[80] = 1008;
        MathUtil.sineTable[81] = 1011;
        MathUtil.sineTable[82] = 1014;
        MathUtil.sineTable[83] = 1016;
        MathUtil.sineTable[84] = 1018;
        MathUtil.sineTable[85] = 1020;
        MathUtil.sineTable[86] = 1022;
        MathUtil.sineTable[87] = 1023;
        MathUtil.sineTable[88] = 1023;
        MathUtil.sineTable[89] = 1024;
        MathUtil.sineTable[90] = 1024;
        GameCanvas.loadImage("/iconmenu.png");
    }

	/**
	 * Reads an int length prefix, then pulls up to that many bytes in chunks of at most 1024. A
	 * read returning 0 or less ends the loop early, so the result can be shorter than the declared
	 * length. A negative length or any exception prints the stack trace and returns null.
	 */
	public static byte[] readPacketBytes(Packet packet) {
		try {
			int lent = packet.getInput().readInt();
			new StringBuffer("lent = ").append(lent);
			if (lent < 0) {
				throw new IllegalArgumentException("lent = " + lent);
			}
			// Capping the initial capacity at 1024 keeps a large declared length from allocating
			// everything up front.
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(lent, 1024));
			int remaining = lent;
			while (remaining > 0) {
				byte[] chunk = new byte[Math.min(remaining, 1024)];
				int n = packet.getInput().read(chunk);
				if (n <= 0) {
					break;
				}
				out.write(chunk, 0, n);
				remaining -= n;
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Cosine mirrors sine, cos(i) = sin(90 - i), so sineTable must already be filled by the static
     * block.
     */
    public static void initTables() {
        MathUtil.cosineTable = new short[91];
        MathUtil.tangentTable = new int[91];
        int i = 0;
        while (i <= 90) {
            MathUtil.cosineTable[i] = MathUtil.sineTable[90 - i];
            // tangent scaled by 1024
            MathUtil.tangentTable[i] = MathUtil.cosineTable[i] == 0 ? Integer.MAX_VALUE : (MathUtil.sineTable[i] << 10) / MathUtil.cosineTable[i];
            ++i;
        }
    }

    /**
     * For Integer.MIN_VALUE the negation overflows and the same negative value comes back.
     */
    public static int abs(int n) {
        return n > 0 ? n : -n;
    }

    /**
     * Stored under one fixed key, which loadIp reads back.
     */
    public static void saveIp(String string) {
        Storage.writeString("ARMYIPlink", string);
    }

    public static String loadIp() {
        return Storage.readString("ARMYIPlink");
    }

    /**
     * Folds the normalized angle into 0..90 by quadrant symmetry; e.g. sin(200) = -sineTable[20] =
     * -350. Inputs outside -360..719 stay out of range after normalizeAngle and index past the
     * table.
     */
    public static final int sin(int n) {
        int n2;
        if ((n2 = MathUtil.normalizeAngle(n)) >= 0 && n2 < 90) {
            return MathUtil.sineTable[n2];
        }
        if (n2 >= 90 && n2 < 180) {
            return MathUtil.sineTable[180 - n2];
        }
        if (n2 >= 180 && n2 < 270) {
            return -MathUtil.sineTable[n2 - 180];
        }
        return -MathUtil.sineTable[360 - n2];
    }

    /**
     * Same quadrant folding as sin but on cosineTable, so initTables must have run; e.g. cos(120)
     * = -cosineTable[60] = -sineTable[30] = -512.
     */
    public static final int cos(int n) {
        int n2;
        if ((n2 = MathUtil.normalizeAngle(n)) >= 0 && n2 < 90) {
            return MathUtil.cosineTable[n2];
        }
        if (n2 >= 90 && n2 < 180) {
            return -MathUtil.cosineTable[180 - n2];
        }
        if (n2 >= 180 && n2 < 270) {
            return -MathUtil.cosineTable[n2 - 180];
        }
        return MathUtil.cosineTable[360 - n2];
    }

    /**
     * Returns whole degrees 0..359 for the vector (n, n2). It scales |n2 / n| by 1024 and takes
     * the first tangent entry at least that large, then places the angle in the quadrant from the
     * signs. For n=10, n2=10 the ratio is 1024, tangentTable[45] is the first match, and the
     * result is 45. With n=0 the result is 90 for positive n2, otherwise 270. The shift overflows
     * for |n2| beyond about 2^21.
     */
    public static final int atan2(int n, int n2) {
        int n3 = 0;
        if (n != 0) {
            int n4 = (n2 << 10) / n;
            int n5 = Math.abs(n4);
            int n6 = 0;
            while (n6 <= 90) {
                if (MathUtil.tangentTable[n6] >= n5) {
                    n3 = n6;
                    break;
                }
                ++n6;
            }
            // Negative n flips across the vertical axis; e.g. n=-10, n2=0 gives ratio 0, match 0,
            // result 180.
            if (n2 >= 0 && n < 0) {
                n3 = 180 - n3;
            }
            if (n2 < 0 && n < 0) {
                n3 += 180;
            }
            if (n2 < 0 && n >= 0) {
                n3 = 360 - n3;
            }
        } else {
            n3 = n2 > 0 ? 90 : 270;
        }
        return n3;
    }

    /**
     * Applies at most one correction, so only -360..719 map into 0..359; e.g. 370 gives 10 and -30
     * gives 330, but 800 gives 440.
     */
    public static final int normalizeAngle(int n) {
        if (n >= 360) {
            n -= 360;
        }
        if (n < 0) {
            n += 360;
        }
        return n;
    }

    /**
     * Abbreviates with one truncated digit after a comma and a suffix from Strings; 2,345,678
     * becomes "2,3" plus the million suffix, and 5,000,000 becomes "5" plus the suffix because the
     * digit is 0. Values under a million, including negatives, print as plain digits.
     */
    public static String formatNumber(int n) {
        String string;
        if (n >= 1000000000) {
            String suffix = Strings.billionSuffix();
            long l = (long)(n % 1000000000) / 100000000L;
            String string2 = new StringBuffer(String.valueOf(n / 1000000000)).toString();
            string = l > 0L ? new StringBuffer(String.valueOf(string2)).append(",").append(l).append(suffix).toString() : new StringBuffer(String.valueOf(string2)).append(suffix).toString();
        } else if (n >= 1000000) {
            String suffix = Strings.millionSuffix();
            long l = (long)(n % 1000000) / 100000L;
            String string2 = new StringBuffer(String.valueOf(n / 1000000)).toString();
            string = l > 0L ? new StringBuffer(String.valueOf(string2)).append(",").append(l).append(suffix).toString() : new StringBuffer(String.valueOf(string2)).append(suffix).toString();
        } else {
            string = new StringBuffer(String.valueOf(n)).toString();
        }
        return string;
    }

    /**
     * The remainder keeps the sign of nextInt(), so results lie in -(|n|-1)..|n|-1 without 0; |n|
     * must be at least 2 for the loop to end.
     */
    public static int nonZeroRandom(int n) {
        int n2 = 0;
        while (n2 == 0) {
            n2 = MathUtil.random.nextInt() % n;
        }
        return n2;
    }

    /**
     * Minimum is inclusive and maximum exclusive; nextInt throws unless maximum > minimum, so
     * randomRange(-1, 1) yields -1 or 0.
     */
    public static int randomRange(int minimum, int maximum) {
        return minimum + MathUtil.random.nextInt(maximum - minimum);
    }

    /**
     * Can be negative: the remainder takes the sign of nextInt(), giving -(n-1)..n-1, e.g. -1..1
     * for n = 2.
     */
    public static int randomInt(int n) {
        return MathUtil.random.nextInt() % n;
    }

    /**
     * True when any of the top 8 bits is set, which includes every negative value.
     */
    public static boolean hasHighBits(int n) {
        if (n >> 24 != 0) {
            return true;
        }
        return false;
    }

    /**
     * Half-open on the right and bottom edges: a point at x = n3 + n5 is outside.
     */
    public static boolean inRect(int n, int n2, int n3, int n4, int n5, int n6) {
        if (n >= n3 && n < n3 + n5 && n2 >= n4 && n2 < n4 + n6) {
            return true;
        }
        return false;
    }

    /**
     * Every edge is inclusive, so rectangles that merely touch count as overlapping; n3/n4 size
     * the first rectangle and width/height the second.
     */
    public static boolean rectsOverlap(int n, int n2, int n3, int n4, int n5, int n6, int width, int height) {
        if (n + n3 >= n5 && n <= n5 + width && n2 + n4 >= n6 && n2 <= n6 + height) {
            return true;
        }
        return false;
    }

    /**
     * Newton iteration that stops once two estimates differ by at most 1, so the result can fall
     * below the true root; for 16 the estimates run 8, 5, 3, 3 and 3 is returned.
     */
    public static int sqrt(int n) {
        if (n <= 0) {
            return 0;
        }
        int n2;
        int n3 = n2 = (n + 1) / 2;
        do {
            int n4 = n2;
            n2 = n2 / 2 + n / (2 * n2);
            n3 = n4;
        } while (Math.abs(n3 - n2) > 1);
        return n2;
    }

    /**
     * Recurses past each separator, allocates the array only when no separator remains (size i + 1
     * = number of pieces) and fills slots on the way back; ("a,b,c", ",", 0) yields {"a", "b",
     * "c"}. Callers start with i = 0, and recursion depth equals the piece count.
     */
    public static String[] splitString(String string, String s, int i) {
        int index;
        String[] array;
        if ((index = string.indexOf(s)) >= 0) {
            array = MathUtil.splitString(string.substring(index + s.length()), s, i + 1);
        } else {
            array = new String[i + 1];
            index = string.length();
        }
        array[i] = string.substring(0, index);
        return array;
    }

    public static void saveInt(String key, int value) {
        Storage.writeInt(key, value);
    }

    public static void saveString(String key, String value) {
        Storage.writeString(key, value);
    }

    public static String loadString(String key) {
        return Storage.readString(key);
    }

    /**
     * Big-endian unsigned 16-bit read of array[n] and array[n+1]; bytes 0x01, 0x02 give 258, and n
     * must leave room for two bytes.
     */
    public static final int readShort(int n, byte[] array) {
        int n2 = array[n] & 0xff;
        int n3 = array[n + 1] & 0xff;
        return n2 << 8 | n3;
    }

    public static final void init() {
    }

}
