// Stand-in for Minecraft's MultiPlayerGameMode: hands the player's block actions to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.ConsoleServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;

public final class MultiPlayerGameMode {
    private final ConsoleServer server;

    public MultiPlayerGameMode(ConsoleServer server) {
        this.server = server;
    }

    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        // The face is ignored and the call goes straight to the server, while Minecraft sends the
        // face to the server in a packet.
        return server.startDestroy(pos);
    }

    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        return server.continueDestroy(pos);
    }

    public void stopDestroyBlock() {
        server.stopDestroy();
    }

    public void useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        server.useItemOn(player, hand, hit);
    }
}
