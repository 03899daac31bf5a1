/*
 * Holds a rope's position and its minPos–maxPos span; maxPos takes the last argument.
 */
package tab_6;

public final class Track
{
	public int position;
	public int minPos;
	public int maxPos;

	public Track(Pet owner, int pos, int min, int max, int len)
	{
		position = pos;
		minPos = min;
		maxPos = len;
	}
}
