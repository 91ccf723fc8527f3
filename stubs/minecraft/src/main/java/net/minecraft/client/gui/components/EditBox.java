// Stand-in for Minecraft's EditBox: value, filter and maximum length.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94144_(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        }
    }

    public String m_94155_() {
        return value;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the message and value as text; Minecraft's EditBox draws a bordered field with
        // value and cursor.
        graphics.m_280137_(net.minecraft.client.Minecraft.m_91087_().f_91062_, m_6035_().getString() + ": " + value, x, y, 0xE0E0E0);
    }
}
