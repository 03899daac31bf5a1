/*
 * Holds a Balloon line's x position, top limit and moving end y; the balloon and endX arguments
 * are not stored.
 */
package tab_3;

public final class Motion
{
    public int targetX;
    public int minY;
    public int currentY;

    public Motion(Balloon balloon, int targetX, int minY, int endX, int currentY)
    {
        this.targetX = targetX;
        this.minY = minY;
        this.currentY = currentY;
    }
}
