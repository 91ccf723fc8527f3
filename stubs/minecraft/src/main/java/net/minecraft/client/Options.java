// Stand-in for Minecraft's Options: the render distance in chunks.
package net.minecraft.client;

public class Options {
    private int renderDistance = 12;

    public int m_193772_() {
        return renderDistance;
    }

    public void setRenderDistance(int chunks) {
        this.renderDistance = chunks;
    }
}
