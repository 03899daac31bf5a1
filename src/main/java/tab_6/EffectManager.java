/*
 * Holds the active visual effects in one static list. update advances every effect each time it is
 * called. renderFront and renderTop each draw only the effects whose delay field selects them (0
 * and 3 respectively). Nothing is added while Background.disabled is set.
 */
package tab_6;

public final class EffectManager {

    public static ObjectList effects = new ObjectList("vEff");

    public static void add(Effect effect) {
        if (Background.disabled) {
            return;
        }
        effects.addElement(effect);
    }

    /**
     * Draws delay-0 active effects offset by the camera. x follows cameraX fully, but y uses
     * cameraY shifted right by an amount that depends on the background: 4 for background 2, 2 for
     * 6, 3 for 14 and 15, otherwise 1. For example, with cameraY 160 on background 2 the effect
     * moves up by 10 pixels.
     */
    public static void renderFront(Graphics2 g) {
        for (int i = 0; i < effects.size(); i++) {
            if (((Effect) effects.elementAt(i)).delay == 0) {
                Effect fx = (Effect) effects.elementAt(i);
                Graphics2 gfx = g;
                Effect effect = fx;
                if (effect.isActive()) {
                    int shift = 1;
                    switch (Background.bgId) {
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

                    if (Effect.getData(effect.effectId).image != null) {
                        Effect.getData(effect.effectId).draw(gfx, effect.frameId,
                                effect.x - Camera.cameraX, effect.y - (Camera.cameraY >> shift), effect.type);
                    }
                }
            }
        }
    }

    /**
     * Delay-3 effects are drawn at their raw coordinates, unaffected by the camera.
     */
    public static void renderTop(Graphics2 g) {
        for (int i = 0; i < effects.size(); i++) {
            if (((Effect) effects.elementAt(i)).delay == 3) {
                Effect fx = (Effect) effects.elementAt(i);
                Graphics2 gfx = g;
                Effect effect = fx;
                if (effect.isActive() && Effect.getData(effect.effectId).image != null) {
                    Effect.getData(effect.effectId).draw(gfx, effect.frameId,
                            effect.x, effect.y, effect.type);
                }
            }
        }
    }

    /**
     * Calls update on every effect, whatever its delay or active state.
     */
    public static void update() {
        for (int i = 0; i < effects.size(); i++) {
            ((Effect) effects.elementAt(i)).update();
        }
    }

}
