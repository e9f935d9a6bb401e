// Stand-in for Mod Menu's ModMenuApi (entrypoint "modmenu"); not Mod Menu's code.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() { return parent -> null; }
}
