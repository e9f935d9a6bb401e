// Stand-in for Minecraft's ClientConnection (intermediary class_2535), without a network; not Mojang's code.
package net.minecraft;

public class class_2535 {
    private class_2561 disconnectReason;

    public void method_10747(class_2561 reason) { if (disconnectReason == null) disconnectReason = reason; } // disconnect

    public boolean isOpen() { return disconnectReason == null; }

    public class_2561 getDisconnectReason() { return disconnectReason; }
}
