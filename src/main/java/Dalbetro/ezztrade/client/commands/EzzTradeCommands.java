/*
 * Registers the /ezztrade client command tree and implements its actions: opening the settings
 * screen, clearing the history overlay, picking a lectern and villager, and starting or stopping
 * rerolls through the reroll manager passed in at startup. Selection casts a 20-block ray from the
 * player's view and requires a lectern. It then chooses a villager within 20 blocks of it and
 * stores both through ConfigManager, which saves them to disk. Each action returns 1 when it acts
 * and 0 when it does nothing.
 */
package Dalbetro.ezztrade.client.commands;

import Dalbetro.ezztrade.client.config.ConfigManager;
import Dalbetro.ezztrade.client.gui.SettingsScreen;
import Dalbetro.ezztrade.client.gui.TradeHistoryOverlay;
import Dalbetro.ezztrade.client.reroll.RerollManager;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class EzzTradeCommands {
    /**
     * Must be set through initialize before the start subcommand runs, because start calls it
     * directly.
     */
    private static RerollManager rerollManager;

    public static void initialize(RerollManager manager) {
        rerollManager = manager;
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommands.literal("ezztrade")
                        .then(ClientCommands.literal("menu")
                                .executes(context -> openMenu()))
                        .then(ClientCommands.literal("clearhistory")
                                .executes(context -> clearHistory()))
                        .then(ClientCommands.literal("select")
                                .executes(context -> selectLecternAndVillager()))
                        .then(ClientCommands.literal("start")
                                .executes(context -> rerollManager.start() ? 1 : 0))
                        .then(ClientCommands.literal("stop")
                                .executes(context -> stopReroll())))
        );
    }
    
    public static int selectLecternAndVillager() {
        Minecraft client = Minecraft.getInstance();
        Player player = client.player;
        if (player == null || client.level == null) return 0;

        // Ray of 20 blocks with zero partial tick that ignores fluids; a miss or any block other
        // than a lectern aborts with a chat hint.
        HitResult hit = player.pick(20.0D, 0.0F, false);
        if (!(hit instanceof BlockHitResult blockHit) || client.level.getBlockState(blockHit.getBlockPos()).getBlock() != Blocks.LECTERN) {
            player.sendSystemMessage(Component.translatable("message.ezztrade.look_at_lectern"));
            return 0;
        }

        // The ranking below uses squared distance to this block's centre; a lectern at (10, 64,
        // -5) is measured from (10.5, 64.5, -4.5).
        BlockPos lecternPos = blockHit.getBlockPos();
        // Candidates are living adult villagers inside the lectern's one-block box grown by 20 in
        // every direction, a 41-block cube.
        List<Villager> villagers = client.level.getEntitiesOfClass(
                Villager.class,
                new AABB(lecternPos).inflate(20.0D),
                villager -> villager.isAlive() && !villager.isBaby()
        );

        // Сначала житель, привязанный к этой кафедре, затем ближайший библиотекарь, затем любой ближайший житель
        Villager selected = villagers.stream()
                .filter(villager -> hasJobSite(villager, lecternPos))
                .min(Comparator.comparingDouble(villager -> villager.distanceToSqr(
                        lecternPos.getX() + 0.5D,
                        lecternPos.getY() + 0.5D,
                        lecternPos.getZ() + 0.5D)))
                .orElseGet(() -> villagers.stream()
                        .filter(villager -> villager.getVillagerData().profession().is(VillagerProfession.LIBRARIAN))
                        .min(Comparator.comparingDouble(villager -> villager.distanceToSqr(
                                lecternPos.getX() + 0.5D,
                                lecternPos.getY() + 0.5D,
                                lecternPos.getZ() + 0.5D)))
                        .orElseGet(() -> villagers.stream()
                                .min(Comparator.comparingDouble(villager -> villager.distanceToSqr(
                                        lecternPos.getX() + 0.5D,
                                        lecternPos.getY() + 0.5D,
                                        lecternPos.getZ() + 0.5D)))
                                .orElse(null)));

        // Reached only when no adult villager at all is inside that cube.
        if (selected == null) {
            player.sendSystemMessage(Component.translatable("message.ezztrade.librarian_not_found_near_lectern"));
            return 0;
        }

        // Saved immediately; the lectern position is passed as the argument of the confirmation
        // text.
        ConfigManager.setSelection(lecternPos, selected.getUUID());
        player.sendSystemMessage(Component.translatable("message.ezztrade.lectern_selected", lecternPos));
        player.sendSystemMessage(Component.translatable("message.ezztrade.librarian_found"));
        return 1;
    }

    /**
     * True only when the villager's remembered job site is in its own current dimension and at
     * exactly this position; an absent memory gives false.
     */
    private static boolean hasJobSite(Villager villager, BlockPos lecternPos) {
        Optional<GlobalPos> jobSite = villager.getBrain().getMemory(MemoryModuleType.JOB_SITE);
        return jobSite.filter(globalPos -> globalPos.dimension().equals(villager.level().dimension()))
                .filter(globalPos -> globalPos.pos().equals(lecternPos))
                .isPresent();
    }

    private static int openMenu() {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            return 0;
        }
        // Queued through the client's schedule rather than opened directly inside the command
        // callback.
        client.schedule(() -> client.setScreenAndShow(new SettingsScreen()));
        return 1;
    }

    private static int clearHistory() {
        TradeHistoryOverlay.getInstance().clearOnce();
        // The overlay is cleared even without a player; only the confirmation message needs one.
        if (Minecraft.getInstance().player != null) {
            Minecraft.getInstance().player.sendSystemMessage(Component.translatable("message.ezztrade.history_cleared"));
        }
        return 1;
    }

    private static int stopReroll() {
        // Reports failure when no manager was set or nothing is running, instead of calling stop
        // again.
        if (rerollManager == null || !rerollManager.isRunning()) {
            return 0;
        }
        rerollManager.stop();
        return 1;
    }

    private EzzTradeCommands() {
    }
}
