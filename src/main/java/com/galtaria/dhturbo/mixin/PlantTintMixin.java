/*
 * Hooks DH's per-column conversion of full data to render data at four points so that PlantTint
 * can adjust colours and materials. startColumn runs at the head of each column. The first
 * getColor result passes through ignoredColor and then tintBelow, the second passes through
 * groundColor, and every getMaterialId result passes through material. Each redirect still makes
 * DH's own call first, so the plain value is ready to return whenever PlantTint is broken or
 * throws.
 */
package com.galtaria.dhturbo.mixin;

import com.galtaria.dhturbo.client.PlantTint;
import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;
import com.seibel.distanthorizons.core.dataObjects.transformers.FullDataToRenderDataTransformer;
import com.seibel.distanthorizons.core.wrapperInterfaces.block.IBlockStateWrapper;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Joins {@link PlantTint} to DH's column colour step in the order PlantTint asks for. Every handler keeps DH's own
 * value once PlantTint has failed, and reports a throw to {@link PlantTint#fail}.
 */
@Mixin(value = FullDataToRenderDataTransformer.class, remap = false)
public abstract class PlantTintMixin {
    /**
     * Descriptor of the static getColor(IBlockStateWrapper) that returns an int colour; the two
     * colour redirects tell its calls apart only by ordinal.
     */
    private static final String GET_COLOR = "Lcom/seibel/distanthorizons/core/dataObjects/transformers/"
        + "FullDataToRenderDataTransformer;getColor(Lcom/seibel/distanthorizons/core/wrapperInterfaces/block/IBlockStateWrapper;)I";

    /**
     * HEAD runs before either colour lookup, so PlantTint starts each column fresh.
     */
    @Inject(method = "convertColumnData", at = @At("HEAD"))
    private static void dhturbo$startColumn(List<DhApiTerrainDataPoint> column, int[] colors, byte[] materials,
            CallbackInfoReturnable<Integer> info) {
        if (PlantTint.broken()) return;
        try {
            PlantTint.startColumn();
        } catch (Throwable e) {
            PlantTint.fail(e);
        }
    }

    /** The first colour lookup is a skipped block's, whose result DH holds for the block below. */
    @Redirect(method = "convertColumnData", at = @At(value = "INVOKE", target = GET_COLOR, ordinal = 0))
    private static int dhturbo$heldColor(IBlockStateWrapper block) {
        // DH's colour is computed first, so it is both the input to PlantTint and the fallback.
        int color = FullDataToRenderDataTransformer.getColor(block);
        if (PlantTint.broken()) return color;
        try {
            // Records the skipped block and its colour before the held colour is tinted.
            PlantTint.ignoredColor(block, color);
            return PlantTint.tintBelow(color);
        } catch (Throwable e) {
            PlantTint.fail(e);
            return color;
        }
    }

    /** The second is the colour of a block DH draws. */
    @Redirect(method = "convertColumnData", at = @At(value = "INVOKE", target = GET_COLOR, ordinal = 1))
    private static int dhturbo$groundColor(IBlockStateWrapper block) {
        int color = FullDataToRenderDataTransformer.getColor(block);
        if (PlantTint.broken()) return color;
        try {
            return PlantTint.groundColor(block, color);
        } catch (Throwable e) {
            PlantTint.fail(e);
            return color;
        }
    }

    /**
     * With no ordinal, every getMaterialId call in convertColumnData goes through this handler.
     */
    @Redirect(method = "convertColumnData", at = @At(value = "INVOKE",
        target = "Lcom/seibel/distanthorizons/core/wrapperInterfaces/block/IBlockStateWrapper;getMaterialId()B"))
    private static byte dhturbo$material(IBlockStateWrapper block) {
        // The real material id is read first so it can be returned unchanged on failure.
        byte material = block.getMaterialId();
        if (PlantTint.broken()) return material;
        try {
            return PlantTint.material(material);
        } catch (Throwable e) {
            PlantTint.fail(e);
            return material;
        }
    }
}
