// Stand-in for Mekanism's API: what a chemical pipe sees of a block's chemical tanks.
package mekanism.api.chemical;

import mekanism.api.Action;

public interface IChemicalHandler {
    int getChemicalTanks();

    ChemicalStack getChemicalInTank(int tank);

    void setChemicalInTank(int tank, ChemicalStack stack);

    long getChemicalTankCapacity(int tank);

    boolean isValid(int tank, ChemicalStack stack);

    /** What did not fit, or with SIMULATE would not. */
    ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action);

    ChemicalStack insertChemical(ChemicalStack stack, Action action);

    ChemicalStack extractChemical(long amount, Action action);
}
