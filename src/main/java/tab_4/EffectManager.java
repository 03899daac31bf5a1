/*
 * Holds one shared list of effects that all three methods read. Drawing goes in two layers. Layer
 * 0 is drawn relative to the camera. Layer 3 is drawn at its own coordinates, with no camera
 * offset. updateEffects advances every effect, but nothing here ever removes one from the list.
 */
package tab_4;

public final class EffectManager {
    public static ItemList effects;
    
    static {
        EffectManager.effects = new ItemList("vEff");
    }
    
    /**
     * While the background is hidden, new effects are dropped, not queued.
     */
    public static void addEffect(final ImageFactory effect) {
        if (Background.hidden) {
            return;
        }
        EffectManager.effects.addElement(effect);
    }
    
    public static void drawFrontEffects(final Graphics2 g) {
        for (int i = 0; i < EffectManager.effects.size(); ++i) {
            if (((ImageFactory)EffectManager.effects.elementAt(i)).layer == 0) {
                final ImageFactory effect = (ImageFactory)EffectManager.effects.elementAt(i);
                if (effect.isVisible()) {
                    // vertical camera offset is scaled down depending on the map
                    int shift = 1;
                    switch (Background.mapId) {
                        case 2:
                            shift = 4;
                            break;
                        case 6:
                            shift = 2;
                            break;
                        case 14:
                        case 15:
                            shift = 3;
                            break;
                        default:
                            break;
                    }
                    // An effect whose image is not loaded yet is skipped this frame. It is not
                    // removed.
                    if (ImageFactory.getImage(effect.imageId).image != null) {
                        ImageFactory.getImage(effect.imageId).drawFrame(g, effect.frame, effect.x - Camera.x, effect.y - (Camera.y >> shift), effect.transform);
                    }
                }
            }
        }
    }
    
    /**
     * Layer 3 effects use their stored x and y as they are, so they stay still when the camera
     * moves.
     */
    public static void drawBackEffects(final Graphics2 g) {
        for (int i = 0; i < EffectManager.effects.size(); ++i) {
            if (((ImageFactory)EffectManager.effects.elementAt(i)).layer == 3) {
                final ImageFactory effect = (ImageFactory)EffectManager.effects.elementAt(i);
                if (effect.isVisible() && ImageFactory.getImage(effect.imageId).image != null) {
                    ImageFactory.getImage(effect.imageId).drawFrame(g, effect.frame, effect.x, effect.y, effect.transform);
                }
            }
        }
    }
    
    public static void updateEffects() {
        for (int i = 0; i < EffectManager.effects.size(); ++i) {
            ((ImageFactory)EffectManager.effects.elementAt(i)).update();
        }
    }
}
