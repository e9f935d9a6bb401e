/* Stand-in for Minecraft 1.20.1's Blocks: the blocks the mod names (SRG field names) and AIR; not that code. */
package net.minecraft.world.level.block;

public final class Blocks {
    private Blocks() {}

    /** The block of that registry name (the host's setblock), or null. */
    public static Block byName(String name) { return Block.BY_NAME.get(name); }

    public static final Block AIR = new Block("air", true, false);
    public static final Block f_50627_ = new Block("cave_air", true, false); // CAVE_AIR
    public static final Block f_50033_ = new Block("cobweb", false, false); // COBWEB
    public static final Block f_152467_ = new Block("deepslate_gold_ore"); // DEEPSLATE_GOLD_ORE
    public static final Block f_152468_ = new Block("deepslate_iron_ore"); // DEEPSLATE_IRON_ORE
    public static final Block f_152469_ = new Block("deepslate_coal_ore"); // DEEPSLATE_COAL_ORE
    public static final Block f_152472_ = new Block("deepslate_lapis_ore"); // DEEPSLATE_LAPIS_ORE
    public static final Block f_152473_ = new Block("deepslate_redstone_ore"); // DEEPSLATE_REDSTONE_ORE
    public static final Block f_152474_ = new Block("deepslate_diamond_ore"); // DEEPSLATE_DIAMOND_ORE
    public static final Block f_152479_ = new Block("deepslate_emerald_ore"); // DEEPSLATE_EMERALD_ORE
    public static final Block f_152496_ = new Block("tuff"); // TUFF
    public static final Block f_152505_ = new Block("copper_ore"); // COPPER_ORE
    public static final Block f_152506_ = new Block("deepslate_copper_ore"); // DEEPSLATE_COPPER_ORE
    public static final Block f_152550_ = new Block("deepslate"); // DEEPSLATE
    public static final Block f_49995_ = new Block("gold_ore"); // GOLD_ORE
    public static final Block f_49996_ = new Block("iron_ore"); // IRON_ORE
    public static final Block f_49997_ = new Block("coal_ore"); // COAL_ORE
    public static final Block f_49998_ = new Block("nether_gold_ore"); // NETHER_GOLD_ORE
    public static final Block f_50059_ = new Block("lapis_ore"); // LAPIS_ORE
    public static final Block f_50069_ = new Block("stone"); // STONE
    public static final Block f_50085_ = new Block("spawner"); // SPAWNER
    public static final Block f_50087_ = new Block("chest"); // CHEST
    public static final Block f_50089_ = new Block("diamond_ore"); // DIAMOND_ORE
    public static final Block f_50122_ = new Block("granite"); // GRANITE
    public static final Block f_50126_ = new Block("ice"); // ICE
    public static final Block f_50173_ = new Block("redstone_ore"); // REDSTONE_ORE
    public static final Block f_50228_ = new Block("diorite"); // DIORITE
    public static final Block f_50264_ = new Block("emerald_ore"); // EMERALD_ORE
    public static final Block f_50265_ = new Block("ender_chest"); // ENDER_CHEST
    public static final Block f_50325_ = new Block("trapped_chest"); // TRAPPED_CHEST
    public static final Block f_50331_ = new Block("nether_quartz_ore"); // NETHER_QUARTZ_ORE
    public static final Block f_50332_ = new Block("hopper"); // HOPPER
    public static final Block f_50334_ = new Block("andesite"); // ANDESITE
    public static final Block f_50354_ = new Block("packed_ice"); // PACKED_ICE
    public static final Block f_50374_ = new Block("slime_block"); // SLIME_BLOCK
    public static final Block f_50449_ = new Block("frosted_ice"); // FROSTED_ICE
    public static final Block f_50568_ = new Block("blue_ice"); // BLUE_ICE
    public static final Block f_50618_ = new Block("barrel"); // BARREL
    public static final Block f_50722_ = new Block("ancient_debris"); // ANCIENT_DEBRIS
}
