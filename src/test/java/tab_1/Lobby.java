/*
 * Shared steps that take a player from the main menu into a room. Each helper acts through
 * Emulator keys, touches or commands, then polls Game's static state until the screen has changed.
 * fight, awaitRoomList and choose are chained by createRoom and createBossRoom. pick drives the
 * sliding menu strip, and editor fills the phone's text boxes. count and pick read private fields
 * of MapManager and MenuScroller by reflection.
 */
package tab_1;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/** The steps a player takes between the main menu and a room (a 176x220 touch screen). */
final class Lobby {
    /**
     * Holds the text box filled last, so the next editor call waits for a new one. Without it, a
     * second prompt (area after room) would type into the box just confirmed.
     */
    private static TextBox lastEditor;

    private Lobby() {
    }

    /** From the main menu: "game" then "Chiến đấu"; a player below level 2 gets the 1 VS 1 list. */
    static void fight() throws Exception {
        Emulator.touchMainMenu(0, 0);
    }

    /** Waits for the room list panel. */
    static void awaitRoomList() throws Exception {
        Emulator.waitFor("the room list", () -> Game.panel.active3 && Game.panel.menuType == 8 && !Notice.visible, 5000);
    }

    /** The rows of the room list panel. */
    static List<String> rows() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < Game.panel.inventoryMenu.size(); i++) {
            // Every element of inventoryMenu is a CharacterInfo whose title is the row's text.
            titles.add(((CharacterInfo) Game.panel.inventoryMenu.elementAt(i)).title);
        }
        return titles;
    }

    /** Moves the highlight of the open panel to the row with this title by keys and fires it. */
    static void choose(String title) throws Exception {
        // A title not in the list gives -1.
        choose(rows().indexOf(title));
    }

    /** Moves the highlight of the open panel to this row by keys and fires it. */
    static void choose(int row) throws Exception {
        // Presses down at most ten times, 60 ms apart, stopping once the highlight is on the row.
        // A row that is not reached (such as -1) still gets key -5 on whatever row is highlighted.
        for (int i = 0; i < 10 && Game.panel.selectedRow != row; i++) {
            Emulator.key(-2);
            Thread.sleep(60);
        }
        Emulator.key(-5);
    }

    /** Opens the 1 VS 1 list and creates a room in it; returns in the room. */
    static void createRoom() throws Exception {
        fight();
        awaitRoomList();
        choose("Tạo khu vực");
        awaitRoom();
    }

    /** Opens the 1 VS 1 list and creates a room in its boss group; returns in the room. */
    static void createBossRoom() throws Exception {
        fight();
        awaitRoomList();
        // The boss group's create row comes directly after its "Đánh boss" header, hence the +1.
        choose(rows().indexOf("Đánh boss") + 1); // its "Tạo khu vực"
        awaitRoom();
    }

    /** Waits for the room, its map loaded (the land images the map asked for have all come). */
    static void awaitRoom() throws Exception {
        // The map counts as loaded once at least one map exists and loadedImageCount has reached
        // landKindCount.
        Emulator.waitFor("the room", () -> Game.currentScreen == Game.room && !Notice.visible && !Game.panel.active3
                && MapManager.maps.size() > 0 && count("loadedImageCount") >= count("landKindCount"), 5000);
    }

    private static int count(String name) {
        try {
            Field field = MapManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // Reads the int field from TrainingScreen.mapManager. A reflection failure becomes an
            // AssertionError, so the test fails instead of waiting out its timeout.
            return field.getInt(TrainingScreen.mapManager);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the entry with this label in the open menu strip by keys. */
    static void pick(String label) throws Exception {
        // keys wait for the strip to slide in
        Emulator.waitFor("the menu", () -> Game.menuScroller.opened
                && MenuScroller.itemPositions[MenuScroller.itemPositions.length - 1] <= Game.menuScroller.itemY, 3000);
        Field field = MenuScroller.class.getDeclaredField("items");
        field.setAccessible(true);
        Vector<?> items = (Vector<?>) field.get(Game.menuScroller);
        int index = -1;
        // The loop does not stop at the first match, so the last entry with this label is chosen.
        for (int i = 0; i < items.size(); i++) {
            if (((MenuItem) items.elementAt(i)).text.equals(label)) {
                index = i;
            }
        }
        if (index < 0) {
            throw new AssertionError("no " + label + " in the menu");
        }
        // There is no limit on presses here. The loop ends only when selectedIndex reaches the
        // index.
        while (Game.menuScroller.selectedIndex != index) {
            Emulator.key(-2);
            Thread.sleep(60);
        }
        Emulator.key(-5);
        // Counts as closed when the strip shuts or a different items vector replaces this one
        // (compared by identity), as when the menu opens another.
        Emulator.waitFor("the menu to close", () -> !Game.menuScroller.opened || items(field) != items, 3000);
    }

    private static Vector<?> items(Field field) {
        try {
            return (Vector<?>) field.get(Game.menuScroller);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Types into the phone's own text editor, which a touch screen opens for number fields, and confirms. */
    static void editor(String text) throws Exception {
        Emulator.waitFor("the text editor", () -> Emulator.current() instanceof TextBox && Emulator.current() != lastEditor, 3000);
        lastEditor = (TextBox) Emulator.current();
        // The text is set directly on the box, then the OK command is issued under its label from
        // Strings.okLabel.
        lastEditor.setString(text);
        Emulator.command(Strings.okLabel());
    }
}
