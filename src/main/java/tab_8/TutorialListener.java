package tab_8;

/**
 * Callback interface receiving command actions.
 */
public interface TutorialListener {
    /**
     * Receives a command code and optional data. TrainingTutorial always passes null data.
     */
    public abstract void onResult(int action, Object data);
}
