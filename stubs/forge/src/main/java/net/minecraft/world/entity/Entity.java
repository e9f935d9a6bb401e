/* Stand-in for Minecraft 1.20.1's Entity (SRG names); not that code. The host moves entities as their clients would. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Ground, water, lava, fire, sprint and sneak states are plain fields the host sets, while the
 * game works out on-ground and in-water as the entity moves and keeps sprinting, sneaking and
 * burning in synced entity data.
 */
public class Entity {
    private static int nextId;

    public int f_19797_; // tickCount
    public boolean f_19862_; // horizontalCollision
    public boolean f_19864_; // hurtMarked
    /** What the client reports of itself; the host sets these. */
    public boolean onGround, inWater, inLava, onFire, sprinting, shiftKeyDown;
    public final String type;
    private final int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    private final double width, height, eyeHeight;
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean removed, invisible, noGravity, invulnerable, silent, customNameVisible;
    private Component customName;
    private Entity vehicle;
    public final List<Entity> passengers = new ArrayList<>();

    public Entity(String type, Level level, double width, double height, double eyeHeight) {
        this.type = type;
        this.level = level;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public int m_19879_() { return id; } // getId
    public UUID m_20148_() { return uuid; } // getUUID
    public Level m_9236_() { return level; } // level
    public MinecraftServer m_20194_() { return level.server; } // getServer
    public void setLevel(Level level) { this.level = level; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); } // position
    public double m_20185_() { return x; } // getX
    public double m_20186_() { return y; } // getY
    public double m_20189_() { return z; } // getZ
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); } // blockPosition
    public ChunkPos m_146902_() { return new ChunkPos((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4); } // chunkPosition
    /**
     * The eye height stays fixed from construction, while the game's changes with pose, lower when
     * crouching.
     */
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight, z); } // getEyePosition
    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot

    public AABB m_20191_() { // getBoundingBox
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    /** getLookAngle: yaw 0 looks toward +z, yaw 90 toward -x, pitch 90 straight down. */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** What the client reports after moving: on-ground and horizontal collision from the world, unless it claims ground or air. */
    public void settle(boolean claimGround, boolean claimAir) {
        AABB b = m_20191_();
        onGround = claimGround || !claimAir
                && !level.m_45772_(new AABB(b.f_82288_, b.f_82289_ - 0.001, b.f_82290_, b.f_82291_, b.f_82289_, b.f_82293_));
        f_19862_ = !level.m_45772_(new AABB(b.f_82288_ - 0.001, b.f_82289_ + 0.001, b.f_82290_ - 0.001,
                b.f_82291_ + 0.001, b.f_82292_ - 0.001, b.f_82293_ + 0.001));
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) { setPos(x, y, z); } // teleportTo
    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement
    public void m_20256_(Vec3 v) { deltaMovement = v; } // setDeltaMovement
    public double m_20275_(double x, double y, double z) { return m_20182_().m_82557_(new Vec3(x, y, z)); } // distanceToSqr
    public double m_20280_(Entity e) { return m_20182_().m_82557_(e.m_20182_()); } // distanceToSqr

    public boolean m_20096_() { return onGround; } // onGround
    public boolean m_20069_() { return inWater; } // isInWater
    public boolean m_20077_() { return inLava; } // isInLava
    public boolean m_6060_() { return onFire; } // isOnFire
    public boolean m_20142_() { return sprinting; } // isSprinting
    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown
    public boolean m_5833_() { return false; } // isSpectator
    public boolean m_20310_(int level) { return false; } // hasPermissions

    public boolean m_20159_() { return vehicle != null; } // isPassenger
    public Entity m_20202_() { return vehicle; } // getVehicle

    /**
     * Riding always succeeds here and puts the rider at the vehicle's own position, whereas the
     * game's startRiding returns false when riding is refused and seats the rider at the vehicle's
     * passenger point.
     */
    public void startRiding(Entity v) {
        m_8127_();
        vehicle = v;
        v.passengers.add(this);
        setPos(v.x, v.y, v.z);
    }

    public void m_8127_() { // stopRiding
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    /**
     * Passengers of this entity stay mounted here, whereas the game's discard also makes each
     * passenger stop riding.
     */
    public void m_146870_() { // discard
        removed = true;
        m_8127_();
        level.removeEntity(this);
    }

    public boolean m_213877_() { return removed; } // isRemoved

    public void m_6842_(boolean b) { invisible = b; } // setInvisible
    public void m_20242_(boolean b) { noGravity = b; } // setNoGravity
    public void m_20331_(boolean b) { invulnerable = b; } // setInvulnerable
    public void m_20225_(boolean b) { silent = b; } // setSilent
    public void m_6593_(Component name) { customName = name; } // setCustomName
    public void m_20340_(boolean b) { customNameVisible = b; } // setCustomNameVisible

    /** How the host lists it: type, custom name, flags, position. */
    public String describe() {
        return type + (customName == null ? "" : " '" + customName.getString() + "'")
                + (invisible ? " invisible" : "") + (invulnerable ? " invulnerable" : "") + (silent ? " silent" : "")
                + (noGravity ? " no-gravity" : "") + (customNameVisible ? " name-visible" : "")
                + String.format(" at %.1f %.1f %.1f", x, y, z);
    }
}
