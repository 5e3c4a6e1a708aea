/*
 * Logs a load message at mod start and registers a server-stopping hook that empties both
 * MeldeToCore caches.
 */
package com.meldeto;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeldeToMod implements ModInitializer {

    public static final String MOD_ID = "meldeto";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("[MeldeTo] Mod loaded! Every chunk will now have a random biome.");
        // The next server start then rebuilds biome lists and chunk picks from scratch.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> MeldeToCore.clearCache());
    }
}
