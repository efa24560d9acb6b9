/*
 * Highlights the configured lectern and the selected librarian with outline gizmos. `updateTarget`
 * keeps a cached villager that matches the saved UUID. `render` draws from the saved lectern
 * position and that cached villager. `clear` drops the cache, so the villager outline disappears
 * until the next `updateTarget` finds it again.
 */
package Dalbetro.ezztrade.client.render;

import Dalbetro.ezztrade.client.config.ConfigManager;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public final class TargetHighlighter {
    /**
     * Cached lookup result shared by `updateTarget` and `render`; null when nothing is configured,
     * no level is loaded, or no matching villager is near the lectern.
     */
    private static Villager selectedVillager;

    public static void updateTarget() {
        Minecraft client = Minecraft.getInstance();
        BlockPos savedTarget = ConfigManager.getLecternPos();
        UUID savedVillager = ConfigManager.getVillagerUUID();

        if (client.level == null || savedTarget == null || savedVillager == null) {
            selectedVillager = null;
            return;
        }

        // Reuses the cached villager only while it is alive, in the current level and still the
        // saved UUID; otherwise it searches again.
        if (selectedVillager != null
                && selectedVillager.isAlive()
                && selectedVillager.level() == client.level
                && selectedVillager.getUUID().equals(savedVillager)) {
            return;
        }

        // Searches a box reaching 20 blocks in every direction from the lectern block and takes
        // the first villager whose UUID matches.
        AABB area = new AABB(savedTarget).inflate(20.0D);
        selectedVillager = client.level.getEntitiesOfClass(
                Villager.class,
                area,
                entity -> entity.getUUID().equals(savedVillager)
        ).stream().findFirst().orElse(null);
    }

    public static void render() {
        BlockPos savedTarget = ConfigManager.getLecternPos();
        if (savedTarget == null) return;

        Minecraft client = Minecraft.getInstance();
        if (client.level == null) return;

        if (client.level.getBlockState(savedTarget).getBlock() == Blocks.LECTERN) {
            // Uses the lectern's real collision shape, moved to world coordinates and enlarged
            // very slightly so the stroke lies just outside the block faces.
            AABB shape = client.level.getBlockState(savedTarget).getShape(client.level, savedTarget).bounds().move(savedTarget).inflate(0.003D);
            Gizmos.cuboid(shape, GizmoStyle.stroke(0xF200D9FF));
        }
        // The villager outline needs a prior `updateTarget` call; `render` never looks the
        // villager up itself.
        if (selectedVillager != null && selectedVillager.isAlive()) {
            Gizmos.cuboid(selectedVillager.getBoundingBox().inflate(0.03D), GizmoStyle.stroke(0xF2FFA60D));
        }
    }

    public static void clear() {
        selectedVillager = null;
    }

    private TargetHighlighter() {}
}
