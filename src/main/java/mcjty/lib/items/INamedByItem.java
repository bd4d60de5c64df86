package mcjty.lib.items;

/**
 * Marker for a block item that carries a name of its own instead of its block's.
 */
public interface INamedByItem {
}
