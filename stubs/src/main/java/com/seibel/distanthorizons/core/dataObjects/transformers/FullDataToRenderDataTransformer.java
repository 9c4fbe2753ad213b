// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.core.dataObjects.transformers;

import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;
import com.seibel.distanthorizons.core.wrapperInterfaces.block.IBlockStateWrapper;

import java.util.List;

import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;

/** The column colour step: a column's full data to the colours and materials the renderer draws. */
public final class FullDataToRenderDataTransformer {
    private static final int NO_COLOR = -1;
    /** Colours by material id. */
    private static final int[] COLORS = {0, 0xFF3F76E4, 0xFF48B518, 0xFF79C05A, 0xFFF0FBFB, 0xFF7CBD6B, 0xFF7F7F7F};

    /**
     * From the top, one colour and material per drawn run; returns how many. Plants and snow layers are not drawn:
     * their colour is painted onto the next drawn block instead of its own.
     */
    public static int convertColumnData(List<DhApiTerrainDataPoint> column, int[] colors, byte[] materials) {
        int count = 0;
        int heldColor = NO_COLOR;
        for (int i = column.size() - 1; i >= 0; i--) {
            IBlockStateWrapper block = (IBlockStateWrapper) column.get(i).blockStateWrapper;
            BlockState state = (BlockState) block.getWrappedMcObject();
            if (state.isAir()) continue;
            if (state.getBlock() instanceof BushBlock || state.is(Blocks.SNOW)) {
                heldColor = getColor(block);
                continue;
            }
            int color = getColor(block);
            if (heldColor != NO_COLOR) {
                color = heldColor;
                heldColor = NO_COLOR;
            }
            colors[count] = color;
            materials[count] = block.getMaterialId();
            count++;
        }
        return count;
    }

    public static int getColor(IBlockStateWrapper block) {
        return COLORS[block.getMaterialId()];
    }
}
