// Stand-in for Minecraft's ServerInfo (intermediary class_642); not Mojang's code.
package net.minecraft;

public class class_642 {
    public String field_3761; // address

    public class_642(String address) { field_3761 = address; }
}
