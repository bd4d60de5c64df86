package mcjty.lib;

import mcjty.lib.crafting.CopyComponentsRecipeSerializer;
import mcjty.lib.fabric.eventbus.IEventBus;
import mcjty.lib.fabric.menu.MenuExtraData;
import mcjty.lib.fabric.menu.PacketMenuExtraData;
import mcjty.lib.fabric.network.RegisterPayloadHandlersEvent;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * McJtyLib's own registrations.
 */
public class McJtyLib {

    public static final String MODID = "mcjtylib";

    /** Registers McJtyLib's listeners on the MOD bus. */
    public static void init(IEventBus modBus) {
        modBus.addListener(RegisterPayloadHandlersEvent.class, McJtyLib::registerPayloads);
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.fromNamespaceAndPath(MODID, "copy_components"),
                CopyComponentsRecipeSerializer.SERIALIZER);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The extra data arrives just before the menu is opened; the client menu picks it up when built.
        event.registrar(MODID).playToClient(PacketMenuExtraData.TYPE, PacketMenuExtraData.CODEC,
                (packet, context) -> MenuExtraData.setPending(packet.data()));
    }
}
