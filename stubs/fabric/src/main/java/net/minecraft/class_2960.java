// Stand-in for Minecraft's Identifier (intermediary class_2960); not Mojang's code.
package net.minecraft;

public record class_2960(String namespace, String path) {
    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); } // of
}
