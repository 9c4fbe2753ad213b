package com.galtaria.dhturbo.client;

import com.galtaria.dhturbo.Config;
import com.galtaria.dhturbo.DhTurbo;
import com.seibel.distanthorizons.core.wrapperInterfaces.block.IBlockStateWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class PlantTint
{
	private record Tint(float weight, float shade) {}

	/** Flowers. */
	private static final Tint FLOWER = new Tint(0.30f, 1.0f);
	/** Bushes and blocks replaceable by trees. */
	private static final Tint GRASS = new Tint(0.50f, 0.88f);
	/** Anything else that was skipped. */
	private static final Tint OTHER = new Tint(0.25f, 1.0f);
	/** Snow and powder snow: the held colour replaces the ground colour fully. */
	private static final Tint FULL = new Tint(1.0f, 1.0f);

	/** Per-thread state of the column being built. */
	private static final class State
	{
		int ignoredColor;
		IBlockStateWrapper ignored;
		boolean pending;
		int plantColor;
		Tint tint;
		/** Material of the ground under a held plant, or -1 if there is none. */
		int groundMaterial = -1;
	}

	private static final ThreadLocal<State> STATE = ThreadLocal.withInitial(State::new);
	/** Tint chosen for each block state, computed once. */
	private static final Map<IBlockStateWrapper, Tint> TINTS = new ConcurrentHashMap<IBlockStateWrapper, Tint>();

	private static volatile boolean broken;

	private PlantTint() {}

	/** Called at the top of every column build; forgets anything held from the previous column. */
	public static void startColumn()
	{
		State state = STATE.get();
		state.pending = false;
		state.ignored = null;
		state.groundMaterial = -1;
	}

	/** Remembers a skipped block and its colour for the current column. */
	public static void ignoredColor(IBlockStateWrapper block, int color)
	{
		State state = STATE.get();
		state.ignored = block;
		state.ignoredColor = color;
	}

	/**
	 * Holds the skipped block's colour to be blended into the ground below and
	 * returns -1, or returns {@code painted} unchanged when nothing is held or the
	 * feature is off.
	 */
	public static int tintBelow(int painted)
	{
		if (broken || !Config.SOFT_PLANT_COLORS.get())
			return painted;

		State state = STATE.get();
		if (state.ignored == null)
			return painted;

		state.pending = true;
		state.plantColor = state.ignoredColor;
		state.tint = tint(state.ignored);

		return -1;
	}

	/**
	 * Called for a block the builder is about to colour. Blends any held plant
	 * colour into it and records the block's material as the ground material.
	 */
	public static int groundColor(IBlockStateWrapper block, int color)
	{
		State state = STATE.get();
		state.groundMaterial = -1;

		if (!state.pending)
			return color;
		state.pending = false;
		state.groundMaterial = block.getMaterialId();

		return blend(color, state.plantColor, state.tint);
	}

	/** The recorded ground material, consumed once, or {@code original} where none was recorded. */
	public static byte material(byte original)
	{
		State state = STATE.get();
		if (state.groundMaterial < 0)
			return original;

		byte material = (byte) state.groundMaterial;
		state.groundMaterial = -1;

		return material;
	}

	public static void fail(Throwable e)
	{
		if (!broken)
		{
			broken = true;
			DhTurbo.LOGGER.error("DH Turbo's plant colours failed and are switched off", e);
		}
		startColumn();
	}

	public static boolean broken() { return broken; }

	private static Tint tint(IBlockStateWrapper block)
	{
		return TINTS.computeIfAbsent(block, key ->
		{
			if (!(key.getWrappedMcObject() instanceof BlockState state))
				return OTHER;

			if (state.is(Blocks.POWDER_SNOW) || state.is(Blocks.SNOW))
				return FULL;
			else if (state.is(BlockTags.FLOWERS))
				return FLOWER;
			else if (state.getBlock() instanceof BushBlock || state.is(BlockTags.REPLACEABLE_BY_TREES))
				return GRASS;
			else
				return OTHER;
		});
	}

	/** Mixes the plant colour into the ground colour by the tint's weight, then scales by its shade. */
	static int blend(int ground, int canopy, Tint tint)
	{
		int r = channel(ground >> 16, canopy >> 16, tint.weight, tint.shade);
		int g = channel(ground >> 8, canopy >> 8, tint.weight, tint.shade);
		int b = channel(ground, canopy, tint.weight, tint.shade);
		/* Keep the ground colour's alpha. */
		return (ground & 0xFF000000) | (r << 16) | (g << 8) | b;
	}

	private static int channel(int ground, int canopy, float weight, float shade)
	{
		float mixed = ((ground & 0xFF) * (1 - weight) + (canopy & 0xFF) * weight) * shade;
		return Math.min(255, Math.max(0, Math.round(mixed)));
	}
}
