package mcjty.lib.compat.probe;

/** How much a probe shows: EXTENDED when the player asks for details. */
public enum ProbeMode {
    NORMAL,
    EXTENDED
}
