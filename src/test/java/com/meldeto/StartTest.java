package com.meldeto;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.fabricmc.loader.Loader;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void eachServerMapsOneOfItsOwnBiomesPerChunk() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes sure each println reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            Loader.main(new String[] {"plains,desert,forest", "ocean,river"});
        } finally {
            System.setOut(out);
        }
        // Splitting on the header lines leaves any text before the first header at index 0, so the
        // two maps are at 1 and 2.
        String[] servers = printed.toString().split("Server \\[.*]:\n");
        assertMap(servers[1], Set.of("plains", "desert", "forest"));
        assertMap(servers[2], Set.of("ocean", "river"));
    }

    private static void assertMap(String map, Set<String> biomes) {
        List<String[]> rows = map.lines().map(row -> row.split(" ")).toList();
        Set<String> seen = new HashSet<>();
        for (int z = 0; z < 32; z++) {
            for (int x = 0; x < 32; x++) {
                String biome = rows.get(z)[x];
                // The map starts at quart -16, a chunk's first cell: & ~3 gives the first cell of the chunk.
                assertEquals(rows.get(z & ~3)[x & ~3], biome);
                seen.add(biome);
            }
        }
        assertTrue(biomes.containsAll(seen) && seen.size() > 1, seen::toString);
    }
}
