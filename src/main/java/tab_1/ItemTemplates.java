/*
 * A single static registry shared by all callers. add replaces any template already stored under
 * the same id, and find is the only lookup.
 */
package tab_1;

import java.util.Hashtable;

/**
 * The item templates of reply -32, keyed by the template id as a decimal string.
 */
public final class ItemTemplates {
    public static Hashtable templates = new Hashtable();

    public static void add(ItemTemplate template) {
        templates.put(String.valueOf(template.id), template);
    }

    /**
     * Returns null for an id the server never sent (for example -1, an empty slot).
     */
    public static ItemTemplate find(String id) {
        return (ItemTemplate) templates.get(id);
    }
}
