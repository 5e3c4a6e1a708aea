// Stand-in for the game's holder (class_6880): wraps one registered value.
package net.minecraft;

public record class_6880<T>(T value) {
}
