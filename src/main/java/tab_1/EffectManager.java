/*
 * Keeps a static list of image effects that updateEffects advances and two methods draw by layer.
 * Layer 0 is drawn in world space with a per-map parallax offset, and layer 3 at fixed screen
 * positions. Effects added in simple mode are discarded, and nothing here removes an effect.
 */
package tab_1;

public final class EffectManager {
    public static MenuList effects;

    static {
        EffectManager.effects = new MenuList("vEff");
    }

    public static void addEffect(ImageFactory effect) {
        if (ClickHandler.simpleMode) {
            return;
        }
        EffectManager.effects.addElement(effect);
    }

    public static void drawEffects(ScaledGraphics g) {
        for (int i = 0; i < EffectManager.effects.size(); ++i) {
            if (((ImageFactory) EffectManager.effects.elementAt(i)).layer == 0) {
                ImageFactory eff = (ImageFactory) EffectManager.effects.elementAt(i);
                if (!eff.isVisible()) {
                    continue;
                }
                // parallax shift of the camera's vertical offset, depending on the map
                int n = 1;
                // n is the right shift applied to camY. Map 2 uses 4, so camY 160 offsets y by 10;
                // maps without a case use 1 and offset it by 80.
                switch (ClickHandler.mapId) {
                    case 6: {
                        n = 2;
                        break;
                    }
                    case 2: {
                        n = 4;
                        break;
                    }
                    case 14:
                    case 15: {
                        n = 3;
                        break;
                    }
                }
                // An effect whose sprite has no image is skipped for this pass only.
                if (ImageFactory.getSprite(eff.spriteId).image == null) {
                    continue;
                }
                ImageFactory.getSprite(eff.spriteId).draw(g, eff.frame, eff.x - Camera.camX,
                        eff.y - (Camera.camY >> n), eff.transform);
            }
        }
    }

    public static void drawOverlayEffects(ScaledGraphics g) {
        for (int i = 0; i < EffectManager.effects.size(); ++i) {
            if (((ImageFactory) EffectManager.effects.elementAt(i)).layer == 3) {
                ImageFactory eff = (ImageFactory) EffectManager.effects.elementAt(i);
                if (!eff.isVisible()) {
                    continue;
                }
                if (ImageFactory.getSprite(eff.spriteId).image == null) {
                    continue;
                }
                // No camera offset is applied here, so layer 3 stays fixed on screen.
                ImageFactory.getSprite(eff.spriteId).draw(g, eff.frame, eff.x, eff.y, eff.transform);
            }
        }
    }

    public static void updateEffects() {
        // Updates every effect, whatever its layer or visibility.
        for (int i = 0; i < EffectManager.effects.size(); ++i) {
            ((ImageFactory) EffectManager.effects.elementAt(i)).update();
        }
    }

    public EffectManager() {
    }
}
