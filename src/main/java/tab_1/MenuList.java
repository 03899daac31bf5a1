/*
 * Gives the game a final Vector type whose constructor accepts a name, discards it and starts
 * empty.
 */
package tab_1;

import java.util.Vector;

/**
 * The list container of the game: a Vector built with a name. The name only labels the list where
 * it is built; nothing reads it back.
 */
public final class MenuList extends Vector {

    public MenuList(String name) {
        super();
    }
}
