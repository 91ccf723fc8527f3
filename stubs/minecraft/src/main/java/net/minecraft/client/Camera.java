// Stand-in for Minecraft's Camera: at its entity's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private Entity entity;
    private boolean detached;

    public void m_90575_(Entity entity, boolean detached, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        // Eye position only; Minecraft's Camera backs off when detached.
        this.position = entity.m_7371_(partialTick);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Entity m_90592_() {
        return entity;
    }

    public boolean m_90594_() {
        return detached;
    }
}
