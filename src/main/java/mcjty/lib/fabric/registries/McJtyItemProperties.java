package mcjty.lib.fabric.registries;

/**
 * Exposes whether an item's properties carry a default description.
 */
public interface McJtyItemProperties {

    /**
     * True when the item properties carry a default description.
     */
    boolean mcjtylib$hasDefaultDescription();
}
