/*
 * Exercises attachment types that are declared through a DeferredRegister and read or written on
 * block entities through Attachments. The first test follows one type from declaration, where
 * reads fail, to flushing on the mod bus. After that the type has an id, a lookup entry, a
 * Fabric-side view carrying its codec and copy-on-death flag, and a default value. The second test
 * covers a type built outside any register, registering one type twice, and two registers claiming
 * the same id.
 */
package mcjty.lib.fabric.attachment;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.serialization.Codec;
import mcjty.lib.fabric.eventbus.Buses;
import mcjty.lib.fabric.registries.DeferredHolder;
import mcjty.lib.fabric.registries.DeferredRegister;
import mcjty.lib.fabric.registries.NeoForgeRegistries;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.Test;

class AttachmentsTest {
    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("rt", path); }

    @Test
    void attachmentOnABlockEntity() {
        DeferredRegister<AttachmentType<?>> reg = DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "rt");
        DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> power =
                reg.register("power", () -> AttachmentType.builder(() -> 5).serialize(Codec.INT).copyOnDeath().build());
        var be = new BlockEntity(null, BlockPos.ZERO, null);
        // Reading through the holder before its register has been flushed to the bus throws with
        // an explanation instead of handing back the default.
        var e = assertThrows(IllegalStateException.class, () -> Attachments.getData(be, power));
        assertTrue(e.getMessage().contains("read before it was registered"), e.getMessage());

        reg.register(Buses.MOD);

        AttachmentType<Integer> type = power.get();
        assertEquals(id("power"), type.getId());
        assertSame(type, AttachmentType.byId(id("power")));
        var fabric = type.fabric();
        assertEquals(id("power"), fabric.identifier());
        assertSame(Codec.INT, fabric.persistenceCodec());
        assertTrue(fabric.copyOnDeath());
        // hasData is false until the first read. getData then supplies the builder default 5, and
        // afterwards hasData is true, so reading stores the value.
        assertFalse(Attachments.hasData(be, power));
        assertEquals(5, Attachments.getData(be, power));
        assertTrue(Attachments.hasData(be, type));
        // A value set through the holder is read back through the resolved type, which shows both
        // address the same slot.
        Attachments.setData(be, power, 9);
        assertEquals(9, Attachments.getData(be, type));
        // Attachment data belongs to each block entity, so a fresh entity has none.
        assertFalse(Attachments.hasData(new BlockEntity(null, BlockPos.ZERO, null), type));
        assertThrows(UnsupportedOperationException.class, power::getDelegate); // no Minecraft holder
    }

    @Test
    void unflushedAndRegisteredTwice() {
        AttachmentType<String> loose = AttachmentType.builder(() -> "x").build();
        var be = new BlockEntity(null, BlockPos.ZERO, null);
        // A type that belongs to no register fails on read with a different message than the
        // holder case above, and it has no id yet.
        var e = assertThrows(IllegalStateException.class, () -> Attachments.getData(be, loose));
        assertTrue(e.getMessage().contains("used before its DeferredRegister was flushed"), e.getMessage());
        assertThrows(IllegalStateException.class, loose::getId);

        // registerAs binds an id once. The failing second call leaves the first id in place.
        loose.registerAs(id("once"));
        e = assertThrows(IllegalStateException.class, () -> loose.registerAs(id("twice")));
        assertTrue(e.getMessage().contains("registered twice"), e.getMessage());
        assertEquals(id("once"), loose.getId());

        DeferredRegister<AttachmentType<?>> other = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "rt");
        other.register("once", () -> AttachmentType.builder(() -> "y").build());
        // Flushing a second register that reuses the id "once" fails, and lookup by that id still
        // returns the first type.
        assertThrows(IllegalArgumentException.class, other::flush); // same id taken
        assertSame(loose, AttachmentType.byId(id("once")));
    }
}
