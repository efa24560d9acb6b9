// Stand-in for Minecraft's Level: a dimension's block grid and entities, with ray casts.
package net.minecraft.world.level;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", "overworld"));
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks;
    private final List<Entity> entities;
    private final RegistryAccess registryAccess;

    protected Level(ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks, List<Entity> entities, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.blocks = blocks;
        this.entities = entities;
        this.registryAccess = registryAccess;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.getBoundingBox().intersects(area) && filter.test(entity)).toList();
    }

    /** Walks the grid cells along the segment in order and stops at the first block shape hit. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from;
        Vec3 to = context.to;
        int[] cell = {(int) Math.floor(from.x), (int) Math.floor(from.y), (int) Math.floor(from.z)};
        int[] step = new int[3];
        double[] next = new double[3];
        double[] delta = new double[3];
        int steps = 1;
        for (int axis = 0; axis < 3; axis++) {
            double d = to.get(axis) - from.get(axis);
            step[axis] = d > 0 ? 1 : d < 0 ? -1 : 0;
            delta[axis] = d == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0D / d);
            next[axis] = d == 0 ? Double.POSITIVE_INFINITY : ((d > 0 ? cell[axis] + 1 : cell[axis]) - from.get(axis)) / d;
            steps += Math.abs((int) Math.floor(to.get(axis)) - cell[axis]);
        }
        for (int i = 0; i < steps; i++) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockState state = getBlockState(pos);
            if (!state.isAir()) {
                BlockHitResult hit = state.getShape(this, pos).bounds().move(pos).clip(from, to, pos);
                if (hit != null) return hit;
            }
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            cell[axis] += step[axis];
            next[axis] += delta[axis];
        }
        // A miss always faces up here; the game picks the miss direction from the ray.
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
    }

    public abstract void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
}
