// Stand-in for NeoForge 21.1's mod loader: does the host's part of loading a mod, in the order
// NeoForge does it when the game starts.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static IEventBus modBus;
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabContents = new HashMap<>();

    /**
     * Constructs each @Mod class meant for dist, registers each @EventBusSubscriber class on the
     * mod bus, then posts the registry, capability, creative tab and (on the client) setup events.
     * The registries fill once, so later calls only hand back the mod bus of the first.
     */
    public static synchronized IEventBus load(Dist dist, Class<?>... modClasses) throws ReflectiveOperationException {
        if (modBus != null) return modBus;
        modBus = BusBuilder.builder().build();
        for (Class<?> type : modClasses) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && List.of(mod.dist()).contains(dist)) construct(type);
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && List.of(subscriber.value()).contains(dist)) modBus.register(type);
        }
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        modBus.post(new RegisterCapabilitiesEvent());
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabKeys()) {
            tabContents.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
        }
        if (dist == Dist.CLIENT) modBus.post(new FMLClientSetupEvent());
        return modBus;
    }

    /** What the mod put into that creative tab while loading. */
    public static List<ItemStack> tabContents(ResourceKey<CreativeModeTab> tab) {
        return tabContents.get(tab);
    }

    /** A mod's constructor takes nothing or the mod bus. */
    private static void construct(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getConstructors()[0];
        constructor.newInstance(constructor.getParameterCount() == 0 ? new Object[0] : new Object[] {modBus});
    }
}
