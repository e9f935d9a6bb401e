/* Stand-in for Forge's LogicalSide; not that code. */
package net.minecraftforge.fml;

public enum LogicalSide { CLIENT, SERVER }
