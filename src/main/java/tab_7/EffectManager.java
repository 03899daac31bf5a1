/*
 * Owns the global effect list. addEffect ignores new effects while Background.effectsOff is set,
 * and updateEffects advances every stored effect each call. drawFront draws layer-0 effects with
 * camera parallax, and drawBack draws layer-3 effects at raw coordinates. Other layers are never
 * drawn here, and nothing here removes entries.
 */
package tab_7;

public final class EffectManager {

    public static ItemList effects = new ItemList("vEff");

    public static void addEffect(ImageFactory effect) {
        if (Background.effectsOff) return;
        effects.addElement(effect);
    }

    public static void drawFront(ScaledGraphics graphics) {
        for (int i = 0; i < effects.size(); i++) {
            if (((ImageFactory) effects.elementAt(i)).layer == 0) {
                ImageFactory effect = (ImageFactory) effects.elementAt(i);
                ScaledGraphics graphicsCopy = graphics;
                ImageFactory effectCopy = effect;
                if (effect.isVisible()) {
                    int shift = 1;
                    // The vertical parallax divides cameraY by 2 to the power of shift. With
                    // cameraY 160, map 2 (shift 4) moves effects by 10, while the default shift of
                    // 1 moves them by 80. Horizontal movement always follows cameraX in full.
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
                    }
                    // Effects whose template image is not loaded yet are skipped instead of drawn.
                    if (ImageFactory.getTemplate(effectCopy.templateId).image != null) {
                        ImageFactory.getTemplate(effectCopy.templateId).draw(graphicsCopy, effectCopy.frame, effectCopy.x - Camera.cameraX, effectCopy.y - (Camera.cameraY >> shift), effectCopy.transform);
                    }
                }
            }
        }
    }

    public static void drawBack(ScaledGraphics graphics) {
        for (int i = 0; i < effects.size(); i++) {
            if (((ImageFactory) effects.elementAt(i)).layer == 3) {
                ImageFactory effect = (ImageFactory) effects.elementAt(i);
                ScaledGraphics graphicsCopy = graphics;
                ImageFactory effectCopy = effect;
                // Back-layer effects ignore the camera entirely and are drawn at their stored x
                // and y.
                if (effect.isVisible() && ImageFactory.getTemplate(effectCopy.templateId).image != null) {
                    ImageFactory.getTemplate(effectCopy.templateId).draw(graphicsCopy, effectCopy.frame, effectCopy.x, effectCopy.y, effectCopy.transform);
                }
            }
        }
    }

    public static void updateEffects() {
        for (int i = 0; i < effects.size(); i++) {
            ((ImageFactory) effects.elementAt(i)).update();
        }
    }
}
