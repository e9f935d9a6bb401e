/*
 * Forge entry point for mod id "mythicalac"; constructing it only logs a load line, and LOG is
 * shared by other classes.
 */
package com.calroren;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(CalroRen.MODID)
public final class CalroRen {
    public static final String MODID = "mythicalac";
    public static final Logger LOG = LogUtils.getLogger();

    public CalroRen() {
        LOG.info("[Mythical AC] loaded — movement / combat / build checks armed, X-ray/freecam cloaking active.");
    }
}
