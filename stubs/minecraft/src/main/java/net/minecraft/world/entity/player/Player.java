// Stand-in for Minecraft's Player: profile, model parts and main arm in entity data.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected static final EntityDataAccessor<Byte> f_36089_ = SynchedEntityData.m_135353_(Player.class, EntityDataSerializers.f_135027_);
    protected static final EntityDataAccessor<Byte> f_36090_ = SynchedEntityData.m_135353_(Player.class, EntityDataSerializers.f_135027_);
    private final GameProfile gameProfile;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        // Takes the profile's id as given, so a profile without one leaves the UUID null; the game
        // derives an offline UUID from the name instead.
        m_20084_(profile.getId());
        f_19804_.m_135372_(f_36089_, (byte) 0);
        f_19804_.m_135372_(f_36090_, (byte) 1);
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public boolean m_36170_(PlayerModelPart part) {
        return (f_19804_.m_135370_(f_36089_) & part.m_36445_()) == part.m_36445_();
    }

    @Override
    public HumanoidArm m_5737_() {
        return f_19804_.m_135370_(f_36090_) == 0 ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
    }

    public void m_36163_(HumanoidArm arm) {
        f_19804_.m_135381_(f_36090_, (byte) (arm == HumanoidArm.LEFT ? 0 : 1));
    }

    public abstract boolean m_5833_();
}
