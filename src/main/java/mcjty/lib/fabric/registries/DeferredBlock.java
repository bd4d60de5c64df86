/*
 * Block holder that DeferredRegister.Blocks hands out; it can be passed wherever an ItemLike is
 * expected once its register is flushed.
 */
package mcjty.lib.fabric.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

/**
 * A block holder that can be used directly as an {@link ItemLike}.
 */
public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> implements ItemLike {

    DeferredBlock(ResourceKey<? extends Registry<Block>> registryKey, Identifier id) {
        super(registryKey, id);
    }

    @Override
    public Item asItem() {
        // get() throws IllegalStateException before the owning register's flush binds the block,
        // so this cannot run at declaration time.
        return get().asItem();
    }
}
