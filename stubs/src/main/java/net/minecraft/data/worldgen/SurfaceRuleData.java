// Stand-in for Minecraft 1.21.1 (net.minecraft): plain bootstrap content for the built-in worlds.
package net.minecraft.data.worldgen;

import static net.minecraft.world.level.levelgen.SurfaceRules.ifTrue;
import static net.minecraft.world.level.levelgen.SurfaceRules.isBiome;
import static net.minecraft.world.level.levelgen.SurfaceRules.sequence;
import static net.minecraft.world.level.levelgen.SurfaceRules.state;

import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.SurfaceRules;

public final class SurfaceRuleData {
    private SurfaceRuleData() {
    }

    /**
     * Top and under blocks by biome: sand over sandstone on deserts and beaches, red sand over terracotta bands in
     * badlands, grass over dirt on dry ground elsewhere (only near the surface, not on cave floors); under water gravel in deep, frozen and cold biomes, else
     * sand. Stone stays below.
     */
    public static SurfaceRules.RuleSource overworld() {
        SurfaceRules.ConditionSource badlands = isBiome(Biomes.BADLANDS, Biomes.ERODED_BADLANDS, Biomes.WOODED_BADLANDS);
        SurfaceRules.ConditionSource sandy = isBiome(Biomes.DESERT, Biomes.BEACH);
        SurfaceRules.ConditionSource gravelly = isBiome(Biomes.DEEP_OCEAN, Biomes.FROZEN_OCEAN, Biomes.TAIGA,
            Biomes.SNOWY_PLAINS);
        SurfaceRules.ConditionSource dry = SurfaceRules.waterBlockCheck(-1, 0);
        return ifTrue(SurfaceRules.abovePreliminarySurface(), sequence(
            ifTrue(SurfaceRules.ON_FLOOR, sequence(
                ifTrue(badlands, block(Blocks.RED_SAND)),
                ifTrue(sandy, block(Blocks.SAND)),
                ifTrue(dry, block(Blocks.GRASS_BLOCK)),
                ifTrue(gravelly, block(Blocks.GRAVEL)),
                block(Blocks.SAND))),
            ifTrue(SurfaceRules.UNDER_FLOOR, sequence(
                ifTrue(badlands, SurfaceRules.bandlands()),
                ifTrue(sandy, block(Blocks.SANDSTONE)),
                ifTrue(dry, block(Blocks.DIRT)),
                ifTrue(gravelly, block(Blocks.GRAVEL)),
                block(Blocks.SAND)))));
    }

    public static SurfaceRules.RuleSource nether() {
        return block(Blocks.NETHERRACK);
    }

    public static SurfaceRules.RuleSource end() {
        return block(Blocks.END_STONE);
    }

    private static SurfaceRules.RuleSource block(Block block) {
        return state(block.defaultBlockState());
    }
}
