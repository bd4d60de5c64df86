package mcjty.lib.fabric.items;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;

public interface IItemExtension {
    /**
     * Check whether sneaking should be ignored when this item stack is used on a block.
     * <p>By default this is false.</p>
     *
     * @param stack  The stack to check
     * @param level  The current level
     * @param pos    The position that secondary use is being checked for
     * @param player The player checking for secondary use
     * @return If secondary use should be ignored
     */
    default boolean doesSneakBypassUse(ItemStack stack, LevelReader level, BlockPos pos, Player player) {
        return false;
    }

    default boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        return false;
    }

    /**
     * An empty stack always counts as bypassing sneak. Otherwise only items implementing
     * IItemExtension can opt in; every other item gives false.
     */
    static boolean stackBypassesSneak(ItemStack stack, LevelReader level, BlockPos pos, Player player) {
        return stack.isEmpty() || ((stack.getItem() instanceof IItemExtension extension) && extension.doesSneakBypassUse(stack, level, pos, player));
    }
}
