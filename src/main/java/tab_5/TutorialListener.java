/*
 * Receives integer event codes with optional data; TrainingTutorial passes itself and a code to
 * each Button it creates.
 */
package tab_5;

public interface TutorialListener {
    void handleEvent(int event, Object data);
}
