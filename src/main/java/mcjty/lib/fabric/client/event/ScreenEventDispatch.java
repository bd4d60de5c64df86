/*
 * Turns raw screen input, meaning mouse clicks, releases, drags, scrolls, key presses and typed
 * characters, into the matching ScreenEvent Pre event and posts it on the shared NeoForge event
 * bus. Each public method builds one event from its arguments and passes it to post, whose result
 * tells the caller whether to skip its own handling.
 */
package mcjty.lib.fabric.client.event;

import mcjty.lib.fabric.NeoForge;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;

/**
 * Posts the NeoForge {@link ScreenEvent} <b>Pre</b> events for screen input on the event bus.
 * Each method returns whether a listener canceled the event.
 */
@Environment(EnvType.CLIENT)
public final class ScreenEventDispatch {

    /**
     * Holds only static methods, so no instance is ever created.
     */
    private ScreenEventDispatch() {
    }

    /** @return true if a listener canceled the event. */
    public static boolean mouseClicked(Screen screen, double mouseX, double mouseY, int button) {
        return post(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, button));
    }

    public static boolean mouseReleased(Screen screen, double mouseX, double mouseY, int button) {
        return post(new ScreenEvent.MouseButtonReleased.Pre(screen, mouseX, mouseY, button));
    }

    public static boolean mouseDragged(Screen screen, double mouseX, double mouseY, int button,
                                       double dragX, double dragY) {
        return post(new ScreenEvent.MouseDragged.Pre(screen, mouseX, mouseY, button, dragX, dragY));
    }

    /**
     * Both horizontal and vertical scroll amounts are forwarded unchanged.
     */
    public static boolean mouseScrolled(Screen screen, double mouseX, double mouseY,
                                        double scrollX, double scrollY) {
        return post(new ScreenEvent.MouseScrolled.Pre(screen, mouseX, mouseY, scrollX, scrollY));
    }

    public static boolean keyPressed(Screen screen, int keyCode, int scanCode, int modifiers) {
        return post(new ScreenEvent.KeyPressed.Pre(screen, keyCode, scanCode, modifiers));
    }

    /**
     * The character arrives as a Java char, so one UTF-16 unit is posted per call.
     */
    public static boolean charTyped(Screen screen, char codePoint, int modifiers) {
        return post(new ScreenEvent.CharacterTyped.Pre(screen, codePoint, modifiers));
    }

    /**
     * Only the canceled flag of the posting result is read; callers get nothing else back from the
     * listeners.
     */
    private static boolean post(ScreenEvent event) {
        return NeoForge.EVENT_BUS.post(event).isCanceled();
    }
}
