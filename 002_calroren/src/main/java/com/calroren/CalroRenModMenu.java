/*
 * Gives Mod Menu a factory that opens CalroRenScreen with the current screen as its parent.
 */
package com.calroren;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class CalroRenModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return CalroRenScreen::new;
    }
}
