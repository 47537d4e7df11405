/*
 * Client-only entry point for the same mod id. Its static client-setup listener, found through the
 * EventBusSubscriber annotation, only logs a message.
 */
package com.soldavel.nuclear;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@Mod(value = nuclearwastedisposal.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = nuclearwastedisposal.MODID, value = Dist.CLIENT)
public class nuclearwastedisposalClient {
    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        nuclearwastedisposal.LOGGER.info("[nuclear waste disposal] client setup");
    }
}
