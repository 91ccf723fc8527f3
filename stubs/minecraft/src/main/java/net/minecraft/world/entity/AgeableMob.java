// Stand-in for Minecraft's AgeableMob: the baby flag in entity data.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends Mob {
    private static final EntityDataAccessor<Boolean> f_146730_ = SynchedEntityData.m_135353_(AgeableMob.class, EntityDataSerializers.f_135035_);

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
        f_19804_.m_135372_(f_146730_, false);
    }

    public boolean m_6162_() {
        return f_19804_.m_135370_(f_146730_);
    }

    /**
     * Writes only the flag; the game sets an age, and the flag follows from it.
     */
    public void m_6863_(boolean baby) {
        f_19804_.m_135381_(f_146730_, baby);
    }
}
