/*
 * Keeps a static list of background effects; the init and clear methods do nothing, and
 * resetTranslation moves the graphics origin back to zero once per listed effect.
 */
package tab_1;

public final class BgEffects {
    private static MenuList effects = new MenuList("bgEff");
    public static void initEffects() {
    }
    public static void clearEffects() {
    }

    public static void resetTranslation(ScaledGraphics g) {
        for (int i=0; i<effects.size();i++) {
            BgEffects effect = (BgEffects) effects.elementAt(i);
            g.translate(-g.getOffsetX(), -g.getOffsetY());
        }
    }
}
