// Stand-in for NeoForge 21.1.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class Tags {
    private Tags() {}

    public static final class Biomes {
        /**
         * Only these two of NeoForge's many common biome tags exist here.
         */
        public static final TagKey<Biome>
                IS_CONIFEROUS_TREE = create("is_tree/coniferous"),
                IS_DESERT = create("is_desert");
        private Biomes() {}

        private static TagKey<Biome> create(String name) {
            return TagKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("c", name));
        }
    }
}
