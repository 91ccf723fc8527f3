package com.telnetec.dhpe.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.phys.Vec3;

final class DistantMountState {
    /**
     * Null until a tag with a UUID arrives, and set back to null when a tag has none.
     */
    private Entity mount;
    /**
     * True only when the tagged type really built a Boat.
     */
    private boolean drawBoat;

    /**
     * Alpha 0 gives the previous tag's values and 1 gives the current tag's.
     */
    void apply(RemotePlayer rider, CompoundTag previous, CompoundTag state, float alpha) {
        // A tag without a UUID means the rider has no mount.
        if (!state.m_128403_("UUID")) {
            rider.m_8127_();
            mount = null;
            return;
        }

        UUID id = state.m_128342_("UUID");
        // The rider leaves the old mount before a new one is created for the changed UUID.
        if (mount == null || !mount.m_20148_().equals(id)) {
            rider.m_8127_();
            EntityType<?> type = BuiltInRegistries.f_256780_
                    .m_6612_(ResourceLocation.m_135820_(state.m_128461_("Type"))).orElse(null);
            // If the type is unknown or not a Boat, a fallback Boat at the origin is used; the
            // rider can sit on it, but render never draws it.
            Entity candidate = type == null ? null : type.m_20615_(rider.m_9236_());
            drawBoat = candidate instanceof Boat;
            mount = drawBoat ? candidate : new Boat(rider.m_9236_(), 0, 0, 0);
            mount.m_20084_(id);
        }

        if (state.m_128471_("Sit")) {
            // Sit controls whether the rider is attached; the mount still moves either way.
            rider.m_7998_(mount, true);
        } else {
            rider.m_8127_();
        }

        // If the previous snapshot had a different mount, snap instead of
        // interpolating between two different entities.
        if (!previous.m_128403_("UUID") || !previous.m_128342_("UUID").equals(id)) {
            previous = state;
        }
        mount.m_6034_(
                Mth.m_14139_(alpha, previous.m_128459_("X"), state.m_128459_("X")),
                Mth.m_14139_(alpha, previous.m_128459_("Y"), state.m_128459_("Y")),
                Mth.m_14139_(alpha, previous.m_128459_("Z"), state.m_128459_("Z")));
        // The old position fields are set to the new position, so the renderer does not blend from
        // a stale spot.
        mount.f_19854_ = mount.f_19790_ = mount.m_20185_();
        mount.f_19855_ = mount.f_19791_ = mount.m_20186_();
        mount.f_19856_ = mount.f_19792_ = mount.m_20189_();
        mount.m_146922_(Mth.m_14189_(alpha, previous.m_128457_("Yaw"), state.m_128457_("Yaw")));
        mount.m_146926_(Mth.m_14179_(alpha, previous.m_128457_("Pitch"), state.m_128457_("Pitch")));
        mount.f_19859_ = mount.m_146908_();
        mount.f_19860_ = mount.m_146909_();

        // Variant, paddle, hurt and damage fields are applied only to a real boat.
        if (drawBoat && mount instanceof Boat boat) {
            boat.m_28464_(Boat.Type.m_38432_(state.m_128461_("Variant")));
            boat.m_38339_(state.m_128471_("Left"), state.m_128471_("Right"));
            boat.m_38354_(state.m_128451_("Hurt"));
            boat.m_38362_(state.m_128451_("HurtDir"));
            boat.m_38311_(state.m_128457_("Damage"));
        }
    }

    /**
     * drawn is shared by callers. Its add returns false for a UUID already drawn this pass, so a
     * mount shared by several riders is drawn once.
     */
    void render(PoseStack pose, Vec3 camera, float partialTick, MultiBufferSource buffers,
                int light, Set<UUID> drawn) {
        if (drawBoat && mount != null && drawn.add(mount.m_20148_())) {
            // Push and pop are paired in a finally block, so a renderer exception does not leave
            // the pose stack unbalanced.
            pose.m_85836_();
            try {
                pose.m_85837_(mount.m_20185_() - camera.f_82479_,
                        mount.m_20186_() - camera.f_82480_,
                        mount.m_20189_() - camera.f_82481_);
                Minecraft.m_91087_().m_91290_().m_114382_(mount)
                        .m_7392_(mount, mount.m_146908_(), partialTick, pose, buffers, light);
            } finally {
                pose.m_85849_();
            }
        }
    }
}
