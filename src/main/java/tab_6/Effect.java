package tab_6;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Caches effect data shared by all instances and tracks which effect ids have been set up.
 */
public final class Effect
{

    /**
     * Caps the shared cache: adding an 11th entry drops the five oldest, leaving 6. An evicted id
     * makes getData return null, so the next constructor loads it again.
     */
    private static void addToCache(EffectData vecIn)
    {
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
     * relies on effectId being cached.
     */
    public static EffectData getData(int id)
    {
        EffectData vec = null;
        for(int i = 0; i < effectList.size(); i++)
            if((vec = (EffectData)effectList.elementAt(i)).id == id)
                return vec;

        return null;
    }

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

    public final boolean isActive()
    {
        if(active)
            return true;
        return false;
    }

    /**
     * Always sets up effect 25. Its data is loaded once and cached, so later instances reuse the
     * entry.
     */
    public Effect(int type, int x, int y, int z, int fFolder, int idxEffect)
    {
        this.x = x;
        this.y = y;
        effectId = 25;
        delay = 3;
        repeatCount = 1;
        repeatLimit = 1;
        if(getData(25) == null)
        {
            String s = null;
            InputStream is = null;
            EffectData vec_2 = new EffectData();
            vec_2.id = 25;
            // Frame data comes from /effect/25/data. With zoomLevel 2, the image path is
            // /effect/25/x2.png.
            if((is = EffectData.openResource(s = new StringBuffer("/effect/").append(25).append("/data").toString())) != null)
            {
                String ab = s;
                EffectData effectD = vec_2;
                DataInputStream dataInputStream = null;
                try
                {
                    InputStream resourceStream = EffectData.openResource(ab);
                    dataInputStream = new DataInputStream(resourceStream);
                    effectD.readFrom(dataInputStream);
                }
                catch(Exception exception) { }

                vec_2.image = tab_6.coreLG.ImageLoader.loadImage(new StringBuffer("/effect/").append(25).append("/x").append(Graphics2.zoomLevel).append(".png").toString());
            } else
            {
                // Without bundled data the effect is requested. The entry is still cached with a
                // null image, so update() skips the effect in the meantime.
                EffectLoader.getInstance().requestEffect((short)25);
            }
            addToCache(vec_2);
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
        if(Screen2.isBlinking())
            return;
        if(getData(effectId).image == null)
            return;
        if(getData(effectId).frameIds != null)
        {
            if(!started)
            {
                started = true;
                getData(effectId);
            }
            // frameIndex stops at frameIds.length. frameId only changes while the index is in
            // range, so the last frame holds.
            if(frameIndex < getData(effectId).frameIds.length)
                frameIndex++;
            if(frameIndex <= getData(effectId).frameIds.length - 1)
                frameId = getData(effectId).frameIds[frameIndex];
        }
        // A pass ends at the last frame. If repeatCount is -1 it loops forever, restarting every
        // repeatLimit passes. Otherwise repeatCount drops every repeatLimit passes and the effect
        // is removed at zero, so with the constructor's 1 and 1 it plays once.
        if(frameIndex >= getData(effectId).frameIds.length - 1)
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
                        type = MathUtil.randomRange(0, 2);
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
            active = true;
        }
    }

    public int frameId;
    public int x;
    public int y;
    public int delay;
    private boolean active = true;
    public int type = 0;
    private int playTime;
    private int lastX;
    private int lastY;
    private int frameIndex;
    private static ObjectList effectList = new ObjectList("vEffData");
    public int effectId;
    private int repeatCount;
    private int repeatLimit;
    private int repeatCounter;
    private static ObjectList lastEffects = new ObjectList("lastEff");
    private static ObjectList newEffects = new ObjectList("newEff");
    private boolean started = false;

}
