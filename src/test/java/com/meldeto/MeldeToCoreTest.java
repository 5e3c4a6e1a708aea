/*
 * Checks MeldeToCore.getBiomeForChunk, which takes quart coordinates and a biome source and
 * returns one of that source's biomes for the chunk that holds the cell. The nested sources offer
 * their biomes in different ways: Listed through method_28443(), the others through fields when
 * that call gives nothing or throws. A static cache keeps results between calls, so each test
 * begins from clearCache().
 */
package com.meldeto;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_6544;
import net.minecraft.class_6880;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MeldeToCoreTest {
    static final class_6880<class_1959> A = new class_6880<>(new class_1959("a"));
    static final class_6880<class_1959> B = new class_6880<>(new class_1959("b"));
    static final class_6880<class_1959> C = new class_6880<>(new class_1959("c"));

    static class Listed extends class_1966 {
        final Set<class_6880<class_1959>> biomes;
        /**
         * Counts calls to method_28443(), so a test can tell whether a lookup asked the source
         * again.
         */
        int asked;
        Listed(Set<class_6880<class_1959>> biomes) { this.biomes = biomes; }
        @Override public Set<class_6880<class_1959>> method_28443() { asked++; return biomes; }
    }

    static class Params extends Listed {
        final class_6544.class_6547<class_6880<class_1959>> params = new class_6544.class_6547<>(List.of(new Pair<>(null, A)));
        Params() { super(Set.of()); }
    }

    /**
     * Here method_28443() throws, so only the inherited parameter list, holding A, can supply a
     * biome.
     */
    static class Throwing extends Params {
        @Override public Set<class_6880<class_1959>> method_28443() { throw new IllegalStateException(); }
    }

    /**
     * Carries B in its own list field as well as the inherited parameter list holding A, and the
     * test expects B.
     */
    static class Holders extends Throwing {
        final List<class_6880<class_1959>> holders = List.of(B);
    }

    @BeforeEach
    void clear() {
        MeldeToCore.clearCache();
    }

    @Test
    void quartCellsFloorToTheirChunkOnBothAxes() {
        // Over [A, B, C], chunk (0,0) picks A, chunks (-1,0) and (0,-1) pick C, chunk (-1,1) picks A.
        Listed s = new Listed(new LinkedHashSet<>(List.of(A, B, C)));
        // Quart (3,3) floors by four to chunk (0,0).
        assertSame(A, MeldeToCore.getBiomeForChunk(3, 3, s));
        // Quart x -1 floors to chunk -1, not to 0 as truncation would give, which is why the pick
        // differs from chunk (0,0).
        assertSame(C, MeldeToCore.getBiomeForChunk(-1, 0, s));
        // Quart -4 lands in chunk -1 and quart 4 in chunk 1.
        assertSame(A, MeldeToCore.getBiomeForChunk(-4, 4, s));
        assertSame(C, MeldeToCore.getBiomeForChunk(0, -1, s));
    }

    @Test
    void eachSourcePicksFromItsOwnBiomes() {
        assertSame(A, MeldeToCore.getBiomeForChunk(0, 0, new Listed(Set.of(A))));
        assertSame(B, MeldeToCore.getBiomeForChunk(0, 0, new Listed(Set.of(B))));
    }

    @Test
    void fieldsGiveTheBiomesWhenGetBiomesGivesNone() {
        assertSame(A, MeldeToCore.getBiomeForChunk(0, 0, new Params()));
        assertSame(A, MeldeToCore.getBiomeForChunk(4, 0, new Throwing()));
        assertSame(B, MeldeToCore.getBiomeForChunk(8, 0, new Holders()));
    }

    @Test
    void nothingFoundGivesNullAndIsNotSearchedAgainUntilClearCache() {
        Listed none = new Listed(Set.of());
        assertNull(MeldeToCore.getBiomeForChunk(0, 0, none));
        // This is a different chunk of the same source, yet the empty result kept from the first
        // lookup answers it, so asked stays 1.
        assertNull(MeldeToCore.getBiomeForChunk(4, 0, none));
        assertEquals(1, none.asked);
        MeldeToCore.clearCache();
        // Once the cache is cleared, the search runs again and asked becomes 2.
        assertNull(MeldeToCore.getBiomeForChunk(0, 0, none));
        assertEquals(2, none.asked);
    }
}
