// Stand-in for the game's biome (class_1959): here only its name, which the game stand-in prints.
package net.minecraft;

public record class_1959(String name) {
}
