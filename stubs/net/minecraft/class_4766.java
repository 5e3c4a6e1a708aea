// Stand-in for the game's multi-noise biome source (class_4766): it keeps its climate entries in a
// field, as the game does, and getBiome is the game's own pick, here plainly the first entry.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

public class class_4766 extends class_1966 {
    private final class_6544.class_6547<class_6880<class_1959>> entries;

    public class_4766(class_6544.class_6547<class_6880<class_1959>> entries) {
        this.entries = entries;
    }

    @Override
    public Set<class_6880<class_1959>> method_28443() {
        Set<class_6880<class_1959>> biomes = new LinkedHashSet<>();
        entries.method_38128().forEach(pair -> biomes.add(pair.getSecond()));
        return biomes;
    }

    public class_6880<class_1959> getBiome(int x, int y, int z, class_6544.class_6552 sampler) {
        return entries.method_38128().isEmpty() ? null : entries.method_38128().get(0).getSecond();
    }
}
