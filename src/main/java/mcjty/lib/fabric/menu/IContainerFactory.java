package mcjty.lib.fabric.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 *  A factory that receives a decoded extra data buffer to be used with the desired constructor.
 */
@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
    /**
     * Called with the buffer captured on the server. The two-argument create passes an empty
     * buffer when no extra data arrived first.
     */
    T create(int windowId, Inventory inv, RegistryFriendlyByteBuf extraData);

    // The client builds the menu through its MenuType: hand over the extra data that arrived for it.
    @Override
    default T create(int windowId, Inventory inv) {
        return create(windowId, inv, MenuExtraData.takePending(inv.player.registryAccess()));
    }
}
