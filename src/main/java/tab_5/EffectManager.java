/*
 * Holds the shared list of active effects. updateEffects advances every effect on each call, while
 * the two draw methods select effects by layer: 0 for the front pass with camera offsets and 3 for
 * the back pass without them. Effects on any other layer are updated but never drawn here.
 */
package tab_5;

///////////////////////////////////////////////////////////////////////////
public final class EffectManager {
///////////////////////////////////////////////////////////////////////////

    public static ItemList effects = new ItemList("vEff");


    public static void addEffect(Effect effect) {
        // While Background.skipDraw is set, new effects are dropped rather than queued.
        if(Background.skipDraw)
            return;
        else
            effects.addElement(effect);
    }

    public static void drawFrontEffects(Graphics2 g) {
        for(int index = 0; index < effects.size(); index++)
            if(((Effect)effects.elementAt(index)).layer == 0) {
                Effect eff = (Effect)effects.elementAt(index);
                Graphics2 g2 = g;
                Effect effect2 = eff;
                if(effect2.isVisible()) {
                    // parallax shift depends on the background
                    int shiftY = 1;
                    // The vertical camera offset is reduced by a right shift chosen per
                    // background: 4 for background 2, 2 for 6, 3 for 14 and 15, and 1 otherwise.
                    // For example, cameraY 160 on background 2 lowers the elevation by 160 >> 4 =
                    // 10.
                    switch(Background.bgId) {
                        case 2:
                            shiftY = 4;
                            break;
                        case 6:
                            shiftY = 2;
                            break;
                        case 14:
                        case 15:
                            shiftY = 3;
                            break;
                    }
                    // Effects whose slot has no image are skipped. The slot is looked up once for
                    // this check and again for the draw.
                    if(Effect.findSlot(effect2.imageId).image != null)
                        Effect.findSlot(effect2.imageId).draw(g2, effect2.x,
                                effect2.y -
                                    Camera.cameraX,
                                effect2.elevation - (Camera.cameraY >> shiftY),
                                effect2.frame);
                }
            }

    }

    public static void drawBackEffects(Graphics2 g) {
        for(int index = 0; index < effects.size(); index++)
            if(((Effect)effects.elementAt(index)).layer == 3) {
                Effect effect = (Effect)effects.elementAt(index);
                Graphics2 g2 = g;
                Effect effect2 = effect;
                if(effect2.isVisible() && Effect.findSlot(effect2.imageId).image != null)
                    Effect.findSlot(effect2.imageId).draw(g2, effect2.x, effect2.y,
                            effect2.elevation, effect2.frame);
            }
    }

    public static void updateEffects() {
        for(int index = 0; index < effects.size(); index++)
            ((Effect)effects.elementAt(index)).update();
    }
}
