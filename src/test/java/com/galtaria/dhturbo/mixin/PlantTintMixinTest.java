/*
 * Drives PlantTint's static per-column state the way the mixin's hooks drive it while DH colours a
 * column. A column starts, a skipped plant's colour is held, and the next coloured block below
 * receives a blend, with that block's material replaced by the plant's once. That state and the
 * config switch are shared statics, so the tests run in a fixed order, with the test that marks
 * the feature broken running last. The reflection test checks that the members the mixin names
 * exist, and that the mixin is listed in both configuration files.
 */
package com.galtaria.dhturbo.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.dhturbo.Config;
import com.galtaria.dhturbo.client.PlantTint;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.core.dataObjects.transformers.FullDataToRenderDataTransformer;
import com.seibel.distanthorizons.core.wrapperInterfaces.block.IBlockStateWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;

/** PlantTint driven as {@link PlantTintMixin} drives it from DH's column colour step. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlantTintMixinTest {
    /**
     * Opaque mid grey, 128 in each colour channel.
     */
    private static final int GROUND = 0xFF808080;
    /**
     * Opaque pure red: 255 red, 0 green and 0 blue.
     */
    private static final int PLANT = 0xFFFF0000;

    private static IBlockStateWrapper block(BlockState state) {
        // Wraps a vanilla state in DH's block wrapper, the form PlantTint receives.
        return (IBlockStateWrapper) DhApi.Delayed.wrapperFactory.getBlockStateWrapper(new Object[]{state}, null);
    }

    /** A column of one skipped plant over the ground; returns the colour DH draws for the ground. */
    private static int plantOverGround(BlockState plant, IBlockStateWrapper ground) {
        // The calls come in the order the mixin makes them for one column: start, the skipped
        // plant, the tint check, then the ground.
        PlantTint.startColumn();
        PlantTint.ignoredColor(block(plant), PLANT);
        int held = PlantTint.tintBelow(PLANT);
        int color = PlantTint.groundColor(ground, GROUND);
        // When tintBelow returns -1, the result is the colour groundColor gives the ground.
        return held == -1 ? color : held;
    }

    @Test
    @Order(1)
    void plantsBlendIntoTheGroundByTheirWeightAndShade() {
        IBlockStateWrapper ground = block(Blocks.GRASS_BLOCK.defaultBlockState());
        // Flower: 30% of the plant, full shade: 128 * 0.7 + 255 * 0.3 = 166.1.
        assertEquals(0xFFA65A5A, plantOverGround(Blocks.POPPY.defaultBlockState(), ground));
        // Grass: half and half, then 0.88: (64 + 127.5) * 0.88 = 168.5 and 64 * 0.88 = 56.3.
        assertEquals(0xFFA93838, plantOverGround(Blocks.SHORT_GRASS.defaultBlockState(), ground));
        // Snow covers the ground fully.
        assertEquals(PLANT, plantOverGround(Blocks.SNOW.defaultBlockState(), ground));
    }

    @Test
    @Order(2)
    void theHeldColourReachesOnlyTheNextColouredBlockAndItsMaterialIsConsumedOnce() {
        IBlockStateWrapper ground = block(Blocks.GRASS_BLOCK.defaultBlockState());
        plantOverGround(Blocks.SHORT_GRASS.defaultBlockState(), ground);
        // The grass's material replaces only the next material query; the second query passes 99
        // through unchanged.
        assertEquals(ground.getMaterialId(), PlantTint.material((byte) 99));
        assertEquals(99, PlantTint.material((byte) 99));
        IBlockStateWrapper stone = block(Blocks.STONE.defaultBlockState());
        // With nothing held, the ground colour passes through and the material is left untouched.
        assertEquals(GROUND, PlantTint.groundColor(stone, GROUND));
        assertEquals(99, PlantTint.material((byte) 99));
        // A new column forgets a plant seen last in the previous one.
        PlantTint.startColumn();
        PlantTint.ignoredColor(block(Blocks.POPPY.defaultBlockState()), PLANT);
        PlantTint.startColumn();
        // With nothing held, tintBelow returns the colour it was given.
        assertEquals(PLANT, PlantTint.tintBelow(PLANT));
    }

    @Test
    @Order(3)
    void switchedOffDhKeepsItsOwnColours() {
        Config.SOFT_PLANT_COLORS.set(false);
        try {
            // With the feature off, the plant's own colour is drawn and the material passes
            // through.
            assertEquals(PLANT, plantOverGround(Blocks.POPPY.defaultBlockState(), block(Blocks.GRASS_BLOCK.defaultBlockState())));
            assertEquals(7, PlantTint.material((byte) 7));
        } finally {
            // Restored in finally so the ordered tests after this one see the feature switched on.
            Config.SOFT_PLANT_COLORS.set(true);
        }
    }

    @Test
    @Order(4)
    void theMixinNamesMembersOfTheColourStepAndIsListed() throws IOException {
        // Only methods annotated Inject or Redirect are checked, and for each one only the first
        // method name it gives is looked up on DH's transformer class.
        for (Method handler : PlantTintMixin.class.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            Redirect redirect = handler.getAnnotation(Redirect.class);
            if (inject == null && redirect == null) continue;
            String[] method = inject != null ? inject.method() : redirect.method();
            assertTrue(hasMethod(FullDataToRenderDataTransformer.class, method[0]), method[0]);
            if (redirect != null) {
                At at = redirect.at();
                // "Lowner;name(args)ret": the owner must hold the named member.
                String owner = at.target().substring(1, at.target().indexOf(';')).replace('/', '.');
                String name = at.target().substring(at.target().indexOf(';') + 1, at.target().indexOf('('));
                // Loading the owner fails the test if the class is absent; the name check ignores
                // parameters.
                assertTrue(hasMethod(loadClass(owner), name), at.target());
            }
        }
        // The mixin must be listed in the mixin config, and the mods file must point at that
        // config.
        assertTrue(resource("/dhturbo.mixins.json").contains("\"PlantTintMixin\""));
        assertTrue(resource("/META-INF/neoforge.mods.toml").contains("config = \"dhturbo.mixins.json\""));
    }

    @Test
    @Order(5)
    void aFailureSwitchesTheFeatureOff() {
        // Nothing here resets the broken flag, which is why this test is ordered after all the
        // others.
        PlantTint.fail(new IllegalStateException("test"));
        assertTrue(PlantTint.broken());
        PlantTint.ignoredColor(block(Blocks.POPPY.defaultBlockState()), PLANT);
        // Once broken, PlantTint holds nothing and hands the colour back as given.
        assertEquals(PLANT, PlantTint.tintBelow(PLANT));
    }

    private static boolean hasMethod(Class<?> type, String name) {
        // Declared methods only, matched by name alone, so any overload satisfies the check.
        return Arrays.stream(type.getDeclaredMethods()).anyMatch(m -> m.getName().equals(name));
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String resource(String path) throws IOException {
        try (InputStream in = PlantTintMixinTest.class.getResourceAsStream(path)) {
            // Reads the whole classpath resource as UTF-8 text.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
