// Stand-in for TaCZ's TargetMinecart: a minecart whose owner profile travels in its synched entity data.
package com.tacz.guns.entity;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.level.Level;

public class TargetMinecart extends AbstractMinecart {
    private static final EntityDataAccessor<String> OWNER_NAME = SynchedEntityData.m_135353_(TargetMinecart.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> OWNER_ID = SynchedEntityData.m_135353_(TargetMinecart.class, EntityDataSerializers.f_135030_);

    public TargetMinecart(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(OWNER_NAME, "");
        f_19804_.m_135372_(OWNER_ID, "");
    }

    public GameProfile getGameProfile() {
        String name = f_19804_.m_135370_(OWNER_NAME);
        String id = f_19804_.m_135370_(OWNER_ID);
        return name.isEmpty() && id.isEmpty() ? null : new GameProfile(id.isEmpty() ? null : UUID.fromString(id), name);
    }

    public void setGameProfile(GameProfile profile) {
        f_19804_.m_135381_(OWNER_NAME, profile == null || profile.getName() == null ? "" : profile.getName());
        f_19804_.m_135381_(OWNER_ID, profile == null || profile.getId() == null ? "" : profile.getId().toString());
    }
}
