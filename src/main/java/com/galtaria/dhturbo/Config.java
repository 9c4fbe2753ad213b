package com.galtaria.dhturbo;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's options ({@code config/dhturbo-common.toml}). COMMON, because generation also runs on dedicated servers.
 * Generation options are read when a level's generator is made; SOFT_PLANT_COLORS is read live.
 */
public final class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue SOFT_PLANT_COLORS = BUILDER
        .comment("Blend the colour of plants and snow DH leaves out into the ground below them")
        .define("softPlantColors", true);
    public static final ModConfigSpec.BooleanValue FAKE_TREES = BUILDER
        .comment("Grow trees on distant terrain")
        .define("fakeTrees", true);
    public static final ModConfigSpec.BooleanValue REAL_TREES = BUILDER
        .comment("At full detail, grow the biome's own trees instead of the fake ones (needs fakeTrees)")
        .define("realTrees", true);
    public static final ModConfigSpec.BooleanValue GROUND_COVER = BUILDER
        .comment("Cover distant ground with grass and flowers")
        .define("groundCover", true);
    public static final ModConfigSpec.BooleanValue STRUCTURES = BUILDER
        .comment("Build the world's structures on distant terrain")
        .define("structures", true);
    public static final ModConfigSpec.BooleanValue VANILLA_SURFACE = BUILDER
        .comment("Take ground blocks from the world's own surface rules")
        .define("vanillaSurface", true);
    public static final ModConfigSpec.BooleanValue FULL_RESOLUTION = BUILDER
        .comment("Sample terrain height at every column instead of every other one (slower)")
        .define("fullResolution", false);
    private static final ModConfigSpec.IntValue THREADS = BUILDER
        .comment("Generation worker threads; 0 uses half the processors")
        .defineInRange("threads", 0, 0, 256);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private Config() {}

    /** Workers of {@code WorkerPool}; half the processors by default, leaving the rest to the game and DH. */
    public static int threadCount() {
        int threads = THREADS.get();
        return threads > 0 ? threads : Math.max(1, Runtime.getRuntime().availableProcessors() / 2);
    }
}
