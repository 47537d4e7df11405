// Stand-in for Mekanism's API: a chemical, known by its id.
package mekanism.api.chemical;

import net.minecraft.resources.ResourceLocation;

public final class Chemical {
    private final ResourceLocation id;

    public Chemical(ResourceLocation id) {
        this.id = id;
    }

    /** The chemical's id, such as mekanism:hydrogen. */
    public String getRegisteredName() {
        return id.toString();
    }
}
