/*
 * Combines an effect animation with unrelated static helpers. An instance is filled by readFrom,
 * or by readFromBytes for an in-memory buffer, and needs image set before draw. For one frame,
 * draw looks up each piece's region by id and draws it offset from the given point. The statics
 * save and load small values in record stores whose names storeBytes and loadBytes build the same
 * way. They also open bundled resources, replace literal text, and format dates and money amounts
 * for display.
 */
package tab_1;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Animation data for one effect: source regions in one image, parts that place regions at offsets,
 * and the frame order.
 */
public class Format
{
    /**
     * Format: a byte region count, then five bytes per region. Next a short part count, each part
     * a byte entry count followed by entries of short dx, short dy and byte partId. Last a short
     * frame count, then that many shorts. Counts and region values are signed bytes, so 200 reads
     * as -56. Errors are printed and swallowed, leaving later fields as they were.
     */
    public void readFrom(DataInputStream _stream)
    {
        try
        {
            // A count byte of 128 or more reads as negative, so the array allocation throws and
            // nothing after it is read.
            byte count_regions = _stream.readByte();
            // The array is assigned before its entries are read, so a stream that ends early
            // leaves null entries for the rest.
            regions = new EffectRegion[count_regions];
            for(int i = 0; i < count_regions; i++)
            {
                regions[i] = new EffectRegion();
                regions[i].partId = _stream.readByte();
                regions[i].srcX = _stream.readByte();
                regions[i].srcY = _stream.readByte();
                regions[i].width = _stream.readByte();
                regions[i].height = _stream.readByte();
            }
            short count_parts = _stream.readShort();
            parts = new EffectPart[count_parts];
            for(int i = 0; i < count_parts; i++)
            {
                parts[i] = new EffectPart();
                // Each part has its own entry count, a signed byte like the region count.
                byte count_pos = _stream.readByte();
                parts[i].dx = new short[count_pos];
                parts[i].dy = new short[count_pos];
                parts[i].partIds = new byte[count_pos];
                for(int j = 0; j < count_pos; j++)
                {
                    // Each entry takes five bytes: two big-endian shorts and a byte, in that
                    // order.
                    parts[i].dx[j] = _stream.readShort();
                    parts[i].dy[j] = _stream.readShort();
                    parts[i].partIds[j] = _stream.readByte();
                }

            }

            short count_frames = _stream.readShort();
            frameIds = new short[count_frames];
            for(int i = 0; i < count_frames; i++)
                frameIds[i] = _stream.readShort();

            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void readFromBytes(byte buffer[])
    {
        ByteArrayInputStream is = null;
        is = new ByteArrayInputStream(buffer);
        // A ByteArrayInputStream holds no outside resource, so it is not closed.
        readFrom(new DataInputStream(is));
    }

    /**
     * frame indexes parts directly. A partId with no matching region leaves region null, and the
     * caught exception skips that piece. trans 1 draws mirrored with dx negated, and any other
     * trans draws nothing.
     */
    public void draw(ScaledGraphics g, int frame, int x, int y, int trans)
    {
        // Before any successful readFrom, parts is null and nothing is drawn.
        if(parts == null || parts.length == 0)
            return;

        // frame is used outside the try below, so it must be from 0 to parts.length - 1.
        EffectPart part = parts[frame];
        for(int i = 0; i < part.dx.length; i++)
        {
            byte id = part.partIds[i];
            EffectRegion region = null;

            // Linear search; when two regions share a partId the first one is used.
            for(int j = 0; j < regions.length; j++)
                if(regions[j].partId == id)
                {
                    region = regions[j];
                    break;
                }

            try
            {
                // Both cases add dy unchanged, so mirroring is horizontal only.
                if(trans == 0)
                    g.drawRegion(image, region.srcX, region.srcY, region.width, region.height, 0, x + (int)part.dx[i], y + (int)part.dy[i], 0);
                if(trans == 1)
                    g.drawRegion(image, region.srcX, region.srcY, region.width, region.height, 2, x - (int)part.dx[i], y + (int)part.dy[i], 24);
            }
            catch(Exception exception) { }
        }

    }

    /**
     * The path is resolved from the root of the application's resources.
     */
    public static InputStream openResource(String path)
    {
        // Returns null when no such resource exists.
        return "".getClass().getResourceAsStream(path);
    }

    /**
     * The store name is "vj" + fileName + "9.9.9", e.g. "vjSmall9.9.9". Record 1 is overwritten
     * after the first save, and failures are silent.
     */
    public static void storeBytes(String fileName, byte data[])
    {
        try
        {
            // The second argument true creates the store when it is missing.
            RecordStore rs = RecordStore.openRecordStore(new StringBuffer().append("vj").append(fileName).append("9.9.9").toString(), true);
            // Record ids start at 1, so a store written only through this method holds its one
            // record at id 1.
            if(rs.getNumRecords() > 0)
                rs.setRecord(1, data, 0, data.length);
            else
                rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        }
        catch(Exception exception) { }
    }

    /**
     * Deletes every record store the suite owns, not only those written by storeBytes.
     */
    public static void clearAll()
    {
        try
        {
            String names[] = null;
            // listRecordStores gives null when the suite owns no stores, and the loop is skipped.
            if((names = RecordStore.listRecordStores()) != null)
            {
                int numFiles = names.length;
                for(int i = 0; i < numFiles; i++)
                    RecordStore.deleteRecordStore(names[i]);

            }
        }
        catch(Exception exception) { }
    }

    /**
     * Returns null when the store is missing or cannot be read.
     */
    public static byte[] loadBytes(String fileName)
    {
        // A name starting with "Small" also runs MathUtil.init, whether or not the load then
        // succeeds.
        if(fileName.startsWith("Small"))
            MathUtil.init();
        try
        {
            // false means a missing store is not created; openRecordStore throws and the catch
            // returns null.
            RecordStore rs = RecordStore.openRecordStore(new StringBuffer().append("vj").append(fileName).append("9.9.9").toString(), false);
            byte data[] = rs.getRecord(1);
            rs.closeRecordStore();
            return data;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public static void storeInt(String fileName, int value)
    {
        try
        {
            // Only the low eight bits are saved: 300 is stored as 44, and 200 reads back as -56.
            storeBytes(fileName, new byte[] { (byte)value });
        }
        catch(Exception exception) { }
    }

    public static void saveString(String fileName, String value)
    {
        try
        {
            // Strings are saved as UTF-8 bytes; an encoding error is printed and nothing is
            // stored.
            storeBytes(fileName, value.getBytes("UTF-8"));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String readString(String fileName)
    {
        byte data[];
        if((data = loadBytes(fileName)) == null)
            return null;
        try
        {
            String value;
            return value = new String(data, "UTF-8");
        }
        catch(Exception e)
        {
            // When UTF-8 is not available the bytes are decoded with the platform's default
            // encoding.
            return new String(data);
        }
    }

    /**
     * -1 means nothing is stored, but a saved 255 also reads back as -1.
     */
    public static int readInt(String fileName)
    {
        byte data[];
        if((data = loadBytes(fileName)) == null)
            return -1;
        else
            return data[0];
    }

    /**
     * Replaces literal text, not a pattern. reg must be non-empty, because indexOf("") is always 0
     * and src would never shrink. For example, ("a-b-c", "-", "+") gives "a+b+c".
     */
    public static String replaceAll(String src, String reg, String replace)
    {
        StringBuffer sb = new StringBuffer();
        // Each pass appends the text before the match and the replacement, then cuts src after the
        // match; matches do not overlap, so ("aaa", "aa", "b") gives "ba".
        for(int i = -1; (i = src.indexOf(reg)) != -1; src = src.substring(i + reg.length()))
            sb.append(new StringBuffer().append(src.substring(0, i)).append(replace).toString());

        // What is left after the last match is appended unchanged.
        sb.append(src);
        return sb.toString();
    }

    /**
     * Takes seconds since the epoch and shows them in GMT+7 as "day/month/year hourh", so 0 gives
     * "1/1/1970 7h". The multiply is done in long to avoid int overflow.
     */
    public static String formatDate(int second)
    {
        long tam = second * 1000L;
        new StringBuffer("tam= ").append(tam);
        MathUtil.init();
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        cal.setTime(new Date(tam));
        // The field numbers are Calendar constants: 11 is HOUR_OF_DAY (0 to 23), 12 MINUTE, 5
        // DATE, 2 MONTH and 1 YEAR.
        int h = cal.get(11);
        int p = cal.get(12);
        int ngay = cal.get(5);
        // Calendar months start at 0.
        int thang = cal.get(2) + 1;
        int nam = cal.get(1);
        return new StringBuffer().append(ngay).append("/").append(thang).append("/").append(nam).append(" ").append(h).append("h").toString();
    }

    /**
     * Groups non-negative amounts in threes with dots: 1234567 gives "1.234.567", 5000 gives
     * "5.000", 7 gives "7". The loop bound money/1000 + 1 always covers the number of groups.
     */
    public static String formatMoney(long money)
    {
        String money2 = "";
        long cash = 0L;
        long money3 = 0L;
        long biggestUnit = 0L;
        // For 0 the bound is 1 and the loop gives "0".
        cash = money / 1000L;
        cash++;
        biggestUnit = money;
        String bigText = "";
        for(int i = 0; i < cash; i++)
        {
            // The leading group gets no zero padding and ends the loop.
            if(biggestUnit < 1000L)
            {
                money2 = new StringBuffer().append(biggestUnit).append(money2).toString();
                break;
            }
            money3 = biggestUnit % 1000L;
            // Lower groups are padded to three digits: 1005 gives ".005" first and then "1", so
            // "1.005".
            if(money3 == 0L)
                bigText = ".000";
            else
            if(money3 < 10L)
                bigText = new StringBuffer().append(".00").append(money3).toString();
            else
            if(money3 < 100L)
                bigText = new StringBuffer().append(".0").append(money3).toString();
            else
                bigText = new StringBuffer().append(".").append(money3).toString();
            money2 = new StringBuffer().append(bigText).append(money2).toString();
            biggestUnit /= 1000L;
        }

        return money2;
    }

    public int id;
    /**
     * Sheet that every region's srcX and srcY refer to; set by the caller before draw.
     */
    public Image image;
    /**
     * Looked up by partId, not by index, in draw.
     */
    private EffectRegion regions[];
    private EffectPart parts[];
    public short frameIds[];
}
