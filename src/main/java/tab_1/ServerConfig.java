/*
 * A single static int with no methods, shared by all code.
 */
package tab_1;

/**
 * Idle counter; SysUtil.checkConnection sets it back to 0 when the connection drops on the start
 * menu.
 */
public final class ServerConfig {
    public static int labelTable;
}
