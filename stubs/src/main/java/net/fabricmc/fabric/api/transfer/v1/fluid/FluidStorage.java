// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.lookup.v1.item.ItemApiLookup;
import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStorage {
    public static final long BUCKET = 81000;
    /**
     * No block providers are registered on this lookup here, while Fabric itself registers
     * cauldron storages on it.
     */
    public static final BlockApiLookup<Storage<FluidVariant>, Direction> SIDED =
            BlockApiLookup.get(Identifier.fromNamespaceAndPath("fabric", "sided_fluid_storage"), Storage.asClass(), Direction.class);
    public static final ItemApiLookup<Storage<FluidVariant>, ContainerItemContext> ITEM =
            ItemApiLookup.get(Identifier.fromNamespaceAndPath("fabric", "item_fluid_storage"), Storage.asClass(), ContainerItemContext.class);

    static {
        // Only bucket items get a storage here: the empty bucket, or any item that some fluid
        // names as its bucket. Fabric also gives water bottles one.
        ITEM.registerForItems((stack, ctx) -> new Bucket(ctx, Items.BUCKET, Fluids.EMPTY), Items.BUCKET);
        ITEM.registerFallback((stack, ctx) -> {
            for (Fluid fluid : BuiltInRegistries.FLUID) {
                if (fluid != Fluids.EMPTY && fluid.getBucket() == stack.getItem()) return new Bucket(ctx, stack.getItem(), fluid);
            }
            return null;
        });
    }

    // A bucket holds one bucket of its fluid; emptying or filling it exchanges the item in the context.
    private record Bucket(ContainerItemContext ctx, Item item, Fluid fluid) implements Storage<FluidVariant>, StorageView<FluidVariant> {
        private boolean here() {
            return ctx.getItemVariant().getItem() == item && ctx.getAmount() > 0;
        }

        @Override
        public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            if (fluid != Fluids.EMPTY || !here() || resource.isBlank() || maxAmount < BUCKET) return 0;
            Item full = resource.getFluid().getBucket();
            if (full == null || full == Items.AIR) return 0;
            return ctx.exchange(ItemVariant.of(full), 1, transaction) == 1 ? BUCKET : 0;
        }

        @Override
        public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            if (fluid == Fluids.EMPTY || !here() || !resource.equals(FluidVariant.of(fluid)) || maxAmount < BUCKET) return 0;
            return ctx.exchange(ItemVariant.of(Items.BUCKET), 1, transaction) == 1 ? BUCKET : 0;
        }

        @Override
        public Iterator<StorageView<FluidVariant>> iterator() {
            return fluid == Fluids.EMPTY ? Collections.emptyIterator() : List.<StorageView<FluidVariant>>of(this).iterator();
        }

        @Override
        public boolean isResourceBlank() {
            return !here();
        }

        @Override
        public FluidVariant getResource() {
            return here() ? FluidVariant.of(fluid) : FluidVariant.blank();
        }

        @Override
        public long getAmount() {
            return here() ? BUCKET : 0;
        }

        @Override
        public long getCapacity() {
            return BUCKET;
        }
    }
}
