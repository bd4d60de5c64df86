// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.transfer.v1.storage;

public interface TransferVariant<O> {
    boolean isBlank();
}
