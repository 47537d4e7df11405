/*
 * Models one segment of a drill column as a sink built around a single counter, storedAmount,
 * capped at CAPACITY. Input arrives in three ways: pushed through the fill handler, pulled by
 * tickServer from one adjacent fluid handler per call, or inserted through a Mekanism chemical
 * handler built as a reflective proxy. Nothing can be drained out. While anything is stored, every
 * PROCESS_INTERVAL calls of tickServer remove ABSORB_RATE units. Fluid and chemical input share
 * the same counter, which is saved to NBT together with the tick count and the last chemical name.
 */
package com.soldavel.nuclear.block;

import com.soldavel.nuclear.ModBlockEntities;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class DrillPipeBlockEntity extends BlockEntity {

    /**
     * Amounts use FluidStack units, so every int cast of a value up to this cap fits in an int.
     */
    private static final long CAPACITY = 1024000L; // 1024B
    private static final long PULL_AMOUNT = 256000L; // 每次拉取 256B
    private static final long ABSORB_RATE = 1000L; // 每秒清除 1B (1000mb)
    private static final int PROCESS_INTERVAL = 20; // 每 20 tick 处理一次（约 1 秒）

    /**
     * Shared by fluid fill, neighbour pulls, chemical insert and setChemicalInTank.
     * setChemicalInTank assigns a stack's amount directly, while the other paths clamp to the free
     * space.
     */
    private long storedAmount = 0;
    /**
     * Counts only while storedAmount is above zero. It is saved so that a reload resumes a partly
     * elapsed cycle.
     */
    private int processTicks = 0;

    public DrillPipeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DRILL_PIPE.get(), pos, state);
    }

    /**
     * Pulling runs before absorption, so a call that fills an empty sink also starts the removal
     * countdown in the same call.
     */
    public void tickServer() {
        // 每 tick 从连接的管道拉取
        pullFromConnectedPipes();

        // 每秒清除囤积的流体/化学品
        absorbAndClearFluids();
    }

    /**
     * Visits neighbours in Direction.values() order (down, up, north, south, west, east) and
     * queries each from the face touching this block. The request is the smaller of PULL_AMOUNT
     * and the free space; for example, with 900000 stored it asks for 124000. A simulated drain
     * gates the real one.
     */
    private void pullFromConnectedPipes() {
        // Returns when the sink is full or before the block entity has a level.
        if (storedAmount >= CAPACITY || level == null) return;

        // 检查六个方向
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = worldPosition.relative(direction);
            IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, neighborPos, direction.getOpposite());

            if (handler != null) {
                // 尝试拉取
                FluidStack extracted = handler.drain((int) Math.min(PULL_AMOUNT, CAPACITY - storedAmount), IFluidHandler.FluidAction.SIMULATE);
                // A neighbour whose simulated drain returns more than the free space is passed
                // over, and the loop tries the next direction.
                if (!extracted.isEmpty() && storedAmount + extracted.getAmount() <= CAPACITY) {
                    // 实际执行拉取
                    FluidStack actualExtracted = handler.drain((int) Math.min(PULL_AMOUNT, CAPACITY - storedAmount), IFluidHandler.FluidAction.EXECUTE);
                    // Adds whatever the real drain returned, which can differ from the simulated
                    // amount.
                    storedAmount += actualExtracted.getAmount();
                    setChanged();
                    return; // 每 tick 只从一个管道拉取
                }
            }
        }
    }

    /**
     * Removes min(ABSORB_RATE, storedAmount) once processTicks reaches PROCESS_INTERVAL. For
     * example, 1500 stored drops to 500 after 20 counted calls and to 0 after 20 more. At zero the
     * method returns before counting, so processTicks keeps its value until something is stored
     * again.
     */
    private void absorbAndClearFluids() {
        if (storedAmount <= 0) return;

        // 每 tick 累计，每 20 tick（1秒）清除一次 1B
        processTicks++;
        if (processTicks < PROCESS_INTERVAL) return;

        processTicks = 0;

        // 清除 1B (1000mb)
        long toRemove = Math.min(ABSORB_RATE, storedAmount);
        storedAmount -= toRemove;

        setChanged();
    }

    /**
     * Fill fraction, 0.0 to 1.0 while storedAmount is within CAPACITY; for example, 256000 gives
     * 0.25.
     */
    public double getFluidScale() {
        return (double) storedAmount / CAPACITY;
    }

    public long getStoredAmount() {
        return storedAmount;
    }

    public long getCapacity() {
        return CAPACITY;
    }

    /**
     * Builds a new handler on every call, whatever the side, and each one writes through to this
     * entity's storedAmount. It reports one tank that always looks empty, accepts any fluid and
     * never drains. Neighbours can therefore push in but never pull out.
     */
    public IFluidHandler getFluidHandler(Direction side) {
        return new IFluidHandler() {
            @Override
            public int getTanks() {
                return 1;
            }

            @Override
            public FluidStack getFluidInTank(int tank) {
                return FluidStack.EMPTY;
            }

            @Override
            public int getTankCapacity(int tank) {
                return (int) CAPACITY;
            }

            @Override
            public boolean isFluidValid(int tank, FluidStack stack) {
                return true;
            }

            @Override
            public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
                if (resource.isEmpty()) return 0;

                // Accepts up to the free space for any fluid. For example, a 300000 offer with
                // 900000 stored fills 124000. Only the amount is kept, not which fluid it was.
                long canFill = Math.min(resource.getAmount(), CAPACITY - storedAmount);

                // A simulate call reports the same amount without changing state.
                if (action.execute()) {
                    storedAmount += canFill;
                    setChanged();
                }
                return (int) canFill;
            }

            @Override
            public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
                return FluidStack.EMPTY;
            }

            @Override
            public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
                return FluidStack.EMPTY;
            }
        };
    }

    // ==================== Mekanism chemical support ====================
    private Object storedChemicalStack = null;
    /**
     * Holds the registry name of the last chemical inserted or set. It is saved only when
     * non-empty. storedChemicalStack is never saved, so after a reload getChemicalInTank returns
     * the empty stack even when storedAmount is above zero.
     */
    private String chemicalType = "";

    /**
     * Returns a dynamic proxy implementing Mekanism's IChemicalHandler, or null when those classes
     * cannot be loaded. The invocation handler dispatches on method name alone, so overloads that
     * share a name share a branch. Argument count separates them only for insertChemical.
     */
    public Object getChemicalHandler(Direction side) {
        try {
            Class<?> iChemicalHandlerClass = Class.forName("mekanism.api.chemical.IChemicalHandler");
            Class<?> actionClass = Class.forName("mekanism.api.Action");
            return Proxy.newProxyInstance(
                iChemicalHandlerClass.getClassLoader(),
                new Class[]{iChemicalHandlerClass},
                (proxy, method, args) -> {
                    String methodName = method.getName();
                    // Reflective calls to methods without parameters pass null for args.
                    int paramCount = args == null ? 0 : args.length;

                    switch (methodName) {
                        case "getChemicalTanks":
                            return 1;

                        case "getChemicalInTank":
                            // The kept stack is the copy made at the last insert, so its amount
                            // lags behind storedAmount after absorption or fluid pulls change the
                            // counter.
                            if (storedChemicalStack != null && storedAmount > 0) {
                                return storedChemicalStack;
                            }
                            return getEmptyChemicalStack();

                        case "setChemicalInTank":
                            // Replaces the contents outright: an empty stack clears the amount,
                            // the stack and the name, and any other stack sets the amount as-is.
                            // Reflection failures are swallowed, leaving any fields assigned
                            // before the failure.
                            if (paramCount >= 2 && args[1] != null) {
                                try {
                                    Object stack = args[1];
                                    Method isEmptyMethod = stack.getClass().getMethod("isEmpty");
                                    boolean isEmpty = (Boolean) isEmptyMethod.invoke(stack);
                                    if (isEmpty) {
                                        storedAmount = 0;
                                        storedChemicalStack = null;
                                        chemicalType = "";
                                    } else {
                                        Method getAmountMethod = stack.getClass().getMethod("getAmount");
                                        storedAmount = (Long) getAmountMethod.invoke(stack);
                                        storedChemicalStack = stack;
                                        Method getChemicalMethod = stack.getClass().getMethod("getChemical");
                                        Object chemical = getChemicalMethod.invoke(stack);
                                        Method getRegisteredNameMethod = chemical.getClass().getMethod("getRegisteredName");
                                        chemicalType = getRegisteredNameMethod.invoke(chemical).toString();
                                    }
                                    setChanged();
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                            // Stands in for a void method's return.
                            return null;

                        case "getChemicalTankCapacity":
                            return CAPACITY;

                        case "isValid":
                            return true;

                        case "insertChemical":
                            // The two overloads in the comments below put the stack and the Action
                            // at different positions, and the argument count chooses between them.
                            if (paramCount == 3) {
                                // insertChemical(int tank, ChemicalStack, Action)
                                return insertChemicalInternal(args[1], isExecute(args[2], actionClass));
                            } else if (paramCount == 2) {
                                // insertChemical(ChemicalStack, Action)
                                return insertChemicalInternal(args[0], isExecute(args[1], actionClass));
                            }
                            return getEmptyChemicalStack();

                        case "extractChemical":
                            // We are sink-only, no extraction
                            return getEmptyChemicalStack();

                        // Unhandled methods get a zero-like value for boolean, int and long
                        // returns, because returning null from a proxy for a primitive return type
                        // throws when it is unboxed.
                        default:
                            if (method.getReturnType() == boolean.class) {
                                return false;
                            }
                            if (method.getReturnType() == int.class) {
                                return 0;
                            }
                            if (method.getReturnType() == long.class) {
                                return 0L;
                            }
                            return null;
                    }
                }
            );
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares by identity against Action.EXECUTE, so SIMULATE, or any failure to read the field,
     * counts as a simulation.
     */
    private static boolean isExecute(Object action, Class<?> actionClass) {
        try {
            Field executeField = actionClass.getField("EXECUTE");
            return executeField.get(null) == action;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads ChemicalStack.EMPTY reflectively on every call, giving null if the class or field is
     * missing.
     */
    private Object getEmptyChemicalStack() {
        try {
            Class<?> chemicalStackClass = Class.forName("mekanism.api.chemical.ChemicalStack");
            Field emptyField = chemicalStackClass.getField("EMPTY");
            return emptyField.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the part that did not fit. That is the same stack when the input is empty or no
     * space is left, the empty stack when everything fits, and otherwise a copy holding the
     * excess. For example, 300000 offered with 900000 stored inserts 124000 and returns a copy of
     * 176000. Any reflective exception returns the input stack.
     */
    private Object insertChemicalInternal(Object chemicalStack, boolean execute) {
        try {
            Method getAmountMethod = chemicalStack.getClass().getMethod("getAmount");
            long amount = (Long) getAmountMethod.invoke(chemicalStack);

            // Check if empty stack
            Method isEmptyMethod = chemicalStack.getClass().getMethod("isEmpty");
            if ((Boolean) isEmptyMethod.invoke(chemicalStack)) {
                return chemicalStack;
            }

            long canInsert = Math.min(amount, CAPACITY - storedAmount);
            if (canInsert <= 0) {
                return chemicalStack;
            }

            if (execute) {
                // The amount is counted before the name and stack are refreshed, so a failure
                // while reading the name keeps the previous chemicalType.
                storedAmount += canInsert;

                // Store the actual chemical type if we can get its registry name
                try {
                    Method getChemicalMethod = chemicalStack.getClass().getMethod("getChemical");
                    Object chemical = getChemicalMethod.invoke(chemicalStack);
                    Method getRegisteredNameMethod = chemical.getClass().getMethod("getRegisteredName");
                    chemicalType = getRegisteredNameMethod.invoke(chemical).toString();
                } catch (Exception e) {
                    // Ignore - the chemical type stays unchanged
                }

                // Store the actual chemical stack with the new amount
                try {
                    Method copyWithAmountMethod = chemicalStack.getClass().getMethod("copyWithAmount", long.class);
                    // The kept copy carries the new total, not the inserted amount; for example,
                    // 900000 plus 124000 keeps a copy of 1024000.
                    storedChemicalStack = copyWithAmountMethod.invoke(chemicalStack, storedAmount);
                } catch (Exception e) {
                    storedChemicalStack = null;
                }

                setChanged();
            }

            // Return remainder
            if (canInsert >= amount) {
                return getEmptyChemicalStack();
            } else {
                Method copyWithAmountMethod = chemicalStack.getClass().getMethod("copyWithAmount", long.class);
                return copyWithAmountMethod.invoke(chemicalStack, amount - canInsert);
            }
        } catch (Exception e) {
            return chemicalStack;
        }
    }
    // ==================== End Mekanism chemical support ====================

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("isDrillHole", true);
        tag.putLong("storedAmount", storedAmount);
        tag.putInt("processTicks", processTicks);
        // An empty name is left out of the tag, and loadAdditional keeps the field's current value
        // when the key is absent.
        if (!chemicalType.isEmpty()) {
            tag.putString("chemicalType", chemicalType);
        }
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as 0, so a tag without them loads an empty sink with a fresh cycle.
        storedAmount = tag.getLong("storedAmount");
        processTicks = tag.getInt("processTicks");
        if (tag.contains("chemicalType")) {
            chemicalType = tag.getString("chemicalType");
        }
    }
}
