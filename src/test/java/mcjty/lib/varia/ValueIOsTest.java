/*
 * Checks that ValueIOs.writeAll copies a compound of mixed entry types, including a nested
 * compound, into a child output so that the built tag equals the source, and that readAll gives
 * the same compound back from the matching input child.
 */
package mcjty.lib.varia;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import org.junit.jupiter.api.Test;

class ValueIOsTest {

    @Test
    void compoundTagRoundTripsEntryForEntry() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("energy", 12345);
        tag.putIntArray("inputs", new int[] {1, 2, 3});
        tag.putByte("p0", (byte) 7);
        tag.putString("name", "n");
        CompoundTag nested = new CompoundTag();
        nested.putBoolean("flag", true);
        tag.put("nested", nested);

        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, RegistryAccess.BUILTIN);
        ValueIOs.writeAll(out.child("node"), tag);
        CompoundTag written = out.buildResult();
        // The child holds the entries unchanged, including the int array and the nested compound.
        assertEquals(tag, written.getCompoundOrEmpty("node"));

        var in = TagValueInput.create(ProblemReporter.DISCARDING, RegistryAccess.BUILTIN, written);
        assertEquals(tag, ValueIOs.readAll(in.childOrEmpty("node")));
        // A missing child reads as an empty compound, not null.
        assertEquals(new CompoundTag(), ValueIOs.readAll(in.childOrEmpty("missing")));
    }
}
