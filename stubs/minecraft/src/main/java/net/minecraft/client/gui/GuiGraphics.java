// Stand-in for Minecraft's GuiGraphics: records the text it draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Draws nothing and only records the text, whereas Minecraft's GuiGraphics renders it.
 */
public class GuiGraphics {
    private final List<String> lines = new ArrayList<>();

    public List<String> lines() {
        return lines;
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        lines.add(text);
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        lines.add(text);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        lines.add(text.getString());
    }
}
