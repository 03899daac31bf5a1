/*
 * Callback taking a numeric event id and optional data, as TrainingTutorial does for its menu
 * items.
 */
package tab_4;

public interface ResultListener {
	public void onEvent(int id, Object data);
}
