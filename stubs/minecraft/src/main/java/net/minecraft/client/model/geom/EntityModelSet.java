// Stand-in for Minecraft's EntityModelSet.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
