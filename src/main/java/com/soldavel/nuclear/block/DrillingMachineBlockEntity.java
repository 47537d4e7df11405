package com.soldavel.nuclear.block;

import com.soldavel.nuclear.ModBlockEntities;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class DrillingMachineBlockEntity extends BlockEntity {
    
    /**
     * Fluid amounts are in millibuckets, so 256000 is 256 buckets per tick, or 5,120,000 mB per
     * second at 20 ticks. It stays below Integer.MAX_VALUE, so the int casts keep the value.
     */
    private static final long PULL_RATE = 256000; // 256B per tick
    
    private long totalProcessed = 0; // No limit - unlimited storage
    private String chemicalType = ""; // Store the chemical type ID
    private boolean isProcessing = false;
    private boolean isDrilling = false;
    
    public DrillingMachineBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.DRILLING_MACHINE.get(), pos, blockState);
    }
    
    public void tickServer() {
        // Pull chemicals from adjacent Mekanism pipes
        pullFromPipes();
        
        // Process chemicals if drilling
        processChemicals();
    }
    
    private void pullFromPipes() {
        if (level == null) return;
        
        // Check all sides for pipes - only pull fluids for now
        // Mekanism uses NeoForge Fluid capability for physical fluid pipes
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = worldPosition.relative(direction);
            
            // Try to pull fluid from pipes
            IFluidHandler fluidHandler = level.getCapability(
                Capabilities.FluidHandler.BLOCK,
                neighborPos,
                direction.getOpposite()
            );
            
            if (fluidHandler != null) {
                // Try to extract fluid
                FluidStack extracted = fluidHandler.drain(
                    (int)PULL_RATE,
                    IFluidHandler.FluidAction.SIMULATE
                );
                
                if (!extracted.isEmpty()) {
                    // The simulated drain only tells whether this side has anything. The amount
                    // added to totalProcessed comes from the EXECUTE drain, which may differ from
                    // the simulated one.
                    extracted = fluidHandler.drain((int)PULL_RATE, IFluidHandler.FluidAction.EXECUTE);
                    totalProcessed += extracted.getAmount();
                    // Only the first fluid ever received sets the type. Later fluids of other
                    // kinds are still counted but leave chemicalType unchanged.
                    if (chemicalType.isEmpty()) {
                        // Store fluid type as chemical type
                        chemicalType = BuiltInRegistries.FLUID.getKey(extracted.getFluid()).toString();
                    }
                    isProcessing = true;
                    setChanged();
                    // At most one neighbour is drained per tick. Direction.values() order (DOWN,
                    // UP, NORTH, SOUTH, WEST, EAST) decides which side wins.
                    return;
                }
            }
        }
    }
    
    private void processChemicals() {
        if (!isDrilling) {
            // pullFromPipes runs first in the same tick, so a pull while not drilling still sets
            // isProcessing, and it is cleared again here before the tick ends.
            isProcessing = false;
            return;
        }
    }
    
    public double getStorageRatio() {
        return 0.0; // No capacity limit - unlimited storage
    }
    
    public long getTotalProcessed() {
        return totalProcessed;
    }
    
    public long getCapacity() {
        return 0; // No capacity limit - unlimited storage
    }
    
    public boolean isProcessing() {
        return isProcessing;
    }
    
    public boolean isDrilling() {
        return isDrilling;
    }
    
    public void setDrilling(boolean drilling) {
        // setChanged marks the chunk as dirty so the new drilling state is saved.
        this.isDrilling = drilling;
        setChanged();
    }
    
    public String getChemicalType() {
        return chemicalType;
    }
    
    // Expose fluid capability for pipes to connect to
    public IFluidHandler getFluidHandler(Direction side) {
        // A new handler is built on every call and the side is ignored. All instances write the
        // same entity fields.
        return new IFluidHandler() {
        @Override
        public int getTanks() {
            return 1;
        }
        
        @Override
        public FluidStack getFluidInTank(int tank) {
            return FluidStack.EMPTY; // No fluid storage, we just intercept
        }
        
        @Override
        public int getTankCapacity(int tank) {
            return 0; // No capacity - unlimited
        }
        
        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return true; // Accept any fluid (will be intercepted)
        }
        
        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            // Intercept fluid - unlimited storage
            if (resource.isEmpty()) return 0;
            // A simulated fill reports the whole amount as accepted without changing any state.
            if (action.execute()) {
                totalProcessed += resource.getAmount();
                if (chemicalType.isEmpty()) {
                    chemicalType = BuiltInRegistries.FLUID.getKey(resource.getFluid()).toString();
                }
                isProcessing = true;
                setChanged();
            }
            return resource.getAmount(); // Accept all fluid
        }
        
        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            return FluidStack.EMPTY; // No draining
        }
        
        @Override
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            return FluidStack.EMPTY; // No draining
        }
        };
    }
    
    // Last chemical stack received
    private Object storedChemicalStack = null;
    
    // Expose Mekanism chemical capability for chemical pipes
    // Use reflection to avoid compile-time dependency on Mekanism API
    public Object getChemicalHandler(Direction side) {
        // Mekanism types are loaded by name. If they are absent or anything fails, the method
        // returns null instead of a handler.
        try {
            // Try to load Mekanism's IChemicalHandler interface
            Class<?> iChemicalHandlerClass = Class.forName("mekanism.api.chemical.IChemicalHandler");
            Class<?> actionClass = Class.forName("mekanism.api.Action");
            
            // Create a dynamic proxy that implements IChemicalHandler
            return Proxy.newProxyInstance(
                iChemicalHandlerClass.getClassLoader(),
                new Class<?>[] { iChemicalHandlerClass },
                (proxy, method, args) -> {
                    String methodName = method.getName();
                    // Proxy passes null args for methods without parameters.
                    int paramCount = (args == null) ? 0 : args.length;
                    
                    // Handle interface methods based on name and parameter count
                    switch (methodName) {
                            case "getChemicalTanks":
                                return 1; // We have 1 virtual "chemical tank"
                            
                            case "getChemicalInTank":
                                // Return empty chemical stack
                                return getEmptyChemicalStack();
                                
                            case "setChemicalInTank":
                                // Store the chemical stack
                                if (paramCount >= 2 && args[1] != null) {
                                    try {
                                        Object stack = args[1];
                                        Method isEmptyMethod = stack.getClass().getMethod("isEmpty");
                                        boolean isEmpty = (Boolean) isEmptyMethod.invoke(stack);
                                        if (!isEmpty) {
                                            Method getAmountMethod = stack.getClass().getMethod("getAmount");
                                            // Every call adds the full stack amount, so setting
                                            // the same stack twice counts it twice.
                                            totalProcessed += (Long) getAmountMethod.invoke(stack);
                                            storedChemicalStack = stack;
                                            Method getChemicalMethod = stack.getClass().getMethod("getChemical");
                                            Object chemical = getChemicalMethod.invoke(stack);
                                            Method getRegisteredNameMethod = chemical.getClass().getMethod("getRegisteredName");
                                            chemicalType = getRegisteredNameMethod.invoke(chemical).toString();
                                            isProcessing = true;
                                        } else {
                                            // An empty stack clears only the stored stack.
                                            // totalProcessed and chemicalType keep their values.
                                            storedChemicalStack = null;
                                        }
                                        setChanged();
                                    } catch (Exception ignored) {}
                                }
                                // Null is the return value for this void method.
                                return null;
                                
                            case "getChemicalTankCapacity":
                                return 0L; // No capacity limit
                                
                            case "isValid":
                                return true; // Accept any chemical
                                
                            case "insertChemical":
                                // insertChemical can have 2 or 3 parameters
                                if (paramCount == 3) {
                                    // (tank, ChemicalStack, Action)
                                    return insertChemicalInternal(args[1], isExecute(args[2], actionClass));
                                } else if (paramCount == 2) {
                                    // (ChemicalStack, Action)
                                    return insertChemicalInternal(args[0], isExecute(args[1], actionClass));
                                }
                                return getEmptyChemicalStack();
                                
                            case "extractChemical":
                                // We don't support extraction, so return empty
                                return getEmptyChemicalStack();
                                
                            default:
                                // For any other method, return appropriate default
                                if (method.getReturnType() == boolean.class) {
                                    return false;
                                } else if (method.getReturnType() == int.class) {
                                    return 0;
                                } else if (method.getReturnType() == long.class) {
                                    return 0L;
                                }
                                return null;
                        }
                });
        } catch (ClassNotFoundException e) {
            // Mekanism not installed or chemical API not available, return null
            return null;
        } catch (Exception e) {
            // Any other error, return null
            return null;
        }
    }
    
    
    private static boolean isExecute(Object action, Class<?> actionClass) {
        try {
            Field executeField = actionClass.getField("EXECUTE");
            // Action.EXECUTE is compared by identity. Any lookup failure counts as a simulation,
            // so nothing is recorded.
            return executeField.get(null) == action;
        } catch (Exception e) {
            return false;
        }
    }
    
    // Helper to get empty ChemicalStack
    private Object getEmptyChemicalStack() {
        try {
            Class<?> chemicalStackClass = Class.forName("mekanism.api.chemical.ChemicalStack");
            Field emptyField = chemicalStackClass.getField("EMPTY");
            return emptyField.get(null);
        } catch (Exception e) {
            // If we can't get EMPTY, return null (shouldn't happen if Mekanism is installed)
            return null;
        }
    }
    
    // Internal method to insert chemicals
    private Object insertChemicalInternal(Object chemicalStack, boolean execute) {
        try {
            // ChemicalStack has getAmount() returning long and isEmpty() returning boolean
            Method getAmountMethod = chemicalStack.getClass().getMethod("getAmount");
            long amount = (Long) getAmountMethod.invoke(chemicalStack);
            Method isEmptyMethod = chemicalStack.getClass().getMethod("isEmpty");
            // An empty stack is handed back unchanged, which tells the caller nothing was taken.
            if ((Boolean) isEmptyMethod.invoke(chemicalStack)) {
                return chemicalStack; // Return input if empty (nothing to insert)
            }
            // A simulation also ends in an empty remainder, reporting full acceptance without
            // touching state.
            if (execute) {
                totalProcessed += amount;
                // Store chemical type
                try {
                    Method getChemicalMethod = chemicalStack.getClass().getMethod("getChemical");
                    Object chemical = getChemicalMethod.invoke(chemicalStack);
                    Method getRegisteredNameMethod = chemical.getClass().getMethod("getRegisteredName");
                    // Unlike the fluid path, every insert overwrites the type with the latest
                    // chemical.
                    chemicalType = getRegisteredNameMethod.invoke(chemical).toString();
                } catch (Exception ignored) {}
                // Store a copy of the inserted chemical stack
                try {
                    Method copyWithAmountMethod = chemicalStack.getClass().getMethod("copyWithAmount", long.class);
                    // The copy keeps the full amount, so it records only the last insert, not the
                    // running total.
                    storedChemicalStack = copyWithAmountMethod.invoke(chemicalStack, amount);
                } catch (Exception e) {
                    storedChemicalStack = null;
                }
                isProcessing = true;
                setChanged();
            }
            // Return empty stack (not null) - Mekanism expects a ChemicalStack, not null
            // We accepted all amount, so return empty
            return getEmptyChemicalStack();
        } catch (Exception e) {
            // If we can't process it, return what we were given (reject it)
            return chemicalStack;
        }
    }
    
    /**
     * storedChemicalStack is not written, so it is null again after a reload.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("totalProcessed", totalProcessed);
        tag.putString("chemicalType", chemicalType);
        tag.putBoolean("isProcessing", isProcessing);
        tag.putBoolean("isDrilling", isDrilling);
    }
    
    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as 0, an empty string or false, so older saves load as an idle, empty
        // machine.
        totalProcessed = tag.getLong("totalProcessed");
        chemicalType = tag.getString("chemicalType");
        isProcessing = tag.getBoolean("isProcessing");
        isDrilling = tag.getBoolean("isDrilling");
    }
}
