/*
 * Keeps a per-frame set of UUIDs for supported non-living vehicles that the regular entity pass is
 * expected to draw, so other code can ask normalRendererOwns. The set is cleared at AFTER_SKY and
 * filled at AFTER_ENTITIES. Queries made after AFTER_ENTITIES therefore see the current frame, and
 * queries made before it see an empty set.
 */
package com.telnetec.dhpe.client;

import com.telnetec.dhpe.DhPlayersEntitiesMod;
import com.telnetec.dhpe.DhpeConfig;
import com.telnetec.dhpe.network.VehicleVisualState;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Records which supported vehicle instances the normal entity renderer draws
 * in the current frame.
 *
 * Lifecycle: {@link #NORMAL_THIS_FRAME} is collected at the after-entities stage
 * using the camera coordinates and the client frustum, and cleared at the next
 * after-sky stage.
 */
@Mod.EventBusSubscriber(modid = DhPlayersEntitiesMod.MODID, value = Dist.CLIENT)
public final class VehicleRenderHandoff {
    private static final Set<UUID> NORMAL_THIS_FRAME = new HashSet<>();

    private VehicleRenderHandoff() {
    }

    @SubscribeEvent
    public static void onStage(RenderLevelStageEvent event) {
        // Clearing happens before the config checks, so stale UUIDs do not survive frames where
        // collection is skipped.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            NORMAL_THIS_FRAME.clear();
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        if (!DhpeConfig.enabled() || !DhpeConfig.renderEntities() || !DistantEntityRenderState.hasRenderableEntities()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        Vec3 camera = event.getCamera().m_90583_();
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        for (Entity entity : mc.f_91073_.m_104735_()) {
            // Skips living entities and entities that fail m_6084_ or pass m_213877_. It also
            // skips unsupported vehicles and positions rejected by both level checks. The camera's
            // own entity is skipped when m_90594_ is false.
            if (entity instanceof LivingEntity
                    || !entity.m_6084_()
                    || entity.m_213877_()
                    || !VehicleVisualState.supported(entity)
                    || (!mc.f_91073_.m_151562_(entity.m_20183_().m_123342_())
                    && !mc.f_91060_.m_202430_(entity.m_20183_()))
                    || entity == event.getCamera().m_90592_() && !event.getCamera().m_90594_()) {
                continue;
            }
            // An entity counts when m_20367_ holds for the local player, or when the dispatcher
            // accepts it for the frustum at the camera position.
            if (mc.f_91074_ != null && entity.m_20367_(mc.f_91074_)
                    || dispatcher.m_114397_(entity, event.getFrustum(), camera.f_82479_, camera.f_82480_, camera.f_82481_)) {
                NORMAL_THIS_FRAME.add(entity.m_20148_());
            }
        }
    }

    static boolean normalRendererOwns(UUID entity) {
        return NORMAL_THIS_FRAME.contains(entity);
    }
}
