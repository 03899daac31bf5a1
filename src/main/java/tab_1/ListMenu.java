/*
 * Holds the text of one on-canvas input box and turns key codes into edits. Typing happens either
 * through onKey or in a MIDP TextBox opened by focus or focusWithCommand. update() must run once
 * per tick: it counts down the multi-tap window and turns the editor listener's returnedFromInput
 * into submitted. paint draws the label, the box, the visible tail of the text or the hint, and a
 * blinking cursor.
 */
package tab_1;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import veltania.microedition.lcdui.Display;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

/**
 * A one-line text field drawn on the canvas (login screen, input dialogs). Keys type into it with
 * phone multi-tap (a digit key pressed again within 15 ticks cycles its letters) or as plain
 * characters; inputItem, the field's soft key, opens the phone's own text editor instead.
 */
public final class ListMenu implements ResultListener {
    /**
     * Indexed by digit, for example key '2' gives "abc2". The first press types the first
     * character, and each repeat within the window steps through the rest and wraps around.
     */
    private static final String[] KEY_CHARS = {" 0", ".,@?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};

    public int x;
    public int y;
    public int width;
    public int height;
    /** Has the key focus: drawn highlighted with a cursor. */
    public boolean active;
    /** A hidden field is neither drawn nor given keys by its dialog. */
    public boolean visible = true;
    /** Ignores keys while set. */
    public boolean disabled;
    /** 0 any text, 1 digits only, 2 password (shown as '*'), 3 any text. */
    public int inputType;
    /** Caption above the box. */
    public String label = "";
    /** Shown in the empty box while it has no focus. */
    public String hint = "";
    public MenuItem inputItem;
    /** Set by the editor's listener when the phone's editor closes. */
    public boolean returnedFromInput;
    /** Set when the phone's editor has closed; the owner clears it after reading the text. */
    public boolean submitted;
    /** The next key starts a new character even if it repeats the last multi-tap key. */
    public boolean keyStarted;
    public Format format;

    private String text = "";
    private int lastKey = -1;
    private int tapIndex;
    private int tapTimer;

    public ListMenu() {
        // The soft key reports to this object as its ResultListener. onResult opens the phone's
        // editor whatever action or data arrives.
        this.inputItem = new MenuItem("Nhập", this, 1, null);
    }

    public final String getText() {
        return this.text;
    }

    /**
     * A null text empties the field.
     */
    public final void setText(String text) {
        this.text = text == null ? "" : text;
        // Forgetting the last key means the next digit starts a new character rather than cycling
        // the last one of the replaced text.
        this.lastKey = -1;
    }

    public final void onResult(int action, Object data) {
        focus();
    }

    /**
     * Readies the field when its dialog opens.
     */
    public final void show() {
        this.active = true;
        this.returnedFromInput = false;
        this.submitted = false;
        this.lastKey = -1;
    }

    public final void update() {
        if (this.tapTimer > 0) {
            // One step per update, so the 15 set in onKey gives a multi-tap window of 15 updates.
            this.tapTimer--;
        }
        if (this.returnedFromInput) {
            // The flag moves to submitted only during update, so the owner sees it on its own
            // tick.
            this.returnedFromInput = false;
            this.submitted = true;
        }
    }

    /**
     * Key codes: '0'..'9' multi-tap (plain digits for inputType 1), -8 or 8 deletes the last
     * character, any other code from 32 up is typed as that character. Negative game keys are
     * ignored.
     */
    public final void onKey(int key) {
        if (this.disabled) {
            return;
        }
        if (this.keyStarted) {
            this.keyStarted = false;
            this.lastKey = -1;
        }
        if (key == -8 || key == 8) {
            // Deleting on empty text changes nothing, but it still ends any multi-tap run.
            if (this.text.length() > 0) {
                this.text = this.text.substring(0, this.text.length() - 1);
            }
            this.lastKey = -1;
        } else if (key >= '0' && key <= '9' && this.inputType != 1) {
            String chars = KEY_CHARS[key - '0'];
            // Example with '2': the first press appends 'a' with tapIndex 0. A second press within
            // the window replaces it with 'b', a third with 'c', a fourth with '2', and a fifth
            // wraps back to 'a'.
            if (key == this.lastKey && this.tapTimer > 0 && this.text.length() > 0) {
                this.tapIndex = (this.tapIndex + 1) % chars.length();
                this.text = this.text.substring(0, this.text.length() - 1) + chars.charAt(this.tapIndex);
            } else {
                this.tapIndex = 0;
                this.text = this.text + chars.charAt(0);
            }
            this.lastKey = key;
            this.tapTimer = 15;
        } else if (key >= 32 && (this.inputType != 1 || key >= '0' && key <= '9')) {
            this.text = this.text + (char) key;
            this.lastKey = -1;
        }
    }

    public final void paint(ScaledGraphics g) {
        if (!this.visible) {
            return;
        }
        if (this.label.length() > 0) {
            Fonts.labelFont.drawString(g, this.label, this.x, this.y - Fonts.labelFont.getHeight() - 1, 0);
        }
        // Focused boxes get a pale yellow fill and an orange one-pixel frame, the others white
        // with grey.
        g.setColor(this.active ? 0xffffcc : 0xffffff);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(this.active ? 0xff9900 : 0x666666);
        g.fillRect(this.x, this.y, this.width, 1);
        g.fillRect(this.x, this.y + this.height - 1, this.width, 1);
        g.fillRect(this.x, this.y, 1, this.height);
        g.fillRect(this.x + this.width - 1, this.y, 1, this.height);
        FontRenderer font = Fonts.textFont;
        String shown = this.text;
        if (this.inputType == 2) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < this.text.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        if (shown.length() == 0 && !this.active) {
            font = Fonts.hintFont;
            shown = this.hint;
        }
        // A text wider than the box shows its end, where typing happens.
        while (shown.length() > 0 && font.stringWidth(shown) > this.width - 6) {
            shown = shown.substring(1);
        }
        // Centres the text vertically, and the cursor below uses the same top.
        int textY = this.y + (this.height - font.getHeight()) / 2;
        font.drawString(g, shown, this.x + 3, textY, 0);
        // The cursor shows while Game.tick % 10 is 0 to 4, so it blinks at half duty. It sits just
        // after the last visible character.
        if (this.active && Game.tick % 10 < 5) {
            g.setColor(0);
            g.fillRect(this.x + 3 + font.stringWidth(shown), textY, 1, font.getHeight());
        }
    }

    /**
     * Opens the phone's text editor on the current text; OK copies the edited text back.
     */
    public final void focus() {
        TextBox box = newTextBox();
        openEditor(box, new TextBoxOkListener(this, box));
    }

    /**
     * Like focus, and OK also activates onConfirm. With suppressFullScreen the listener leaves the
     * display to onConfirm's action.
     */
    public final void focusWithCommand(boolean suppressFullScreen, MenuItem onConfirm) {
        TextBox box = newTextBox();
        openEditor(box, new TextBoxConfirmListener(this, box, onConfirm, suppressFullScreen));
    }

    private TextBox newTextBox() {
        // Types 0 and 3 both map to ANY, type 1 to NUMERIC and type 2 to PASSWORD.
        int constraints = this.inputType == 1 ? TextField.NUMERIC : this.inputType == 2 ? TextField.PASSWORD : TextField.ANY;
        // The title is the label, or the hint when there is no label. A text longer than 100
        // characters, or one that breaks the constraints, makes the MIDP TextBox constructor throw
        // IllegalArgumentException.
        return new TextBox(this.label.length() > 0 ? this.label : this.hint, this.text, 100, constraints);
    }

    private void openEditor(TextBox box, CommandListener listener) {
        // Both commands go to the given listener, which alone decides what OK and Cancel do.
        box.addCommand(new Command(Strings.okLabel(), Command.OK, 0));
        box.addCommand(new Command(Strings.cancelLabel(), Command.BACK, 0));
        box.setCommandListener(listener);
        // The editor replaces the current screen until another displayable is made current.
        Display.getDisplay(MyMidlet.instance).setCurrent(box);
    }
}
