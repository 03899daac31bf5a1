/*
 * Keeps a static list of effects, created under the name "bgEff", and can cancel the current
 * translation of a ScaledGraphics once per listed entry.
 */
package tab_7;

public final class Effects {
    public static void reset() {
    }

    private static ItemList effects;
    static {
        effects = new ItemList("bgEff");
    }

    public static void clearState() {
    }

    public static void resetTranslate(ScaledGraphics graphics) {
        for (int i = 0; i < effects.size(); i++) {
            Effects effect = (Effects) effects.elementAt(i);
            // After the first pass both offsets read zero, so further entries translate by
            // nothing; with an empty list nothing is undone.
            graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        }
    }
}
