/*
 * Plain pair of integer X and Y positions.
 */
package tab_1;

public final class PosPair {

    public int posX;
    public int posY;
}
