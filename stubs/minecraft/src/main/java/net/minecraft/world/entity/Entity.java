// Stand-in for Minecraft's Entity: position, rotations, motion, flags, data, riding.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    protected static final EntityDataAccessor<Byte> f_19805_ = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135027_);
    /**
     * The pool gives Entity ids 0 and 1 only, so every subclass id starts at 2; the game registers
     * more items on Entity, so the same field gets a different id there.
     */
    protected static final EntityDataAccessor<Pose> f_19806_ = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135043_);
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public float f_19859_;
    public float f_19860_;
    public int f_19797_;
    private boolean onGround;
    private boolean removed;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        f_19804_.m_135372_(f_19805_, (byte) 0);
        f_19804_.m_135372_(f_19806_, Pose.STANDING);
        m_8097_();
    }

    protected void m_8097_() {
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public void m_20084_(UUID id) {
        this.f_19820_ = id;
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    /**
     * Built from the type's width and height on each call, ignoring pose; the game returns a
     * stored box that moving updates.
     */
    public AABB m_20191_() {
        double half = type.m_20678_() / 2.0D;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half,
                m_20185_() + half, m_20186_() + type.m_20679_(), m_20189_() + half);
    }

    /**
     * The partial tick is ignored, so this uses the current position rather than one between the
     * last tick and this one.
     */
    public Vec3 m_7371_(float partialTick) {
        return position.m_82520_(0.0D, type.m_20679_() * 0.85D, 0.0D);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public Pose m_20089_() {
        return f_19804_.m_135370_(f_19806_);
    }

    public void m_20124_(Pose pose) {
        f_19804_.m_135381_(f_19806_, pose);
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    protected boolean m_20291_(int flag) {
        return (f_19804_.m_135370_(f_19805_) & 1 << flag) != 0;
    }

    protected void m_20115_(int flag, boolean value) {
        byte flags = f_19804_.m_135370_(f_19805_);
        f_19804_.m_135381_(f_19805_, (byte) (value ? flags | 1 << flag : flags & ~(1 << flag)));
    }

    public boolean m_6060_() {
        return m_20291_(0);
    }

    public boolean m_20142_() {
        return m_20291_(3);
    }

    public void m_6858_(boolean sprinting) {
        m_20115_(3, sprinting);
    }

    public boolean m_20145_() {
        return m_20291_(5);
    }

    public void m_6842_(boolean invisible) {
        m_20115_(5, invisible);
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        removed = true;
    }

    public double m_20280_(Entity other) {
        return position.m_82557_(other.position);
    }

    public Entity m_20202_() {
        return vehicle;
    }

    /**
     * Skips the game's checks that the vehicle can take this rider and that no riding loop forms,
     * and the force flag is ignored.
     */
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle) {
            return false;
        }
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public boolean m_20367_(Entity passenger) {
        return passengers.contains(passenger);
    }

    public boolean shouldRiderSit() {
        return true;
    }
}
