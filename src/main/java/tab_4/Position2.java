package tab_4;

/**
 * Plain mutable pair of integer x and y coordinates.
 */
public final class Position2 {
    public int posX;
    public int posY;
}
