/*
 * Defines a family of cancelable screen-input events that all share the target screen. MouseInput
 * adds the cursor position and MouseButtonInput adds the button. Each input kind is an abstract
 * holder class whose nested Pre is the actual event, extending the matching base with its own
 * values: drag deltas, scroll deltas, key codes with modifiers, or a typed character.
 */
package mcjty.lib.fabric.client.event;

import mcjty.lib.fabric.eventbus.Event;

import net.minecraft.client.gui.screens.Screen;

/**
 * Input on an open screen. Each event is a {@code Pre}, posted before the screen handles the input;
 * canceling it keeps the input from the screen.
 */
public abstract class ScreenEvent extends Event {

    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    /**
     * Declared once here, so every subclass, each Pre included, is cancelable.
     */
    @Override
    public boolean isCancelable() { return true; }

    public Screen getScreen() { return screen; }

    /**
     * Shared by button, drag and scroll events, which all carry the cursor position at the time of
     * input.
     */
    public abstract static class MouseInput extends ScreenEvent {
        private final double mouseX;
        private final double mouseY;

        protected MouseInput(Screen screen, double mouseX, double mouseY) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public double getMouseX() { return mouseX; }

        public double getMouseY() { return mouseY; }
    }

    /**
     * Press, release and drag all extend this, so a listener can read the button from any of them.
     */
    public abstract static class MouseButtonInput extends MouseInput {
        private final int button;

        protected MouseButtonInput(Screen screen, double mouseX, double mouseY, int button) {
            super(screen, mouseX, mouseY);
            this.button = button;
        }

        public int getButton() { return button; }
    }

    /**
     * The outer class is never an event itself; only its nested Pre extends ScreenEvent, so
     * listeners subscribe to MouseButtonPressed.Pre.
     */
    public abstract static class MouseButtonPressed {
        public static class Pre extends MouseButtonInput {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }
        }
    }

    public abstract static class MouseButtonReleased {
        public static class Pre extends MouseButtonInput {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }
        }
    }

    public abstract static class MouseDragged {
        /**
         * Carries the button held during the drag along with the drag movement.
         */
        public static class Pre extends MouseButtonInput {
            private final double dragX;
            private final double dragY;

            public Pre(Screen screen, double mouseX, double mouseY, int button, double dragX, double dragY) {
                super(screen, mouseX, mouseY, button);
                this.dragX = dragX;
                this.dragY = dragY;
            }

            public double getDragX() { return dragX; }

            public double getDragY() { return dragY; }
        }
    }

    public abstract static class MouseScrolled {
        /**
         * Extends MouseInput rather than MouseButtonInput, so a scroll has no button; both
         * horizontal and vertical deltas are kept.
         */
        public static class Pre extends MouseInput {
            private final double scrollDeltaX;
            private final double scrollDeltaY;

            public Pre(Screen screen, double mouseX, double mouseY, double scrollDeltaX, double scrollDeltaY) {
                super(screen, mouseX, mouseY);
                this.scrollDeltaX = scrollDeltaX;
                this.scrollDeltaY = scrollDeltaY;
            }

            public double getScrollDeltaX() { return scrollDeltaX; }

            public double getScrollDeltaY() { return scrollDeltaY; }
        }
    }

    public abstract static class KeyPressed {
        /**
         * Key events extend ScreenEvent directly and carry no cursor position, only key code, scan
         * code and modifier bits.
         */
        public static class Pre extends ScreenEvent {
            private final int keyCode;
            private final int scanCode;
            private final int modifiers;

            public Pre(Screen screen, int keyCode, int scanCode, int modifiers) {
                super(screen);
                this.keyCode = keyCode;
                this.scanCode = scanCode;
                this.modifiers = modifiers;
            }

            public int getKeyCode() { return keyCode; }

            public int getScanCode() { return scanCode; }

            public int getModifiers() { return modifiers; }
        }
    }

    public abstract static class CharacterTyped {
        public static class Pre extends ScreenEvent {
            /**
             * A single char cannot hold a code point outside the Basic Multilingual Plane.
             */
            private final char codePoint;
            private final int modifiers;

            public Pre(Screen screen, char codePoint, int modifiers) {
                super(screen);
                this.codePoint = codePoint;
                this.modifiers = modifiers;
            }

            public char getCodePoint() { return codePoint; }

            public int getModifiers() { return modifiers; }
        }
    }
}
