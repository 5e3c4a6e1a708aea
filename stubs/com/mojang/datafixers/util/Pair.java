// Stand-in for DataFixerUpper's Pair, which no registry here serves: two values.
package com.mojang.datafixers.util;

public record Pair<F, S>(F getFirst, S getSecond) {
}
