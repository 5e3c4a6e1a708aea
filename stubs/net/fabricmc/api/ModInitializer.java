// Stand-in for the mod loader's API: what a `main` entrypoint implements.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
