package mcjty.lib.compat.theoneprobe;

/** A block that describes itself to probes (The One Probe, Jade) through a {@link TOPDriver}. */
public interface TOPInfoProvider {

    TOPDriver getProbeDriver();
}
