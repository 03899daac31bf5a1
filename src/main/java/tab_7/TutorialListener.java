/*
 * Callback that receives a button's result code and tag.
 */
package tab_7;

public interface TutorialListener 
{
	public abstract void onResult(int result, Object tag);
}
