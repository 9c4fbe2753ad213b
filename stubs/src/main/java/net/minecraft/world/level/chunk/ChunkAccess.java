// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.jetbrains.annotations.Nullable;

/** Heights are scanned on demand, so they always match the blocks. Not thread-safe. */
public abstract class ChunkAccess implements LevelHeightAccessor {
    protected final ChunkPos chunkPos;
    private final int minY;
    private final int height;
    private final BlockState[][] sections;
    private final Holder<Biome>[] biomes;
    private final Map<Structure, StructureStart> starts;

    @SuppressWarnings("unchecked")
    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        this.chunkPos = pos;
        this.minY = heightAccessor.getMinBuildHeight();
        this.height = heightAccessor.getHeight();
        this.sections = new BlockState[(this.height + 15) >> 4][];
        this.biomes = new Holder[16 * ((this.height + 3) >> 2)];
        this.starts = new HashMap<>();
    }

    protected ChunkAccess(ChunkAccess other) {
        this.chunkPos = other.chunkPos;
        this.minY = other.minY;
        this.height = other.height;
        this.sections = other.sections;
        this.biomes = other.biomes;
        this.starts = other.starts;
    }

    public ChunkPos getPos() {
        return this.chunkPos;
    }

    @Override
    public int getMinBuildHeight() {
        return this.minY;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY() - this.minY;
        // Outside the build height this gives plain air; Minecraft's proto chunk gives void air
        // there.
        BlockState[] section = y < 0 || y >= this.height ? null : this.sections[y >> 4];
        return section == null ? Blocks.AIR.defaultBlockState() : section[index(pos.getX(), y, pos.getZ())];
    }

    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        int y = pos.getY() - this.minY;
        if (y < 0 || y >= this.height) {
            // Out of range gives null here, where Minecraft's proto chunk returns void air.
            return null;
        }
        BlockState[] section = this.sections[y >> 4];
        if (section == null) {
            if (state.isAir()) {
                return state;
            }
            section = this.sections[y >> 4] = new BlockState[4096];
            Arrays.fill(section, Blocks.AIR.defaultBlockState());
        }
        int i = index(pos.getX(), y, pos.getZ());
        BlockState old = section[i];
        section[i] = state;
        return old;
    }

    /** minY - 1 when there is none. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int y = this.height - 1;
        while (y >= 0 && (this.sections[y >> 4] == null || !type.isOpaque().test(this.sections[y >> 4][index(x, y, z)]))) {
            y--;
        }
        return this.minY + y;
    }

    public Map<Structure, StructureStart> getAllStarts() {
        return this.starts;
    }

    @Nullable
    public StructureStart getStartForStructure(Structure structure) {
        return this.starts.get(structure);
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        this.starts.put(structure, start);
    }

    /** x and z wrap into this chunk, y is clamped to it. */
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        int qy = Math.clamp(quartY - (this.minY >> 2), 0, this.biomes.length / 16 - 1);
        return this.biomes[(qy << 4) | ((quartZ & 3) << 2) | (quartX & 3)];
    }

    /** Stand-in shape. */
    public void fillBiomesFromNoise(BiomeSource source, Climate.Sampler sampler) {
        int qx = this.chunkPos.x << 2;
        int qz = this.chunkPos.z << 2;
        for (int i = 0; i < this.biomes.length; i++) {
            this.biomes[i] = source.getNoiseBiome(qx + (i & 3), (this.minY >> 2) + (i >> 4), qz + ((i >> 2) & 3), sampler);
        }
    }

    private static int index(int x, int sectionY, int z) {
        return ((sectionY & 15) << 8) | ((z & 15) << 4) | (x & 15);
    }
}
