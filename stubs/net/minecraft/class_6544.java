// Stand-in for the game's climate classes (class_6544): the parameter list class_6547 of
// (parameters, value) pairs, and the sampler class_6552. It keeps no climate: both carry nothing.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import java.util.List;

public final class class_6544 {
    public static class class_6552 {
    }

    public record class_6547<T>(List<Pair<Object, T>> method_38128) {
    }
}
