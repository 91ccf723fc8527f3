// Stand-in for Minecraft's LevelRenderer: sections within the render distance count as compiled.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class LevelRenderer {
    private final Minecraft minecraft;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Only checks the camera's chunk distance against render distance; Minecraft asks whether the
     * section has actually been compiled.
     */
    public boolean m_202430_(BlockPos position) {
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        int chunks = Math.max(Math.abs((position.m_123341_() >> 4) - ((int) Math.floor(camera.f_82479_) >> 4)),
                Math.abs((position.m_123343_() >> 4) - ((int) Math.floor(camera.f_82481_) >> 4)));
        return chunks <= minecraft.f_91066_.m_193772_();
    }
}
