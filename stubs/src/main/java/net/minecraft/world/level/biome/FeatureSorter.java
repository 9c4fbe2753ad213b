// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.biome;

import java.util.*;
import java.util.function.Function;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** Each step's features in first-seen order over the sources; the index seeds decoration. */
public class FeatureSorter {
    public static <T> List<StepFeatureData> buildFeaturesPerStep(List<T> featureSetSources,
            Function<T, List<HolderSet<PlacedFeature>>> toFeatureSetFunction, boolean withBiomeDebugInfo) {
        List<StepFeatureData> steps = new ArrayList<>();
        for (int step = 0; ; step++) {
            List<PlacedFeature> features = new ArrayList<>();
            boolean any = false;
            for (T source : featureSetSources) {
                List<HolderSet<PlacedFeature>> sets = toFeatureSetFunction.apply(source);
                any |= step < sets.size();
                if (step < sets.size()) {
                    // Vanilla sorts topologically and throws on a feature order cycle; this stub
                    // never does.
                    sets.get(step).stream().map(holder -> holder.value()).filter(f -> !features.contains(f)).forEach(features::add);
                }
            }
            if (!any) {
                return steps;
            }
            steps.add(new StepFeatureData(List.copyOf(features)));
        }
    }

    public record StepFeatureData(List<PlacedFeature> features) {}
}
