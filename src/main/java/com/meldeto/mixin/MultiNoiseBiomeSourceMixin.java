/*
 * Hooks the start of getBiome on class_4766 so MeldeToCore picks the biome. The pick uses only the
 * horizontal coordinates, so every height in a chunk column gets the same biome.
 */
package com.meldeto.mixin;

import com.meldeto.MeldeToCore;

import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_4766;
import net.minecraft.class_6544;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_4766.class, priority = 1999)
public abstract class MultiNoiseBiomeSourceMixin {

    @Inject(
        method = "getBiome",
        at = @At("HEAD"),
        cancellable = true
    )
    private void meldeto$onGetBiome(
            int biomeX, int biomeY, int biomeZ,
            class_6544.class_6552 sampler,
            CallbackInfoReturnable<class_6880<class_1959>> cir) {

        // biomeY and the sampler are not passed on.
        class_6880<class_1959> result = MeldeToCore.getBiomeForChunk(biomeX, biomeZ, (class_1966)(Object) this);
        // Setting a return value cancels the original method. A null result, which comes from an
        // empty biome list, lets vanilla sampling run instead.
        if (result != null) {
            cir.setReturnValue(result);
        }
    }
}
