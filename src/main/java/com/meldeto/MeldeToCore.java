package com.meldeto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_6544;
import net.minecraft.class_6880;

/**
 * Core logic for MeldeTo.
 *
 * Every chunk gets one biome, picked at random from the biomes of the
 * BiomeSource. That biome list is found via getBiomes() or, failing that,
 * by scanning the source's fields with reflection, and then cached.
 */
public class MeldeToCore {

    /**
     * Keyed by the source's identity hash, then by chunk coordinates, so each source keeps its own
     * picks until clearCache().
     */
    private static final ConcurrentHashMap<Integer, ConcurrentHashMap<Long, class_6880<class_1959>>> CHUNK_BIOME_CACHE = new ConcurrentHashMap<>();
    /**
     * Keyed by identity hash, so this map holds no reference to the source object itself.
     */
    private static final ConcurrentHashMap<Integer, List<class_6880<class_1959>>> SOURCE_BIOME_LISTS = new ConcurrentHashMap<>();

    private static long packKey(int chunkX, int chunkZ) {
        // Masking stops a negative chunkX from sign-extending into the high half: (-1, 0) packs to
        // 0x00000000FFFFFFFF, and (0, 1) packs to 0x0000000100000000.
        return (chunkX & 0xFFFFFFFFL) | ((chunkZ & 0xFFFFFFFFL) << 32);
    }

    /**
     * Called from the mixin injection into MultiNoiseBiomeSource.getBiome().
     * biomeX/biomeZ are in quart-block space (4-block units).
     */
    public static class_6880<class_1959> getBiomeForChunk(int biomeX, int biomeZ, class_1966 source) {
        // A chunk is 4 quart units wide. The arithmetic shift floors negatives, so biomeX 5 gives
        // chunk 1 and biomeX -1 gives chunk -1.
        int chunkX = biomeX >> 2;
        int chunkZ = biomeZ >> 2;
        long key = packKey(chunkX, chunkZ);

        int sourceId = System.identityHashCode(source);
        ConcurrentHashMap<Long, class_6880<class_1959>> chunkBiomes = CHUNK_BIOME_CACHE.computeIfAbsent(sourceId, id -> new ConcurrentHashMap<>());

        // Fast path: already computed
        class_6880<class_1959> cached = chunkBiomes.get(key);
        if (cached != null) return cached;

        // Build the biome list for this source if we haven't done it yet
        // An empty list is cached as well, so a failed search is never retried until clearCache().
        List<class_6880<class_1959>> biomes = SOURCE_BIOME_LISTS.computeIfAbsent(sourceId,
                id -> buildBiomeList(source));

        // The empty list stays cached, so this warning repeats on every call.
        if (biomes.isEmpty()) {
            // Still couldn't find any biomes — fall back to vanilla
            MeldeToMod.LOGGER.warn("[MeldeTo] Biome list empty for source: " + source.getClass().getName() + " \u2014 falling back to vanilla");
            return null;
        }

        // Deterministic random selection based on chunk coords
        long seed = (chunkX * 341873128712L) ^ (chunkZ * 132897987541L);
        // The seed depends only on chunk coordinates, not the world seed. The same chunk and list
        // always give the same index.
        int index = new Random(seed).nextInt(biomes.size());
        class_6880<class_1959> chosen = biomes.get(index);

        // A racing thread computes the same index from the same list, so a second put stores the
        // same holder.
        chunkBiomes.put(key, chosen);
        return chosen;
    }

    /**
     * Aggressively searches for the biome list inside any BiomeSource implementation.
     */
    @SuppressWarnings("unchecked")
    private static List<class_6880<class_1959>> buildBiomeList(class_1966 source) {
        List<class_6880<class_1959>> result = new ArrayList<>();

        // 1. Ask the source for its biomes directly
        try {
            source.method_28443().forEach(result::add);
            if (!result.isEmpty()) {
                MeldeToMod.LOGGER.info("[MeldeTo] Got " + result.size() + " biomes via getBiomes() from " + source.getClass().getSimpleName());
                return result;
            }
        } catch (Exception e) {
            MeldeToMod.LOGGER.warn("[MeldeTo] getBiomes() failed: " + e.getMessage());
        }

        // 2. Reflection: scan fields across the class hierarchy for a climate parameter list
        try {
            Class<?> cls = source.getClass();
            while (cls != null && cls != Object.class) {
                // Fields holding a climate parameter list
                for (Field f : cls.getDeclaredFields()) {
                    // Matches fields whose declared type is class_6547 or a subtype.
                    if (class_6544.class_6547.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object raw = f.get(source);
                        if (raw instanceof class_6544.class_6547<?> entries) {
                            // Only pair values that are holders are kept.
                            for (var pair : entries.method_38128()) {
                                Object val = pair.getSecond();
                                if (val instanceof class_6880<?>) {
                                    result.add((class_6880<class_1959>) val);
                                }
                            }
                        }
                        // The first parameter-list field that yields any holder wins. Fields with
                        // none let the scan continue.
                        if (!result.isEmpty()) {
                            MeldeToMod.LOGGER.info("[MeldeTo] Got " + result.size() + " biomes via reflection field '" + f.getName() + "' in " + cls.getSimpleName());
                            return result;
                        }
                    }
                }
                // Also scan for a list of biome holders directly
                for (Field f : cls.getDeclaredFields()) {
                    if (List.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object raw = f.get(source);
                        // Only the first element decides whether the list counts as a biome list.
                        if (raw instanceof List<?> list && !list.isEmpty()) {
                            if (list.get(0) instanceof class_6880<?>) {
                                for (Object o : list) {
                                    if (o instanceof class_6880<?>) {
                                        result.add((class_6880<class_1959>) o);
                                    }
                                }
                                MeldeToMod.LOGGER.info("[MeldeTo] Got " + result.size() + " biomes via List field '" + f.getName() + "' in " + cls.getSimpleName());
                                return result;
                            }
                        }
                    }
                }
                // Subclass fields are checked before superclass fields.
                cls = cls.getSuperclass();
            }
        } catch (Exception e) {
            // Any exception ends the whole scan, skipping any remaining superclasses.
            MeldeToMod.LOGGER.error("[MeldeTo] Reflection scan failed: ", e);
        }

        // 3. Last resort: dump all fields so we can see what's actually in here
        MeldeToMod.LOGGER.error("[MeldeTo] Could not find any biomes in " + source.getClass().getName() + "! All fields: ");
        // Lists only the concrete class's own fields, not inherited ones.
        for (Field f : source.getClass().getDeclaredFields()) {
            MeldeToMod.LOGGER.error("  field: " + f.getName() + " : " + f.getType().getSimpleName());
        }

        return result;
    }

    public static void clearCache() {
        CHUNK_BIOME_CACHE.clear();
        SOURCE_BIOME_LISTS.clear();
        MeldeToMod.LOGGER.info("[MeldeTo] Cache cleared.");
    }
}
