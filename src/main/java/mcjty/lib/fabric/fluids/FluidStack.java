/*
 * Holds an amount of a fluid together with a component patch, with codecs for NBT and the network
 * and conversion to and from Fabric FluidVariant. Emptiness is derived, not stored. The shared
 * EMPTY instance, the empty fluid and an amount of zero or less all count as empty, and getAmount,
 * getFluid, copy and hashCode all go through isEmpty so these cases behave alike. Amount and
 * components can change, but EMPTY rejects setAmount and set, and copying any empty stack returns
 * EMPTY itself.
 */
package mcjty.lib.fabric.fluids;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariantAttributes;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

public final class FluidStack {

    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY.builtInRegistryHolder(), 0, DataComponentPatch.EMPTY);

    public static final Codec<FluidStack> CODEC = RecordCodecBuilder.create(inst -> inst.group(
        BuiltInRegistries.FLUID.holderByNameCodec().fieldOf("id").forGetter(FluidStack::getFluidHolder),
        Codec.INT.fieldOf("amount").forGetter(FluidStack::getAmount),
        DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(FluidStack::getComponentsPatch)
    ).apply(inst, FluidStack::new));

    /**
     * Wraps CODEC under an optional "fluid" field: an empty stack writes no field, and a missing
     * field reads back as EMPTY. The codec is built lazily on first use.
     */
    public static final Codec<FluidStack> OPTIONAL_CODEC = Codec.lazyInitialized(() ->
        FluidStack.CODEC.optionalFieldOf("fluid")
            .xmap(opt -> opt.orElse(FluidStack.EMPTY), fluid -> fluid.isEmpty() ? Optional.empty() : Optional.of(fluid))
            .codec());

    public static final StreamCodec<RegistryFriendlyByteBuf, FluidStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public FluidStack decode(RegistryFriendlyByteBuf buf) {
            // The amount comes first so that a zero can stand for an empty stack with nothing
            // after it. A count of zero or less decodes as EMPTY and reads no fluid or patch.
            int count = ByteBufCodecs.VAR_INT.decode(buf);
            if (count <= 0) return FluidStack.EMPTY;
            Holder<Fluid> fluid = ByteBufCodecs.holderRegistry(Registries.FLUID).decode(buf);
            DataComponentPatch patch = DataComponentPatch.STREAM_CODEC.decode(buf);
            return new FluidStack(fluid, count, patch);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, FluidStack fluid) {
            if (fluid.isEmpty()) {
                ByteBufCodecs.VAR_INT.encode(buf, 0);
                return;
            }
            ByteBufCodecs.VAR_INT.encode(buf, fluid.getAmount());
            ByteBufCodecs.holderRegistry(Registries.FLUID).encode(buf, fluid.getFluidHolder());
            DataComponentPatch.STREAM_CODEC.encode(buf, fluid.getComponentsPatch());
        }
    };

    /**
     * Same instance as STREAM_CODEC, which already carries an empty stack as a single zero.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FluidStack> OPTIONAL_STREAM_CODEC = STREAM_CODEC;

    private final Holder<Fluid> fluid;
    private int amount;
    /**
     * Replaced by a rebuilt patch on every set; never edited in place here.
     */
    private DataComponentPatch components;

    /**
     * Values are stored as given. A zero amount or an empty fluid is not turned into EMPTY, but
     * isEmpty still reports the stack as empty.
     */
    public FluidStack(Holder<Fluid> fluid, int amount, DataComponentPatch components) {
        this.fluid = fluid;
        this.amount = amount;
        this.components = components;
    }

    public FluidStack(Holder<Fluid> fluid, int amount) {
        this(fluid, amount, DataComponentPatch.EMPTY);
    }

    public FluidStack(Fluid fluid, int amount) {
        this(fluid.builtInRegistryHolder(), amount, DataComponentPatch.EMPTY);
    }

    public Fluid getFluid() {
        return this.isEmpty() ? Fluids.EMPTY : this.fluid.value();
    }

    public Holder<Fluid> getFluidHolder() {
        return this.fluid;
    }

    public Component getHoverName() {
        return FluidVariantAttributes.getName(FluidVariant.of(this.getFluid()));
    }

    public DataComponentPatch getComponentsPatch() {
        return this.components;
    }

    public int getAmount() {
        return this.isEmpty() ? 0 : this.amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) throw new UnsupportedOperationException("Cannot modify FluidStack.EMPTY");
        this.amount = amount;
    }

    /**
     * Works from the raw amount field rather than getAmount, so a deficit carries over. For
     * example, amount 100 shrunk by 150 gives -50 (empty), and growing that by 80 gives 30, which
     * is non-empty again. Throws on EMPTY through setAmount.
     */
    public void grow(int amount) {
        this.setAmount(this.amount + amount);
    }

    public void shrink(int amount) {
        this.setAmount(this.amount - amount);
    }

    public boolean isEmpty() {
        return this == EMPTY || this.fluid.value() == Fluids.EMPTY || this.amount <= 0;
    }

    public FluidStack copy() {
        return this.isEmpty() ? EMPTY : new FluidStack(this.fluid, this.amount, this.components);
    }

    public FluidStack copyWithAmount(int amount) {
        if (this.isEmpty() || amount <= 0) return EMPTY;
        return new FluidStack(this.fluid, amount, this.components);
    }

    public static boolean isSameFluidSameComponents(FluidStack a, FluidStack b) {
        // Any two empty stacks match whatever fluid or components they hold. Otherwise fluids are
        // compared by identity and patches by equals.
        if (a.isEmpty() && b.isEmpty()) return true;
        if (a.isEmpty() != b.isEmpty()) return false;
        return a.fluid.value() == b.fluid.value()
            && Objects.equals(a.components, b.components);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // Applies the patch over an empty base map, so the result is the patched value, or null
        // when the type is absent or marked removed.
        return (T) this.components.get(DataComponentMap.EMPTY, type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = this.get(type);
        return value == null ? defaultValue : value;
    }

    public boolean has(DataComponentType<?> type) {
        return this.get(type) != null;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        // The patch is rebuilt by copying every other entry, removal markers included, and adding
        // the target type only when value is non-null. A null value therefore leaves no entry at
        // all rather than a removal marker.
        if (this == EMPTY) throw new UnsupportedOperationException("Cannot modify FluidStack.EMPTY");
        T previous = (T) this.get(type);
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : this.components.entrySet()) {
            if (entry.getKey() != type) {
                copyEntry(builder, entry.getKey(), entry.getValue());
            }
        }
        if (value != null) {
            builder.set(type, value);
        }
        this.components = builder.build();
        return previous;
    }

    @Nullable
    public <T> T update(DataComponentType<T> type, T defaultValue, UnaryOperator<T> updater) {
        // Reads the current value (or the default), applies updater and stores the result. An
        // updater that returns null removes the component. Returns the previous value, not the new
        // one.
        return this.set(type, updater.apply(this.getOrDefault(type, defaultValue)));
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        @SuppressWarnings("unchecked")
        T previous = this.set((DataComponentType<T>) type, null);
        return previous;
    }

    @SuppressWarnings("unchecked")
    private static <T> void copyEntry(DataComponentPatch.Builder builder, DataComponentType<T> type, Optional<?> value) {
        if (value.isPresent()) {
            builder.set(type, (T) value.get());
        } else {
            builder.remove(type);
        }
    }

    public FluidVariant toVariant() {
        if (this.isEmpty()) return FluidVariant.blank();
        return FluidVariant.of(this.fluid.value(), this.components);
    }

    public static FluidStack fromVariant(FluidVariant variant, int amount) {
        // Blank variants and non-positive amounts become EMPTY rather than a stack that is empty
        // only by its fields.
        if (variant.isBlank() || amount <= 0) return EMPTY;
        return new FluidStack(variant.getFluid().builtInRegistryHolder(), amount, variant.getComponentsPatch());
    }

    /**
     * Compares only the fluids of both stacks, ignoring amount and components.
     */
    public static boolean isSameFluid(FluidStack a, FluidStack b) {
        // Uses getFluid, so every empty stack counts as the empty fluid; a water stack and a lava
        // stack that both have amount 0 match.
        return a.getFluid() == b.getFluid();
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        // Encodes through CODEC with registry-aware NbtOps, merging into prefix. getOrThrow throws
        // if encoding fails.
        return CODEC.encode(this, registries.createSerializationContext(NbtOps.INSTANCE), prefix)
                .getOrThrow();
    }

    public Tag save(HolderLookup.Provider registries) {
        return this.save(registries, new CompoundTag());
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        // An empty stack writes an empty compound, which parseOptional reads back as EMPTY.
        return this.isEmpty() ? new CompoundTag() : this.save(registries, new CompoundTag());
    }

    public static FluidStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        // An empty tag and a tag that CODEC cannot parse both yield EMPTY rather than an error.
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    public static Optional<FluidStack> parse(HolderLookup.Provider registries, Tag tag) {
        return CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag).result();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof FluidStack other)) return false;
        // Compares the raw amount field first, then the fluid and components through
        // isSameFluidSameComponents.
        return this.amount == other.amount && isSameFluidSameComponents(this, other);
    }

    @Override
    public int hashCode() {
        // Every empty stack hashes to 0 without reading its fluid.
        if (this.isEmpty()) return 0;
        return Objects.hash(this.fluid.value(), this.amount, this.components);
    }

    @Override
    public String toString() {
        return this.isEmpty() ? "FluidStack.EMPTY" : this.amount + "mB " + BuiltInRegistries.FLUID.getKey(this.fluid.value());
    }
}
