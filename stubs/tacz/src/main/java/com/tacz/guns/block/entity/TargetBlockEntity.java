// Stand-in for TaCZ's TargetBlockEntity: an owner profile that travels in the update tag and a knock-down angle.
package com.tacz.guns.block.entity;

import com.mojang.authlib.GameProfile;
import com.tacz.guns.GunMod;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TargetBlockEntity extends BlockEntity {
    private static final String OWNER_NAME = "OwnerName";
    private static final String OWNER_ID = "OwnerUUID";
    public float oRot;
    public float rot;
    private GameProfile owner;

    public TargetBlockEntity(BlockPos position, BlockState state) {
        super(GunMod.TARGET_BLOCK_ENTITY, position, state);
    }

    public GameProfile getOwner() {
        return owner;
    }

    public void setOwner(GameProfile owner) {
        this.owner = owner;
    }

    // The target stands back up: the knock-down angle (degrees) eases towards 0 each client tick.
    public static void clientTick(Level level, BlockPos position, BlockState state, TargetBlockEntity target) {
        target.oRot = target.rot;
        target.rot = Math.abs(target.rot) < 0.5F ? 0.0F : target.rot * 0.8F;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (owner != null) {
            tag.m_128359_(OWNER_NAME, owner.getName() == null ? "" : owner.getName());
            if (owner.getId() != null) {
                tag.m_128362_(OWNER_ID, owner.getId());
            }
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        String name = tag.m_128461_(OWNER_NAME);
        boolean hasId = tag.m_128403_(OWNER_ID);
        owner = name.isEmpty() && !hasId ? null : new GameProfile(hasId ? tag.m_128342_(OWNER_ID) : null, name);
    }
}
