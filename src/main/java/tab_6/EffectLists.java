package tab_6;

/**
 * Abstract, so it is never instantiated directly. It holds a shared static list.
 */
public abstract class EffectLists
{

    public EffectLists()
    {
    }

    public static ObjectList effect2List = new ObjectList("vEffeft2");

    static
    {
        new ObjectList("vRemoveEff2");
        new ObjectList("vEff2Out");
        new ObjectList("vAnitmeeff");
    }

}
