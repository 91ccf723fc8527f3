// Stand-in for Minecraft's LightTexture: only the full-bright packed light value.
package net.minecraft.client.renderer;

public final class LightTexture {
    public static final int f_173040_ = 15 << 4 | 15 << 20;

    private LightTexture() {
    }
}
