package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The data the stand-in holds and sends on first login: item templates and the shop, maps with
 * their land pieces, land and bullet images (plain opaque PNGs made here), part and level data.
 */
final class GameData {
    static final int BAG_SIZE = 20;
    /** Shop items per page. */
    static final int PAGE = 10;
    /** Template type of items carried into battle (the backpack takes them). */
    static final int BATTLE_ITEM = 10;
    /** Template type of gems: one sets into a worn-slot item's socket; two of a kind combine into the next. */
    static final int GEM = 12;
    /** Gun part ids of the character screen (AT, K98, MG42). */
    static final int[] GUNS = {57, 27, 54};
    static final int PARTS = 60;
    static final int LEVELS = 30;
    /** Small image ids: parts, levels, item icons. Q17 answers each with a generated PNG. */
    static final int PART_IMAGES = 500;
    static final int LEVEL_IMAGES = 600;
    static final int ITEM_IMAGES = 700;

    /** An item template: what the client gets in -32 and what the server needs to sell and wear it. */
    static final class Template {
        final int id;
        final String name;
        final String description;
        /** Worn slot 0..5 (head, leg, body, hat, accessory, weapon), -1 for other items. */
        final int slot;
        final int partId;
        final int xu;
        final int luong;
        final int[] stats = new int[6];
        final boolean stackable;
        /** Shop tab, -1 when not sold. */
        final int shopTab;
        /** Item id used in battle (26, Boss.useItem), -1 for items not used in battle. */
        int battleItem = -1;
        /** HP a battle item gives back. */
        int heal;
        /** For a gem: true; what two of it combine into, -1 for none. */
        boolean gem;
        int combinesInto = -1;

        /** The type the client gets (-32): the worn slot, a gem or a battle item. */
        int type() {
            return slot >= 0 ? slot : gem ? GEM : BATTLE_ITEM;
        }

        Template(int id, String name, String description, int slot, int partId, int xu, int luong, boolean stackable,
                int shopTab) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.slot = slot;
            this.partId = partId;
            this.xu = xu;
            this.luong = luong;
            this.stackable = stackable;
            this.shopTab = shopTab;
        }
    }

    /** A land piece kind: its size and colour; solid ones cannot be holed. */
    static final class Land {
        final int id;
        final int width;
        final int height;
        final int rgb;
        final boolean solid;

        Land(int id, int width, int height, int rgb, boolean solid) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.rgb = rgb;
            this.solid = solid;
        }
    }

    /** A map: size, background, and land pieces {landId, x, y} (x, y = top-left corner). */
    static final class GameMap {
        final int id;
        final String name;
        final int width;
        final int height;
        final int background;
        final int[][] lands;

        GameMap(int id, String name, int width, int height, int background, int[][] lands) {
            this.id = id;
            this.name = name;
            this.width = width;
            this.height = height;
            this.background = background;
            this.lands = lands;
        }
    }

    final int dataVersion = 1;
    final int itemVersion = 1;
    final int mapVersion = 2;
    /** Resource pack version: the stand-in has no pack, which is what a client without one holds (-1). */
    final int packVersion = -1;

    final String[] shopTabs = {"Trang\nbị", "Vật\nphẩm"};
    final String[] clanIcons = {"Trắng", "Đỏ", "Xanh", "Đen"};
    /** Labels of the community menu (ranking type -1). */
    final String[] rankMenu = {"Cao thủ", "Tin nhắn", "Xếp hạng", "Biệt đội", "Thành tích"};

    final List<Template> templates = new ArrayList<Template>();
    final Land[] landKinds = {
        new Land(1, 240, 60, 0x4f8a2b, false),
        new Land(2, 120, 30, 0x8a6a3b, false),
        new Land(3, 40, 140, 0x606060, true),
    };
    final GameMap[] maps = {
        new GameMap(0, "Đồi cỏ", 960, 480, 0, new int[][] {
            {1, 0, 380}, {1, 240, 400}, {1, 480, 400}, {1, 720, 380}, {2, 180, 260}, {2, 660, 260}, {3, 460, 260}}),
        new GameMap(1, "Sa mạc", 720, 480, 1, new int[][] {
            {1, 0, 400}, {1, 240, 380}, {1, 480, 400}, {2, 300, 250}, {3, 100, 260}}),
        new GameMap(2, "Tuyết", 1200, 520, 2, new int[][] {
            {1, 0, 420}, {1, 240, 440}, {1, 480, 460}, {1, 720, 440}, {1, 960, 420}, {2, 240, 300}, {2, 840, 300},
            {3, 580, 320}}),
        new GameMap(3, "Boss rừng", 960, 480, 0, new int[][] {
            {1, 0, 400}, {1, 240, 400}, {1, 480, 400}, {1, 720, 400}, {3, 460, 300}}),
    };

    GameData() {
        // worn items for every style the character screen offers: hair, leg, body, cap, vest (slots 0..4), guns (slot 5)
        int[][] styles = {{0, 6, 11, 16, 21}, {7, 1, 18, 23, 13}, {8, 2, 17, 22, 12}, {9, 3, 19, 24, 14},
            {10, 4, 20, 25, 15}, GUNS};
        String[] slotNames = {"Tóc", "Quần", "Áo", "Mũ", "Áo giáp", "Súng"};
        for (int slot = 0; slot < 6; slot++) {
            for (int k = 0; k < styles[slot].length; k++) {
                Template t = new Template(templates.size(), slotNames[slot] + " " + (k + 1), slotNames[slot] + " kiểu " + (k + 1),
                        slot, styles[slot][k], 500 * (k + 1), k == 0 ? 0 : 5 * k, false, 0);
                t.stats[slot == 5 ? 2 : slot == 0 ? 0 : 1] = 10 * (k + 1);
                templates.add(t);
            }
        }
        Template heal = new Template(templates.size(), "Bơm máu", "Hồi 50 máu trong trận", -1, -1, 100, 1, true, 1);
        heal.battleItem = 0;
        heal.heal = 50;
        templates.add(heal);
        Template twice = new Template(templates.size(), "Tăng lực", "Bắn hai phát một lượt", -1, -1, 300, 3, true, 1);
        twice.battleItem = 2;
        templates.add(twice);
        templates.add(new Template(templates.size(), "Súng vàng", "Súng chỉ bán bằng lượng", 5, 57, 0, 5000, false, 1));
        for (int level = 1; level <= 2; level++) {
            Template gem = new Template(templates.size(), "Ngọc đỏ " + level, "Đính vào lỗ của trang bị", -1, -1, 200 * level, 0,
                    false, 1);
            gem.gem = true;
            gem.combinesInto = level == 1 ? templates.size() + 1 : -1;
            templates.add(gem);
        }
    }

    Template template(int id) {
        return templates.get(id);
    }

    /** Template worn in a slot that shows a part, -1 if none. */
    int templateForPart(int slot, int partId) {
        for (Template t : templates) {
            if (t.slot == slot && t.partId == partId) {
                return t.id;
            }
        }
        return -1;
    }

    /** Part of the first style of a worn slot (the bot's look). */
    int basicPart(int slot) {
        for (Template t : templates) {
            if (t.slot == slot) {
                return t.partId;
            }
        }
        return -1;
    }

    List<Template> shopItems(int tab) {
        List<Template> list = new ArrayList<Template>();
        for (Template t : templates) {
            if (t.shopTab == tab) {
                list.add(t);
            }
        }
        return list;
    }

    int clanIconPrice(int icon) {
        return icon <= 0 ? 0 : 1000 * icon;
    }

    /** Experience at which a level starts: 1000 * n * (n - 1) / 2. */
    static int levelExp(int level) {
        return 1000 * level * (level - 1) / 2;
    }

    int level(int exp) {
        int level = 1;
        while (level < LEVELS && levelExp(level + 1) <= exp) {
            level++;
        }
        return level;
    }

    GameMap map(int id) {
        for (GameMap m : maps) {
            if (m.id == id) {
                return m;
            }
        }
        return maps[0];
    }

    /** The boss maps (named "Boss", kept last: the client lists them from the end) or the others. */
    List<GameMap> maps(boolean boss) {
        List<GameMap> list = new ArrayList<GameMap>();
        for (GameMap m : maps) {
            if (m.name.startsWith("Boss") == boss) {
                list.add(m);
            }
        }
        return list;
    }

    Land land(int id) {
        for (Land l : landKinds) {
            if (l.id == id) {
                return l;
            }
        }
        return landKinds[0];
    }

    // ---------------------------------------------------------------- blobs

    /** -38 payload blob: the map files. */
    byte[] mapFiles() {
        Msg m = new Msg(0).b(maps.length);
        for (GameMap map : maps) {
            Msg file = new Msg(0).s(map.width).s(map.height).b(map.lands.length);
            for (int[] l : map.lands) {
                file.b(l[0]).s(l[1]).s(l[2]);
            }
            m.b(map.id).shortBlob(file.payload()).u(map.name).s(mapIcon(map.id)).b(map.background);
        }
        return m.payload();
    }

    /** Small image id of a map's icon (MapFile.baseX). */
    static int mapIcon(int mapId) {
        return 100 + mapId;
    }

    /** 92: ids of the lands that cannot be holed. */
    Msg solidLands(Msg m) {
        int n = 0;
        for (Land l : landKinds) {
            n += l.solid ? 1 : 0;
        }
        m.s(n);
        for (Land l : landKinds) {
            if (l.solid) {
                m.s(l.id);
            }
        }
        return m;
    }

    /** The image table of -31: empty (the client has no big sprite sheets). */
    byte[] imageTable() {
        return new Msg(0).s(0).payload();
    }

    /**
     * -31 part data (Game.loadParts): a short count, per part a kind byte (kind 1 = 10 frames) and
     * per frame a short image id and two byte offsets. Every part id up to 59 (the bare head) gets
     * one small image, the same for all its frames.
     */
    byte[] partData() {
        Msg m = new Msg(0).s(PARTS);
        for (int part = 0; part < PARTS; part++) {
            m.b(1);
            for (int frame = 0; frame < 10; frame++) {
                m.s(PART_IMAGES + part).b(0).b(0);
            }
        }
        return m.payload();
    }

    /** -31 level data (Game.loadLevels): a short count, per level a name, the exp it starts at and an icon id. */
    byte[] levelData() {
        Msg m = new Msg(0).s(LEVELS);
        for (int level = 1; level <= LEVELS; level++) {
            m.u("Cấp " + level).i(levelExp(level)).s(LEVEL_IMAGES + level);
        }
        return m.payload();
    }

    /** -32: item templates (ItemTemplate): type, unused, name, description, required level, unused, icon, part. */
    Msg itemTemplates(Msg m) {
        m.b(itemVersion).b(shopTabs.length);
        for (String tab : shopTabs) {
            m.u(tab.replace('\n', ' ')).b(0);
        }
        m.s(templates.size());
        for (Template t : templates) {
            m.b(t.type()).b(0).u(t.name).u(t.description).b(1).b(0).s(ITEM_IMAGES + t.id)
                    .s(t.partId);
        }
        return m;
    }

    /**
     * Effect data (Format.readFrom): regions {part, x, y, w, h}, parts {pieces {dx, dy, part}}, frame
     * ids. One 24x24 region drawn as one piece, shown for 6 frames.
     */
    byte[] effectData() {
        Msg m = new Msg(0).b(1).b(0).b(0).b(0).b(24).b(24).s(1).b(1).s(-12).s(-12).b(0).s(6);
        for (int frame = 0; frame < 6; frame++) {
            m.s(0);
        }
        return m.payload();
    }

    byte[] landImage(int id) {
        Land l = land(id);
        return png(l.width, l.height, l.rgb);
    }

    byte[] smallImage(int id) {
        return png(16, 16, 0x305080 + (id * 0x2f1b3) % 0x7f7f7f);
    }

    /** Bullet kind of a gun (-40): the character screen's guns AT, K98, MG42 shoot kinds 0, 1, 2. */
    int bulletType(int gun) {
        for (int k = 0; k < GUNS.length; k++) {
            if (GUNS[k] == gun) {
                return k;
            }
        }
        return 0;
    }

    /** Crater width and height of a bullet type (the client's hole masks 36x30, 20x16, 32x26). */
    static int[] holeSize(int bulletType) {
        switch (bulletType) {
            case 1:
                return new int[] {20, 16};
            case 57:
                return new int[] {28, 24};
            case 2:
                return new int[] {32, 26};
            default:
                return new int[] {36, 30};
        }
    }

    byte[] bulletImage(int gun) {
        return png(8, 8, 0x202020);
    }

    /** A plain opaque PNG of one colour, a lighter top row marking the surface. */
    static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int top = (rgb & 0xfefefe) >> 1 | 0x808080;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, y < 4 ? top : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
