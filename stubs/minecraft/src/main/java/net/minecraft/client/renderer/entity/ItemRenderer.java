// Stand-in for Minecraft's ItemRenderer (nothing here draws items or blocks).
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
