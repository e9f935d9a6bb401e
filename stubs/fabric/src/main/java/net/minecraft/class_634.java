// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634); not Mojang's code.
package net.minecraft;

public class class_634 {
    private final class_642 serverInfo;
    private final class_2535 connection;

    public class_634(class_642 serverInfo, class_2535 connection) {
        this.serverInfo = serverInfo;
        this.connection = connection;
    }

    public class_642 method_45734() { return serverInfo; } // getServerInfo, null in singleplayer

    public class_2535 method_48296() { return connection; } // getConnection
}
