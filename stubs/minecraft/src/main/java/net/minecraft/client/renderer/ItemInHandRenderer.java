// Stand-in for Minecraft's ItemInHandRenderer (nothing here draws items or blocks).
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
