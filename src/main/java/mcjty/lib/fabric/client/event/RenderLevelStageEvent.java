package mcjty.lib.fabric.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.lib.fabric.eventbus.Event;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.SubmitNodeCollector;

/**
 * Replacement for NeoForge's {@code RenderLevelStageEvent}, fired at a given stage of level
 * rendering.
 */
public class RenderLevelStageEvent extends Event {

    /** The level-rendering stages NeoForge exposes. */
    public enum Stage {
        AFTER_SKY,
        AFTER_SOLID_BLOCKS,
        AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS,
        AFTER_CUTOUT_BLOCKS,
        AFTER_ENTITIES,
        AFTER_BLOCK_ENTITIES,
        AFTER_TRANSLUCENT_BLOCKS,
        AFTER_TRIPWIRE_BLOCKS,
        AFTER_PARTICLES,
        AFTER_WEATHER,
        AFTER_LEVEL
    }

    /**
     * All fields are final and stored by reference. The pose stack is not copied, so any transform
     * a listener leaves on it affects rendering after this event. Each push should be paired with
     * a pop.
     */
    private final Stage stage;
    private final PoseStack poseStack;
    private final Camera camera;
    private final float partialTick;
    private final SubmitNodeCollector submitNodeCollector;

    /**
     * Arguments are stored without null checks. A listener gets exactly what the caller passed.
     */
    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera, float partialTick,
                                 SubmitNodeCollector submitNodeCollector) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.camera = camera;
        this.partialTick = partialTick;
        this.submitNodeCollector = submitNodeCollector;
    }

    /** Which stage this event represents. */
    public Stage getStage() {
        return stage;
    }

    /** The pose stack for level rendering. */
    public PoseStack getPoseStack() {
        return poseStack;
    }

    /** The current camera. */
    public Camera getCamera() {
        return camera;
    }

    /** Interpolation factor between game ticks for smooth movement. */
    public float getPartialTick() {
        return partialTick;
    }

    /** The collector for features drawn at this stage. */
    public SubmitNodeCollector getSubmitNodeCollector() {
        return submitNodeCollector;
    }
}
