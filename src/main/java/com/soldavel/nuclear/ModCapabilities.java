/*
 * Exposes the drill pipe and drilling machine block entities to neighbouring blocks as fluid
 * handlers. When Mekanism's capability class can be loaded, it also exposes them as Mekanism
 * chemical handlers. register adds a listener on the mod bus. When the capability event fires, the
 * fluid providers are registered directly and the chemical ones through reflection, so the class
 * runs without Mekanism present. Each provider calls the block entity's own getFluidHandler or
 * getChemicalHandler with the queried side.
 */
package com.soldavel.nuclear;

import com.soldavel.nuclear.block.DrillPipeBlockEntity;
import com.soldavel.nuclear.block.DrillingMachineBlockEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public class ModCapabilities {

    private static final String MEKANISM_CAPABILITIES_CLASS = "mekanism.common.capabilities.Capabilities";

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(RegisterCapabilitiesEvent.class, ModCapabilities::onRegisterCapabilities);
    }

    private static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // Fluid capability (always available)
        event.registerBlockEntity(
            Capabilities.FluidHandler.BLOCK,
            ModBlockEntities.DRILL_PIPE.get(),
            (blockEntity, direction) -> blockEntity.getFluidHandler(direction)
        );

        event.registerBlockEntity(
            Capabilities.FluidHandler.BLOCK,
            ModBlockEntities.DRILLING_MACHINE.get(),
            (blockEntity, direction) -> blockEntity.getFluidHandler(direction)
        );

        // Mekanism chemical capability (only if Mekanism is present)
        tryRegisterMekanismChemicalCapability(event);
    }

    /**
     * Reads Mekanism's static CHEMICAL field and calls its block() to get the BlockCapability. It
     * then finds the event's three-argument registerBlockEntity by its erased parameter types and
     * invokes it once per block entity type. Every failure is logged and swallowed, so the fluid
     * registrations made before this call stay in place and loading continues.
     */
    private static void tryRegisterMekanismChemicalCapability(RegisterCapabilitiesEvent event) {
        try {
            // Check if Mekanism is present
            Class<?> mekanismCapabilitiesClass = Class.forName(MEKANISM_CAPABILITIES_CLASS);
            Field chemicalField = mekanismCapabilitiesClass.getField("CHEMICAL");
            Object chemicalCapabilityObj = chemicalField.get(null);

            // Get the block capability
            Method blockMethod = chemicalCapabilityObj.getClass().getMethod("block");
            Object chemicalBlockCapability = blockMethod.invoke(chemicalCapabilityObj);

            // Get the registerBlockEntity method
            // Signature: registerBlockEntity(BlockCapability<T, C>, BlockEntityType<? extends T>, ICapabilityProvider<? super S, C, T>)
            Method registerMethod = event.getClass().getMethod(
                "registerBlockEntity",
                BlockCapability.class,
                BlockEntityType.class,
                ICapabilityProvider.class
            );

            // Create typed capability providers using lambda expressions
            ICapabilityProvider<DrillPipeBlockEntity, Direction, Object> drillPipeProvider =
                (blockEntity, direction) -> blockEntity.getChemicalHandler(direction);

            // The providers use Object as the capability value type because the handler type
            // exists only at runtime. getChemicalHandler returns a proxy, or null when Mekanism
            // classes are missing.
            ICapabilityProvider<DrillingMachineBlockEntity, Direction, Object> drillingMachineProvider =
                (blockEntity, direction) -> blockEntity.getChemicalHandler(direction);

            // Register for DrillPipeBlockEntity
            registerMethod.invoke(event, chemicalBlockCapability, ModBlockEntities.DRILL_PIPE.get(), drillPipeProvider);

            // Register for DrillingMachineBlockEntity
            registerMethod.invoke(event, chemicalBlockCapability, ModBlockEntities.DRILLING_MACHINE.get(), drillingMachineProvider);

            nuclearwastedisposal.LOGGER.info("[nuclear waste disposal] Successfully registered Mekanism chemical capability");
        } catch (ClassNotFoundException e) {
            // Mekanism not installed - this is fine
            nuclearwastedisposal.LOGGER.info("[nuclear waste disposal] Mekanism not found, skipping chemical capability registration");
        } catch (NoSuchMethodException e) {
            // Also reached when the capability object has no public block() method, so the logged
            // message may name either method.
            nuclearwastedisposal.LOGGER.warn("[nuclear waste disposal] registerBlockEntity method not found: {}", e.getMessage());
        } catch (Exception e) {
            // Covers a missing CHEMICAL field, access or invocation failures, and exceptions
            // thrown by the event's registration; only the message is logged.
            nuclearwastedisposal.LOGGER.warn("[nuclear waste disposal] Failed to register Mekanism chemical capability: {}", e.getMessage());
        }
    }
}
