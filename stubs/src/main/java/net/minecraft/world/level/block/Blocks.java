// Stand-in for Minecraft's Blocks: the blocks of the stand-in world.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;

public final class Blocks {
    public static final Block AIR = new Block(Identifier.fromNamespaceAndPath("minecraft", "air"), null);
    public static final Block STONE = new Block(Identifier.fromNamespaceAndPath("minecraft", "stone"), new AABB(0, 0, 0, 1, 1, 1));
    /**
     * One box, unlike the game's several-part lectern that varies with facing.
     */
    public static final Block LECTERN = new Block(Identifier.fromNamespaceAndPath("minecraft", "lectern"), new AABB(0, 0, 0, 1, 0.9375D, 1));
    public static final List<Block> ALL = List.of(AIR, STONE, LECTERN);

    private Blocks() {
    }
}
