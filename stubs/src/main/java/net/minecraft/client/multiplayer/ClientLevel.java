// Stand-in for Minecraft's ClientLevel: the level the client sees; sounds go to the console.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ClientLevel extends Level {
    /** A new client level over a dimension's grid and entities, which now belong to it. */
    public ClientLevel(ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks, List<Entity> entities, RegistryAccess registryAccess) {
        super(dimension, blocks, entities, registryAccess);
        entities.forEach(entity -> entity.setLevel(this));
    }

    @Override
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Prints the sound's path and ignores the other arguments, unlike Minecraft's ClientLevel,
        // which plays the sound.
        Minecraft.getInstance().print("[sound] " + sound.location().getPath());
    }
}
