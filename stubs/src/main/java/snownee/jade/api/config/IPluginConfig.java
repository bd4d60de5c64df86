// Stand-in for Jade: only what mcjty.lib calls.
package snownee.jade.api.config;

public interface IPluginConfig {
}
