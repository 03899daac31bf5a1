/*
 * Pairs a land image with its land id for MapManager's image cache.
 */
package tab_8;

import javax.microedition.lcdui.Image;

public final class MapImage
{
	public Image image;
	public int id;
	
	public MapImage(Image image, int id)
	{                        
		this.image = image;
		this.id = id;
	}
}
