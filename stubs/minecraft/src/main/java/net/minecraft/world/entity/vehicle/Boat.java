// Stand-in for Minecraft's Boat: variant, paddles and damage in entity data.
package net.minecraft.world.entity.vehicle;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    private static final EntityDataAccessor<Integer> f_38280_ = SynchedEntityData.m_135353_(Boat.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> f_38281_ = SynchedEntityData.m_135353_(Boat.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> f_38282_ = SynchedEntityData.m_135353_(Boat.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> f_38283_ = SynchedEntityData.m_135353_(Boat.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> f_38284_ = SynchedEntityData.m_135353_(Boat.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> f_38285_ = SynchedEntityData.m_135353_(Boat.class, EntityDataSerializers.f_135035_);

    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }

    public Boat(Level level, double x, double y, double z) {
        this(EntityType.f_20552_, level);
        // Sets only the position; the game also sets the previous position to the same point.
        m_6034_(x, y, z);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(f_38280_, 0);
        f_19804_.m_135372_(f_38281_, 1);
        f_19804_.m_135372_(f_38282_, 0.0F);
        f_19804_.m_135372_(f_38283_, Type.OAK.ordinal());
        f_19804_.m_135372_(f_38284_, false);
        f_19804_.m_135372_(f_38285_, false);
    }

    public Type m_28554_() {
        // An out-of-range stored value throws here, where the game falls back to the first
        // variant.
        return Type.values()[f_19804_.m_135370_(f_38283_)];
    }

    public void m_28464_(Type type) {
        f_19804_.m_135381_(f_38283_, type.ordinal());
    }

    public boolean m_38313_(int side) {
        // Reads the flag alone; the game also returns false when no passenger is steering.
        return f_19804_.m_135370_(side == 0 ? f_38284_ : f_38285_);
    }

    public void m_38339_(boolean left, boolean right) {
        f_19804_.m_135381_(f_38284_, left);
        f_19804_.m_135381_(f_38285_, right);
    }

    public int m_38385_() {
        return f_19804_.m_135370_(f_38280_);
    }

    public void m_38354_(int time) {
        f_19804_.m_135381_(f_38280_, time);
    }

    public int m_38386_() {
        return f_19804_.m_135370_(f_38281_);
    }

    public void m_38362_(int direction) {
        f_19804_.m_135381_(f_38281_, direction);
    }

    public float m_38384_() {
        return f_19804_.m_135370_(f_38282_);
    }

    public void m_38311_(float damage) {
        f_19804_.m_135381_(f_38282_, damage);
    }

    public enum Type {
        OAK("oak"),
        SPRUCE("spruce"),
        BIRCH("birch"),
        JUNGLE("jungle"),
        ACACIA("acacia"),
        CHERRY("cherry"),
        DARK_OAK("dark_oak"),
        MANGROVE("mangrove"),
        BAMBOO("bamboo");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        public String m_38429_() {
            return name;
        }

        public static Type m_38432_(String name) {
            for (Type type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            return OAK;
        }
    }
}
