/*
 * Holds a 10 by 5 short grid, a stage starting at -1, a name and a difficulty.
 */
package tab_3;

public final class Level
{
    public short[][] grid = new short[10][5];
    public int stage      = -1;

    public String name;
    public byte difficulty;

    public Level() { new EmptyHolder(); }
}
