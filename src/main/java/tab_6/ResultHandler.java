package tab_6;

/**
 * Implemented by TrainingTutorial; actionId selects which menu or dialog action fired.
 */
public abstract interface ResultHandler
{
	// Callback for dialog or menu actions
	public abstract void onResult(int actionId, Object data);
}
