// Stand-in for Jade: only what mcjty.lib calls.
package snownee.jade.api;

import java.util.List;

import net.minecraft.network.chat.Component;

import snownee.jade.api.ui.Element;

public interface ITooltip {
    void add(Component text);

    void add(Element element);

    void append(Component text);

    void append(Element element);

    // Each line holds its Components and Elements in order.
    List<List<Object>> lines();
}
