/*
 * Keeps a global list of effects that is updated and painted each frame. When effects are switched
 * off in Config, addEffect drops new effects. paintFront draws layer-0 effects relative to the
 * camera, and paintBack draws layer-3 effects at raw coordinates. Effects on other layers are
 * updated but drawn by neither.
 */
package tab_3;

public final class EffectManager {

    public static void addEffect(ImageFactory ef) {
        if (Config.effectsOff) {
            return;
        }
        effects.addElement(ef);
    }

    public static MenuList effects = new MenuList("vEff");

    public static void paintFront(Graphics2 g) {
        for (int i = 0; i < effects.size(); i++) {
            if (((ImageFactory) effects.elementAt(i)).layer == 0) {
                ImageFactory effect = (ImageFactory) effects.elementAt(i);
                Graphics2 target = g;
                ImageFactory current = effect;
                if (effect.isVisible()) {
                    // vertical camera offset is scaled down per map for a parallax effect
                    int shift = 1;
                    // Example: on map 2 with cameraY 160, 160 >> 4 = 10 is subtracted from y.
                    // Other maps shift by 1, so they move at half camera speed.
                    switch (Config.mapType) {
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
                    // An effect is skipped while its template image is still null.
                    if (ImageFactory.getTemplate(current.typeId).image != null) {
                        ImageFactory.getTemplate(current.typeId).draw(target, current.frame,
                                current.x - Camera.cameraX, current.y - (Camera.cameraY >> shift), current.flip);
                    }
                }
            }
        }
    }

    public static void paintBack(Graphics2 g) {
        for (int i = 0; i < effects.size(); i++) {
            if (((ImageFactory) effects.elementAt(i)).layer == 3) {
                ImageFactory effect = (ImageFactory) effects.elementAt(i);
                Graphics2 target = g;
                ImageFactory current = effect;
                // No camera offset is applied, so these effects stay fixed on screen.
                if (effect.isVisible() && ImageFactory.getTemplate(current.typeId).image != null) {
                    ImageFactory.getTemplate(current.typeId).draw(target, current.frame,
                            current.x, current.y, current.flip);
                }
            }
        }
    }

    /**
     * Only advances each effect; nothing is removed from the list here.
     */
    public static void updateEffects() {
        for (int i = 0; i < effects.size(); i++) {
            ((ImageFactory) effects.elementAt(i)).update();
        }
    }
}
