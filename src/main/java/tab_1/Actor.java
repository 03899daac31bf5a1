/*
 * Holds the shared actors MenuList, and its static initializer builds three further MenuList
 * instances.
 */
package tab_1;

/**
 * Abstract, so it is never instantiated directly. It holds a shared static list.
 */
public abstract class Actor
{

    public Actor()
    {
    }

    public static MenuList actors = new MenuList("vEffeft2");

    static
    {
        new MenuList("vRemoveEff2");
        new MenuList("vEff2Out");
        new MenuList("vAnitmeeff");
    }

}
