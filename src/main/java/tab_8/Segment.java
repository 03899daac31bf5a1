/*
 * A vertical line at x running from top to bottom; the constructor uses only its second, third and
 * fifth arguments.
 */
package tab_8;

public final class Segment
{
	public int x;
	public int top;
	public int bottom;
	
	public Segment(CharacterSprite b, int src, int dst, int scale, int rot)
	{
		this.x = src;
		this.top = dst;
		this.bottom = rot;
	}
}
