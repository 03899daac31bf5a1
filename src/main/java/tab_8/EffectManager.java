/*
 * Holds the shared list of visual effects, draws them by layer and advances them all each frame.
 * Layer 0 is drawn against the camera, with a per-map vertical shift, and layer 3 at its own
 * coordinates; other layers are updated but not drawn here.
 */
package tab_8;

public final class EffectManager {
    public static ItemList effects = new ItemList("vEff");

    public static void addEffect(ImageFactory effect) {
        // In low-graphics mode, effects are discarded rather than stored, so the draw and update
        // loops see nothing.
        if (Config.lowGraphics) {
            return;
        }
        effects.addElement(effect);
    }

    public static void drawEffects(Graphics2 gfx) {
        for (int i = 0; i < effects.size(); ++i) {
            if (((ImageFactory) effects.elementAt(i)).layer == 0) {
                ImageFactory effect = (ImageFactory) effects.elementAt(i);
                if (effect.isVisible()) {
                    // vertical parallax shift depends on the map
                    int offset = 1;
                    switch (Config.mapId) {
                        case 2:
                            offset = 4;
                            break;
                        case 6:
                            offset = 2;
                            break;
                        case 14:
                        case 15:
                            offset = 3;
                            break;
                        default:
                            break;
                    }
                    if (ImageFactory.getEffect(effect.typeId).image != null) {
                        // The camera's y is shifted right by offset, so with camY 400 map 2
                        // (offset 4) uses 25 and the default offset 1 uses 200; x follows the
                        // camera fully. Nothing is drawn when the effect type's image is null.
                        ImageFactory.getEffect(effect.typeId).drawFrame(gfx, effect.frame, effect.x - Camera.camX, effect.y - (Camera.camY >> offset), effect.flip);
                    }
                }
            }
        }
    }

    public static void drawTopEffects(Graphics2 gfx) {
        for (int i = 0; i < effects.size(); ++i) {
            if (((ImageFactory) effects.elementAt(i)).layer == 3) {
                ImageFactory effect = (ImageFactory) effects.elementAt(i);
                if (effect.isVisible()) {
                    if (ImageFactory.getEffect(effect.typeId).image != null) {
                        // Layer 3 is drawn at the effect's own x and y, with no camera offset.
                        ImageFactory.getEffect(effect.typeId).drawFrame(gfx, effect.frame, effect.x, effect.y, effect.flip);
                    }
                }
            }
        }
    }

    /**
     * Every effect is updated, whatever its layer or visibility.
     */
    public static void updateEffects() {
        for (int i = 0; i < effects.size(); ++i) {
            ((ImageFactory) effects.elementAt(i)).update();
        }
    }
}
