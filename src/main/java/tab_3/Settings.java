/*
 * Plain holder for a name, a server URL, three toggle bytes, a score and a language.
 */
package tab_3;

public final class Settings
{
    public String playerName = "";
    public String serverUrl = "";
    public byte soundOn;
    public byte musicOn;
    public byte vibrateOn;
    public int  score;
    public byte language;
}
