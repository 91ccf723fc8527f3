// Stand-in for Minecraft's AbstractMinecart: hurt state in entity data and a display block.
package net.minecraft.world.entity.vehicle;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractMinecart extends Entity {
    private static final EntityDataAccessor<Integer> f_38130_ = SynchedEntityData.m_135353_(AbstractMinecart.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> f_38132_ = SynchedEntityData.m_135353_(AbstractMinecart.class, EntityDataSerializers.f_135029_);

    protected AbstractMinecart(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(f_38130_, 0);
        f_19804_.m_135372_(f_38132_, 0.0F);
    }

    /**
     * Always the default state of one fixed block; the game reads the displayed block from entity
     * data.
     */
    public BlockState m_38178_() {
        return Blocks.f_50016_.m_49966_();
    }
}
