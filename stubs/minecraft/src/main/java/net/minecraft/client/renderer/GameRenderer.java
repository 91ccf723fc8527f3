// Stand-in for Minecraft's GameRenderer: one frame posts Forge's level stages and draws the entities vanilla would.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    public final ItemInHandRenderer f_109055_ = new ItemInHandRenderer();
    private int renderTick;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera m_109153_() {
        return mainCamera;
    }

    public void m_109089_(float partialTick, long nanos, PoseStack pose) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }
        mainCamera.m_90575_(minecraft.f_91074_, false, partialTick);
        float width = minecraft.m_91385_().f_83915_;
        float height = minecraft.m_91385_().f_83916_;
        // Uses a fixed 70-degree field of view, whereas Minecraft takes it from the options and
        // adds view bobbing and hurt tilt.
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0D), width / height, 0.05F,
                minecraft.f_91066_.m_193772_() * 64.0F);
        RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276450_);
        pose.m_252781_(Axis.f_252529_.m_252977_(minecraft.f_91074_.m_146909_()));
        pose.m_252781_(Axis.f_252436_.m_252977_(minecraft.f_91074_.m_146908_() + 180.0F));
        Frustum frustum = new Frustum(pose.m_85850_().m_252922_(), projection);
        Vec3 camera = mainCamera.m_90583_();
        frustum.m_113002_(camera.f_82479_, camera.f_82480_, camera.f_82481_);
        minecraft.m_91385_().m_83947_(true);
        renderTick++;
        // Posts only four of Forge's level stages, so the block-layer, particle and weather stages
        // never fire here.
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, pose, projection, partialTick, frustum);
        MultiBufferSource.BufferSource buffers = MultiBufferSource.m_109898_(new BufferBuilder(256));
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            // Always skips the camera entity, even in third person, where Minecraft draws it.
            if (entity != mainCamera.m_90592_() && minecraft.f_91060_.m_202430_(entity.m_20183_())
                    && minecraft.m_91290_().m_114397_(entity, frustum, camera.f_82479_, camera.f_82480_, camera.f_82481_)) {
                minecraft.m_91290_().m_114384_(entity, entity.m_20185_() - camera.f_82479_, entity.m_20186_() - camera.f_82480_,
                        entity.m_20189_() - camera.f_82481_, entity.m_146908_(), partialTick, pose, buffers, LightTexture.f_173040_);
            }
        }
        buffers.m_109911_();
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, projection, partialTick, frustum);
        stage(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, pose, projection, partialTick, frustum);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose, projection, partialTick, frustum);
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack pose, Matrix4f projection, float partialTick, Frustum frustum) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, minecraft.f_91060_, pose, projection, renderTick,
                partialTick, mainCamera, frustum));
    }
}
