// Stand-in for Minecraft's Options: the render distance in chunks.
package net.minecraft.client;

public class Options {
    private final int renderDistance = 12;

    public int m_193772_() {
        return renderDistance;
    }
}
