/* Stand-in for Minecraft 1.20.1's Player (SRG names); not that code. */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /**
     * Unlike Minecraft, where this is an InventoryMenu over the player's inventory, the stub holds
     * an empty menu.
     */
    public final AbstractContainerMenu f_36095_ = new AbstractContainerMenu(); // inventoryMenu
    public AbstractContainerMenu f_36096_ = f_36095_; // containerMenu
    private final GameProfile profile;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();

    protected Player(Level level, GameProfile profile) {
        super("player", level, 0.6, 1.8, 1.62);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile m_36316_() { return profile; } // getGameProfile
    public Abilities m_150110_() { return abilities; } // getAbilities
    public Inventory m_150109_() { return inventory; } // getInventory

    public abstract boolean m_7500_(); // isCreative
}
