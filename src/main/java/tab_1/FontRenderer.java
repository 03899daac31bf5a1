/*
 * Wraps one colour and one small system font, plain or bold, and converts between game units and
 * pixels. The draw methods multiply coordinates by ScaledGraphics.scale, while stringWidth and
 * getHeight divide pixel sizes by it. Every draw sets the font and colour on the shared Graphics
 * first, so no earlier state is relied on. wrapText measures with stringWidth, so its maxWidth is
 * in game units too.
 */
package tab_1;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One game font: a colour drawn with the platform's small system font, since the game ships no
 * font images. Positions, widths and heights are in game units (screen pixels / ScaledGraphics.scale).
 * The static fonts here are the ones drawn over the characters in battle; the UI fonts are in Fonts.
 */
public final class FontRenderer {
    /**
     * The first three and borderFont are bold, the rest plain; borderFont and nameBorderFont are
     * black so they can be passed as the border of the outlined drawString.
     */
    public static final FontRenderer gainFont = new FontRenderer(0x33ff33, true);
    public static final FontRenderer lossFont = new FontRenderer(0xff3333, true);
    public static final FontRenderer expFont = new FontRenderer(0xffff00, true);
    public static final FontRenderer nameFont = new FontRenderer(0xffffff, false);
    public static final FontRenderer teamFont = new FontRenderer(0xff9999, false);
    public static final FontRenderer clanFont = new FontRenderer(0x66ccff, false);
    public static final FontRenderer borderFont = new FontRenderer(0x000000, true);
    public static final FontRenderer nameBorderFont = new FontRenderer(0x000000, false);

    private final int color;
    private final Font font;

    public FontRenderer(int color, boolean bold) {
        this.color = color;
        // Every instance gets the same face and size; only style and colour tell them apart.
        this.font = Font.getFont(Font.FACE_SYSTEM, bold ? Font.STYLE_BOLD : Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * align 0 puts x at the left of the text, 1 at its right end, 2 and 3 at its centre; y is the
     * top of the line.
     */
    public final void drawString(ScaledGraphics g, String text, int x, int y, int align) {
        // With scale 2, x 10 and y 5 are drawn at pixel 20, 10.
        draw(g.graphics, text, x * ScaledGraphics.scale, y * ScaledGraphics.scale, anchor(align), this.color);
    }

    /**
     * Draws the text in border's colour one pixel off in the four directions, then in this font's
     * colour on top. A null border draws the text alone.
     */
    public final void drawString(ScaledGraphics g, String text, int x, int y, int align, FontRenderer border) {
        // The one-pixel offsets below are added after scaling, so the outline stays one screen
        // pixel wide at any scale.
        int px = x * ScaledGraphics.scale;
        int py = y * ScaledGraphics.scale;
        int anchor = anchor(align);
        if (border != null) {
            draw(g.graphics, text, px - 1, py, anchor, border.color);
            draw(g.graphics, text, px + 1, py, anchor, border.color);
            draw(g.graphics, text, px, py - 1, anchor, border.color);
            draw(g.graphics, text, px, py + 1, anchor, border.color);
        }
        // Drawn last so it covers the four outline copies.
        draw(g.graphics, text, px, py, anchor, this.color);
    }

    private void draw(Graphics graphics, String text, int x, int y, int anchor, int rgb) {
        graphics.setFont(this.font);
        graphics.setColor(rgb);
        graphics.drawString(text, x, y, anchor);
    }

    private static int anchor(int align) {
        // Any align other than 1, 2 or 3, such as 0 or 4, anchors at the left.
        if (align == 1) {
            return Graphics.TOP | Graphics.RIGHT;
        }
        return align == 2 || align == 3 ? Graphics.TOP | Graphics.HCENTER : Graphics.TOP | Graphics.LEFT;
    }

    public final int stringWidth(String text) {
        // Integer division rounds down: 25 pixels at scale 2 give 12 units.
        return this.font.stringWidth(text) / ScaledGraphics.scale;
    }

    public final int getHeight() {
        return this.font.getHeight() / ScaledGraphics.scale;
    }

    /**
     * Breaks the text at '\n' and between words so that each line fits maxWidth; a word wider than
     * maxWidth keeps a line of its own. An empty text gives one empty line.
     */
    public final String[] wrapText(String text, int maxWidth) {
        // For "ab cd" with room for "ab" but not "ab cd", "ab" is flushed when "cd" would
        // overflow, and "cd" is added after the word loop, giving {"ab", "cd"}.
        Vector lines = new Vector();
        int start = 0;
        while (true) {
            int end = text.indexOf('\n', start);
            String paragraph = end < 0 ? text.substring(start) : text.substring(start, end);
            String line = "";
            int pos = 0;
            // The test is <= so the text after the last space is still read as a word; pos then
            // passes the end and the loop stops.
            while (pos <= paragraph.length()) {
                // Two spaces in a row yield an empty word, which is joined back with a space, so
                // runs of spaces are kept.
                int space = paragraph.indexOf(' ', pos);
                if (space < 0) {
                    space = paragraph.length();
                }
                String word = paragraph.substring(pos, space);
                String joined = line.length() == 0 ? word : line + " " + word;
                // The non-empty check keeps the first word on its line even when it alone is too
                // wide.
                if (line.length() > 0 && stringWidth(joined) > maxWidth) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
                pos = space + 1;
            }
            // Each paragraph adds at least one line, so "a\n\nb" gives three lines, the middle one
            // empty.
            lines.addElement(line);
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
