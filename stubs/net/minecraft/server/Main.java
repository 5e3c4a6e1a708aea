// Stand-in for the game's server run. Each argument is one server, a comma-separated list of biome
// names: it prints the biome of each quart cell of 8 x 8 chunks of a class_4766 over those biomes,
// a row per line and "-" for none, then fires SERVER_STOPPING.
package net.minecraft.server;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1959;
import net.minecraft.class_4766;
import net.minecraft.class_6544;
import net.minecraft.class_6880;

public class Main {
    public static void main(String[] args) {
        for (String server : args) {
            List<Pair<Object, class_6880<class_1959>>> entries = new ArrayList<>();
            for (String name : server.split(",")) {
                if (!name.isEmpty()) {
                    entries.add(new Pair<>(null, new class_6880<>(new class_1959(name))));
                }
            }
            class_4766 source = new class_4766(new class_6544.class_6547<>(entries));
            class_6544.class_6552 sampler = new class_6544.class_6552();
            System.out.println("Server [" + server + "]:");
            for (int z = -16; z < 16; z++) {
                List<String> row = new ArrayList<>();
                for (int x = -16; x < 16; x++) {
                    class_6880<class_1959> biome = source.getBiome(x, 64, z, sampler);
                    row.add(biome == null ? "-" : biome.value().name());
                }
                System.out.println(String.join(" ", row));
            }
            ServerLifecycleEvents.SERVER_STOPPING.invoke(source);
        }
    }
}
