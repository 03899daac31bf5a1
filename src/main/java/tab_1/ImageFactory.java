/*
 * Plays one frame-animated effect at (x, y). Its frame data and image sit in a static list of
 * Format entries that all instances share, and the list is capped in size. The constructor makes
 * sure entry 25 is in that list, either from bundled resources or by asking NetworkClient for it,
 * and records the id as a decimal string in lastEffects and newEffects. update() runs once per
 * tick and looks the entry up by spriteId on every call rather than keeping a reference. It steps
 * frameIndex through the entry's frameIds and removes the instance from EffectManager.effects when
 * its repeats run out.
 */
package tab_1;

import java.io.DataInputStream;
import java.io.InputStream;

import tab_1.coreLG.Game;

/**
 * Caches effect data shared by all instances and tracks which effect ids have been set up.
 */
public final class ImageFactory
{

    /**
     * Caps the shared cache: adding an 11th entry drops the five oldest, leaving 6. An evicted id
     * makes getSprite return null, so the next constructor loads it again.
     */
    private static void addToCache(Format vecIn)
    {
        // Entries are only ever appended, so index 0 is always the oldest. That makes eviction
        // first-in first-out.
        effectList.addElement(vecIn);
        if(effectList.size() > 10)
        {
            for(int i = 0; i < 5; i++)
            {
                effectList.removeElementAt(0);
            }

        }
    }

    /**
     * Linear search of the shared cache. Returns null when the id is not cached, and update()
     * skips the effect while spriteId is not cached.
     */
    public static Format getSprite(int id)
    {
        Format vec = null;
        // The first match wins. Entries are only added after a failed lookup, so each id appears
        // at most once.
        for(int i = 0; i < effectList.size(); i++)
            if((vec = (Format)effectList.elementAt(i)).id == id)
                return vec;

        return null;
    }

    /**
     * The cached entry for id, or a new empty one put in the cache, which the server's effect data
     * (setData) and image then fill.
     */
    public static Format get(int id)
    {
        Format vec = getSprite(id);
        if(vec == null)
        {
            vec = new Format();
            vec.id = id;
            addToCache(vec);
        }
        return vec;
    }

    /**
     * Returns true when id is already listed in newEffects. It compares with equals because the
     * ids are stored as decimal strings.
     */
    private static boolean isNew(String id)
    {
        for(int i = 0; i < newEffects.size(); i++)
        {
            String s = (String)newEffects.elementAt(i);
            if(s.equals(id))
                return true;
        }

        return false;
    }

    /**
     * active starts true and this class never sets it false, so this returns true.
     */
    public final boolean isVisible()
    {
        if(active)
            return true;
        return false;
    }

    /**
     * Always sets up effect 25. Its data is loaded once and cached, so later instances reuse the
     * entry.
     */
    public ImageFactory(int type, int x, int y, int z, int fFolder, int idxEffect)
    {
        this.x = x;
        this.y = y;
        spriteId = 25;
        layer = 3;
        repeatCount = 1;
        repeatLimit = 1;
        // Only the instance that finds 25 missing from the cache loads or requests it. Later
        // instances go straight on.
        if(getSprite(25) == null)
        {
            String s = null;
            InputStream is = null;
            Format vec_2 = new Format();
            vec_2.id = 25;
            // Frame data comes from /effect/25/data. With ScaledGraphics.scale 2, the image path is
            // /effect/25/x2.png.
            if((is = Format.openResource(s = new StringBuffer("/effect/").append(25).append("/data").toString())) != null)
            {
                String ab = s;
                Format effectD = vec_2;
                DataInputStream dataInputStream = null;
                try
                {
                    InputStream resourceStream = Format.openResource(ab);
                    dataInputStream = new DataInputStream(resourceStream);
                    // Any exception from opening or reading is swallowed here, so the image load
                    // and the caching below still run.
                    effectD.readFrom(dataInputStream);
                }
                catch(Exception exception) { }

                vec_2.image = Game.loadImage(new StringBuffer("/effect/").append(25).append("/x").append(ScaledGraphics.scale).append(".png").toString());
            } else
            {
                // Without bundled data the effect is requested. The entry is still cached with a
                // null image, so update() skips the effect in the meantime.
                NetworkClient.getInstance().requestEffect((short)25);
            }
            addToCache(vec_2);
            // The id is recorded in lastEffects only on the load path, so it is added once per
            // load rather than once per instance.
            lastEffects.addElement(new StringBuffer().append(25).toString());
        }
        lastX = -1;
        lastY = -1;
        playTime = 0;
        // Keeps each id in newEffects only once.
        if(!isNew(new StringBuffer().append(25).toString()))
        {
            newEffects.addElement(new StringBuffer().append(25).toString());
        }
    }

    public final void update()
    {
        // While a popup blinks, the animation freezes without advancing any counter.
        if(Popup.isBlinking())
            return;
        // Either a missing entry or one still waiting for its image counts as not ready.
        if(getSprite(spriteId) == null || getSprite(spriteId).image == null)
            return;
        if(getSprite(spriteId).frameIds != null)
        {
            if(!started)
            {
                started = true;
                getSprite(spriteId);
            }
            // frameIndex stops at frameIds.length. frame only changes while the index is in
            // range, so the last frame holds.
            if(frameIndex < getSprite(spriteId).frameIds.length)
                frameIndex++;
            if(frameIndex <= getSprite(spriteId).frameIds.length - 1)
                frame = getSprite(spriteId).frameIds[frameIndex];
        }
        // A pass ends at the last frame. If repeatCount is -1 it loops forever, restarting every
        // repeatLimit passes. Otherwise repeatCount drops every repeatLimit passes and the effect
        // is removed at zero, so with the constructor's 1 and 1 it plays once.
        if(frameIndex >= getSprite(spriteId).frameIds.length - 1)
        {
            if(repeatLimit == -1)
                EffectManager.effects.removeElement(this);
            if(repeatCount == -1)
            {
                repeatCounter++;
                if(repeatCounter == repeatLimit)
                {
                    repeatCounter = 0;
                    frameIndex = 0;
                    if(repeatLimit > 1)
                    {
                        // When looping with repeatLimit above 1, each restart picks a new
                        // transform from MathUtil.randomRange(0, 2) and returns early.
                        transform = MathUtil.randomRange(0, 2);
                        return;
                    }
                }
            } else
            {
                repeatCounter++;
                if(repeatCounter == repeatLimit)
                {
                    repeatCounter = 0;
                    repeatCount--;
                    frameIndex = 0;
                    if(repeatCount == 0)
                    {
                        EffectManager.effects.removeElement(this);
                        return;
                    }
                }
            }
        } else
        {
            // Reached on every mid-pass update.
            active = true;
        }
    }

    public int frame;
    public int x;
    public int y;
    public int layer;
    private boolean active = true;
    public int transform = 0;
    private int playTime;
    private int lastX;
    private int lastY;
    private int frameIndex;
    /**
     * The shared cache of Format entries, keyed by their id field. addToCache bounds its size.
     */
    private static MenuList effectList = new MenuList("vEffData");
    public int spriteId;
    private int repeatCount;
    private int repeatLimit;
    private int repeatCounter;
    private static MenuList lastEffects = new MenuList("lastEff");
    /**
     * Ids as decimal strings, each at most once.
     */
    private static MenuList newEffects = new MenuList("newEff");
    private boolean started = false;

}
