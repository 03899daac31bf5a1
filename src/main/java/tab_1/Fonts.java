/*
 * Holds shared FontRenderer instances created when the class is first used, so screens draw with
 * them directly rather than building their own. Many fields match exactly in colour and style and
 * differ only as separate objects. Every FontRenderer uses the small system font, so no name here
 * changes the drawn size.
 */
package tab_1;

/**
 * The UI fonts, several of them under the names their screens call them by. Colours: white for
 * plain text on dark frames, black for list text and outlines, yellow for the selected or
 * highlighted entry, grey for hints, and the status colours primary, secondary and tertiary for
 * states 0, 1 and 2.
 */
public final class Fonts {
    /**
     * White fonts: labelFont, titleFont, title, titleNormal, bannerFont, medium, mediumFont,
     * plainTitleFont, scoreFont and boldFont are bold; the rest are plain and draw exactly alike.
     */
    public static final FontRenderer font = new FontRenderer(0xffffff, false);
    public static final FontRenderer textWrapper = new FontRenderer(0xffffff, false);
    public static final FontRenderer wrapper = new FontRenderer(0xffffff, false);
    public static final FontRenderer fixedWrapper = new FontRenderer(0xffffff, false);
    public static final FontRenderer wrapFont = new FontRenderer(0xffffff, false);
    public static final FontRenderer mFontTiny = new FontRenderer(0xffffff, false);
    public static final FontRenderer labelFont = new FontRenderer(0xffffff, true);
    public static final FontRenderer titleFont = new FontRenderer(0xffffff, true);
    public static final FontRenderer title = new FontRenderer(0xffffff, true);
    public static final FontRenderer titleNormal = new FontRenderer(0xffffff, true);
    public static final FontRenderer bannerFont = new FontRenderer(0xffffff, true);
    public static final FontRenderer small = new FontRenderer(0xffffff, false);
    public static final FontRenderer smallFont = new FontRenderer(0xffffff, false);
    public static final FontRenderer medium = new FontRenderer(0xffffff, true);
    public static final FontRenderer mediumFont = new FontRenderer(0xffffff, true);
    public static final FontRenderer menuFont = new FontRenderer(0xffffff, false);
    public static final FontRenderer tab = new FontRenderer(0xffffff, false);
    public static final FontRenderer plainFont = new FontRenderer(0xffffff, false);
    public static final FontRenderer plainTitleFont = new FontRenderer(0xffffff, true);
    public static final FontRenderer plainSmallFont = new FontRenderer(0xffffff, false);
    public static final FontRenderer scoreFont = new FontRenderer(0xffffff, true);
    public static final FontRenderer numberFont = new FontRenderer(0xffffff, false);
    public static final FontRenderer boldFont = new FontRenderer(0xffffff, true);

    /**
     * Black fonts, of which only nameFont and valueFont are bold; smallOutline and regularOutline
     * are the same plain black font and can serve as the border argument of
     * FontRenderer.drawString.
     */
    public static final FontRenderer normal = new FontRenderer(0x000000, false);
    public static final FontRenderer textFont = new FontRenderer(0x000000, false);
    public static final FontRenderer plain = new FontRenderer(0x000000, false);
    public static final FontRenderer info = new FontRenderer(0x000000, false);
    public static final FontRenderer nameFont = new FontRenderer(0x000000, true);
    public static final FontRenderer body = new FontRenderer(0x000000, false);
    public static final FontRenderer detail = new FontRenderer(0x000000, false);
    public static final FontRenderer valueFont = new FontRenderer(0x000000, true);
    public static final FontRenderer smallOutline = new FontRenderer(0x000000, false);
    public static final FontRenderer regularOutline = new FontRenderer(0x000000, false);

    /**
     * The first three yellow fonts are plain and the next five bold.
     */
    public static final FontRenderer highlight = new FontRenderer(0xffff00, false);
    public static final FontRenderer highlightFont = new FontRenderer(0xffff00, false);
    public static final FontRenderer highlightSmallFont = new FontRenderer(0xffff00, false);
    public static final FontRenderer headerFont = new FontRenderer(0xffff00, true);
    public static final FontRenderer headerSelected = new FontRenderer(0xffff00, true);
    public static final FontRenderer selected = new FontRenderer(0xffff00, true);
    public static final FontRenderer selectedNameFont = new FontRenderer(0xffff00, true);
    public static final FontRenderer titleSelected = new FontRenderer(0xffff00, true);
    /**
     * accent and moneyFont are plain and priceFont is bold, all in one colour.
     */
    public static final FontRenderer accent = new FontRenderer(0xffcc00, false);
    public static final FontRenderer moneyFont = new FontRenderer(0xffcc00, false);
    public static final FontRenderer priceFont = new FontRenderer(0xffcc00, true);
    /**
     * Same colour and boldness as FontRenderer.gainFont, but a separate object.
     */
    public static final FontRenderer altScoreFont = new FontRenderer(0x33ff33, true);

    /**
     * Five plain grey fonts that draw identically.
     */
    public static final FontRenderer dimFont = new FontRenderer(0x999999, false);
    public static final FontRenderer dimSmallFont = new FontRenderer(0x999999, false);
    public static final FontRenderer hintFont = new FontRenderer(0x999999, false);
    public static final FontRenderer noteSmallFont = new FontRenderer(0x999999, false);
    public static final FontRenderer emptyFont = new FontRenderer(0x999999, false);

    /**
     * All three are plain, so the state shows by colour alone.
     */
    public static final FontRenderer primary = new FontRenderer(0x33cc33, false);
    public static final FontRenderer secondary = new FontRenderer(0x3399ff, false);
    public static final FontRenderer tertiary = new FontRenderer(0xff9900, false);
    /**
     * emphasis and rankFont match FontRenderer.lossFont in colour and boldness.
     */
    public static final FontRenderer emphasis = new FontRenderer(0xff3333, true);
    /**
     * Same colour as FontRenderer.clanFont, also plain.
     */
    public static final FontRenderer notice = new FontRenderer(0x66ccff, false);
    /**
     * The colour of tertiary, but bold.
     */
    public static final FontRenderer warning = new FontRenderer(0xff9900, true);
    public static final FontRenderer rankFont = new FontRenderer(0xff3333, true);
}
