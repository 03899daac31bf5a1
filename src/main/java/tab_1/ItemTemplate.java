/*
 * Holds a template's values as public fields, copied once in the constructor. ItemTemplates stores
 * the object under its id for lookup.
 */
package tab_1;

/**
 * One item definition of the template data (reply -32). The id is the template's position in
 * that list; owned and shop items point at their template through ItemTemplates.find.
 */
public final class ItemTemplate {
    /**
     * Also the registry key: ItemTemplates.add stores the template under String.valueOf(id).
     */
    public short id;
    /** Item type; the panels place the icons of types 5, 10 and 12 apart and give gem actions to 12, 14 and 15. */
    public byte type;
    public String name;
    public String description;
    /**
     * Stored as a byte, so only values from -128 to 127 fit.
     */
    public byte requiredLevel;
    /** Small image id of the icon. */
    public short iconId;
    /** Body-part id worn when the item is equipped (head, leg, body, hat, accessory, weapon). */
    public short partId;

    /**
     * Arguments in the order of the -32 reply: id, type, a byte the client does not use, name,
     * description, required level, a byte the client does not use, icon id, part id, and a flag
     * the client does not use.
     */
    public ItemTemplate(short id, byte type, byte unused1, String name, String description, byte requiredLevel,
            byte unused2, short iconId, short partId, boolean unused3) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.requiredLevel = requiredLevel;
        this.iconId = iconId;
        this.partId = partId;
    }
}
