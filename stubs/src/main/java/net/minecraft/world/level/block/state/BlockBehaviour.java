// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.block.state;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.DependantName;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class BlockBehaviour {
    protected final Optional<ResourceKey<LootTable>> drops;
    protected final String descriptionId;

    protected BlockBehaviour(Properties properties) {
        this.drops = properties.effectiveDrops();
        this.descriptionId = properties.effectiveDescriptionId();
    }

    public static class Properties {
        private ResourceKey<Block> id;
        private DependantName<Block, Optional<ResourceKey<LootTable>>> drops = k -> Optional.of(
                ResourceKey.create(Registries.LOOT_TABLE, k.identifier().withPath("blocks/" + k.identifier().getPath())));
        private DependantName<Block, String> descriptionId = k -> k.identifier().toLanguageKey("block");

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties noLootTable() {
            drops = DependantName.fixed(Optional.empty());
            return this;
        }

        /**
         * With no id set this stub gives no loot table and a null description id, whereas
         * Minecraft throws an exception reporting that the block id is not set.
         */
        protected Optional<ResourceKey<LootTable>> effectiveDrops() {
            return id == null ? Optional.empty() : drops.get(id); // no id: the port's mixin would supply it
        }

        protected String effectiveDescriptionId() {
            return id == null ? null : descriptionId.get(id);
        }
    }
}
