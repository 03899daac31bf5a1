/*
 * Plain mutable settings record; both strings start empty and every numeric field starts at zero.
 */
package tab_6;

public final class GameOptions {
    public byte soundOn;
    public byte musicOn;
    public byte vibrateOn;
    public byte language;
    public String playerName = "";
    public String serverUrl = "";
    public int score;
}
