// Stand-in for Fabric Loader's FabricLoader; the instance is the stand-in client's loader; not Fabric's code.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() { return standin.client.ClientStart.loader; }

    boolean isModLoaded(String id);

    Path getConfigDir();
}
