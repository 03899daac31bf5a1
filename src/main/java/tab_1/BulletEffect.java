/*
 * Keeps one BulletEffect per gun in the shared bullets MenuList and looks entries up by gun id
 * with a linear scan, so a lookup costs time in proportion to the number of registered guns.
 */
package tab_1;

import javax.microedition.lcdui.Image;

/**
 * A gun's bullet as the server sent it (reply -40): the gun id, the bullet image and the kind,
 * which Boss maps to a bullet type. The registry is shared by every battle.
 */
public final class BulletEffect {
    public static MenuList bullets = new MenuList("bullets");
    /** Bullet images asked for at round start and not yet arrived. */
    public static int pending;

    public short id;
    public Image image;
    public byte kind;

    public BulletEffect(short id, Image image, byte kind) {
        this.id = id;
        this.image = image;
        this.kind = kind;
    }

    /**
     * The registered bullet of gun id, or null.
     */
    public static BulletEffect find(int id) {
        for (int i = 0; i < bullets.size(); i++) {
            BulletEffect effect = (BulletEffect) bullets.elementAt(i);
            // id is a short, so a gun id outside the short range never matches. With duplicate
            // ids, the entry registered earliest wins.
            if (effect.id == id) {
                return effect;
            }
        }
        return null;
    }

    public static boolean isLoaded(int id) {
        return find(id) != null;
    }
}
