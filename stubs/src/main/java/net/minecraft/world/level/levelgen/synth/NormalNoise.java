// Stand-in for Minecraft 1.21.1: plain hashed gradient noise.
package net.minecraft.world.level.levelgen.synth;

import java.util.List;
import net.minecraft.util.RandomSource;

/**
 * Minecraft's NormalNoise adds two Perlin octave stacks sampled at slightly different scales, but
 * this stub sums one stack of hashed gradient octaves, each doubling the frequency from
 * 2^firstOctave.
 */
public final class NormalNoise {
    private final long[] seeds;
    private final double[] offsets;
    private final double[] weights;
    private final double firstFrequency;

    private NormalNoise(RandomSource random, NoiseParameters parameters) {
        int n = parameters.amplitudes().size();
        this.seeds = new long[n];
        this.offsets = new double[n * 3];
        this.weights = new double[n];
        double total = 0;
        for (int i = 0; i < n; i++) {
            this.seeds[i] = random.nextLong();
            // Shifted lattices, so the octaves don't all vanish at the origin.
            for (int a = 0; a < 3; a++) {
                this.offsets[i * 3 + a] = random.nextDouble() * 256.0;
            }
            // Amplitudes [1, 1] give weights 1 and 0.5, total 1.5, which the next loop rescales to
            // about 0.93 and 0.47.
            this.weights[i] = parameters.amplitudes().get(i) / (1 << i);
            total += Math.abs(this.weights[i]);
        }
        for (int i = 0; i < n; i++) {
            // One gradient octave rarely passes 0.7; 1.4 widens the sum back towards [-1, 1].
            this.weights[i] *= 1.4 / total;
        }
        this.firstFrequency = Math.pow(2, parameters.firstOctave());
    }

    public static NormalNoise create(RandomSource random, NoiseParameters parameters) {
        return new NormalNoise(random, parameters);
    }

    public double getValue(double x, double y, double z) {
        double sum = 0;
        double f = this.firstFrequency;
        for (int i = 0; i < this.seeds.length; i++, f *= 2) {
            if (this.weights[i] != 0) {
                sum += this.weights[i] * gradient(this.seeds[i], x * f + this.offsets[i * 3], y * f + this.offsets[i * 3 + 1],
                    z * f + this.offsets[i * 3 + 2]);
            }
        }
        return sum;
    }

    private static double gradient(long seed, double x, double y, double z) {
        int ix = (int) Math.floor(x);
        int iy = (int) Math.floor(y);
        int iz = (int) Math.floor(z);
        double[] corner = new double[8];
        for (int c = 0; c < 8; c++) {
            int dx = c & 1;
            int dy = c >> 1 & 1;
            int dz = c >> 2;
            corner[c] = dot(seed, ix + dx, iy + dy, iz + dz, x - ix - dx, y - iy - dy, z - iz - dz);
        }
        double u = fade(x - ix);
        double v = fade(y - iy);
        double w = fade(z - iz);
        return lerp(w, lerp(v, lerp(u, corner[0], corner[1]), lerp(u, corner[2], corner[3])),
            lerp(v, lerp(u, corner[4], corner[5]), lerp(u, corner[6], corner[7])));
    }

    private static double fade(double t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    private static double dot(long seed, int ix, int iy, int iz, double x, double y, double z) {
        long h = seed ^ ix * 0x9E3779B97F4A7C15L ^ iy * 0xC2B2AE3D27D4EB4FL ^ iz * 0x165667B19E3779F9L;
        h = (h ^ (h >>> 33)) * 0xFF51AFD7ED558CCDL;
        h = (h ^ (h >>> 33)) * 0xC4CEB9FE1A85EC53L;
        int g = (int) ((h ^ (h >>> 33)) & 0x7FFFFFFF) % 12;
        double a = (g & 1) == 0 ? 1 : -1;
        double b = (g & 2) == 0 ? 1 : -1;
        return g < 4 ? a * x + b * y : g < 8 ? a * x + b * z : a * y + b * z;
    }

    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
    }
}
