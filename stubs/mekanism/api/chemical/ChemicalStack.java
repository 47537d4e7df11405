// Stand-in for Mekanism's API: an amount of one chemical, in millibuckets.
package mekanism.api.chemical;

import net.minecraft.resources.ResourceLocation;

public final class ChemicalStack {
    public static final ChemicalStack EMPTY = new ChemicalStack(new Chemical(new ResourceLocation("mekanism", "empty")), 0);

    private final Chemical chemical;
    private final long amount;

    public ChemicalStack(Chemical chemical, long amount) {
        this.chemical = chemical;
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }

    public boolean isEmpty() {
        // Checks amount alone; Mekanism's stack also treats the empty chemical as empty.
        return amount <= 0;
    }

    public Chemical getChemical() {
        return chemical;
    }

    public ChemicalStack copyWithAmount(long amount) {
        return new ChemicalStack(chemical, amount);
    }
}
