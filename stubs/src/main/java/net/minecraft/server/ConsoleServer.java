// Stand-in for Minecraft's server, run in the console client's process: the block grid of each
// dimension, villagers and their jobs and trades, breaking and placing, and merchant containers.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class ConsoleServer {
    private static final double REACH = 5.5D;
    private static final int JOB_SEARCH_TICKS = 40;
    private final Random random;
    private final RegistryAccess registryAccess = RegistryAccess.fromServer();
    private final Map<ResourceKey<Level>, Map<BlockPos, BlockState>> grids = new HashMap<>();
    private final Map<ResourceKey<Level>, List<Entity>> entities = new HashMap<>();
    private final Minecraft client;
    private BlockPos destroying;
    private float destroyProgress;
    private int lastContainerId;
    private int openContainerId = -1;

    /** Builds the default world: a stone floor, a lectern and the librarian working at it. */
    public ConsoleServer(long seed, Minecraft client) {
        this.random = new Random(seed);
        this.client = client;
        Map<BlockPos, BlockState> grid = grid(Level.OVERWORLD);
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) {
                grid.put(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
            }
        }
        BlockPos lectern = new BlockPos(0, 64, 1);
        grid.put(lectern, Blocks.LECTERN.defaultBlockState());
        Villager librarian = summon(Level.OVERWORLD, new Vec3(0.5D, 64, 3.5D), VillagerProfession.LIBRARIAN, false);
        librarian.getBrain().setMemory(MemoryModuleType.JOB_SITE, GlobalPos.of(Level.OVERWORLD, lectern));
    }

    private Map<BlockPos, BlockState> grid(ResourceKey<Level> dimension) {
        return grids.computeIfAbsent(dimension, key -> new HashMap<>());
    }

    private List<Entity> entities(ResourceKey<Level> dimension) {
        return entities.computeIfAbsent(dimension, key -> new ArrayList<>());
    }

    /** A fresh client view of a dimension, as sent on joining or on changing dimension. */
    public ClientLevel createLevel(ResourceKey<Level> dimension) {
        return new ClientLevel(dimension, grid(dimension), entities(dimension), registryAccess);
    }

    public int nextEntityId() {
        int id;
        do {
            // Draws a random id from 100 to 999 and retries while a stored entity holds it;
            // Minecraft hands out ids from a rising counter instead.
            id = 100 + random.nextInt(900);
        } while (findEntity(id) != null);
        return id;
    }

    public UUID nextUuid() {
        return new UUID(random.nextLong() & ~0xF000L | 0x4000L, random.nextLong() & 0x3FFFFFFFFFFFFFFFL | 0x8000000000000000L);
    }

    private Entity findEntity(int id) {
        return entities.values().stream().flatMap(List::stream).filter(entity -> entity.getId() == id).findFirst().orElse(null);
    }

    public Villager summon(ResourceKey<Level> dimension, Vec3 pos, ResourceKey<VillagerProfession> profession, boolean baby) {
        Villager villager = new Villager(client.level, nextEntityId(), nextUuid(), baby, new VillagerData(VillagerProfession.holder(profession)));
        villager.setPos(pos.x, pos.y, pos.z);
        if (!profession.equals(VillagerProfession.NONE)) villager.setOffers(newOffers());
        entities(dimension).add(villager);
        log("summoned villager " + villager.getId() + " " + villager.getUUID() + " at " + pos.x + " " + pos.y + " " + pos.z
                + " (" + profession.identifier().getPath() + (baby ? ", baby" : "") + ")");
        return villager;
    }

    public void kill(int id) {
        Entity entity = findEntity(id);
        if (entity == null || entity instanceof Player) {
            log("no entity " + id);
            return;
        }
        entity.discard();
        entities.values().forEach(list -> list.remove(entity));
        log("killed entity " + id);
    }

    public void setBlock(BlockPos pos, Block block) {
        client.level.setBlock(pos, block.defaultBlockState());
        log("set " + pos + " to " + block);
    }

    private void log(String line) {
        client.print("[server] " + line);
    }

    private boolean inReach(BlockPos pos) {
        return client.player.getEyePosition().subtract(Vec3.atCenterOf(pos)).length() <= REACH;
    }

    public boolean startDestroy(BlockPos pos) {
        if (!inReach(pos) || client.level.getBlockState(pos).isAir()) return false;
        destroying = pos;
        destroyProgress = 0.0F;
        return true;
    }

    /** An axe breaks a lectern in four ticks; anything else takes fifty. */
    public boolean continueDestroy(BlockPos pos) {
        if (!pos.equals(destroying) && !startDestroy(pos)) return false;
        BlockState state = client.level.getBlockState(pos);
        boolean axe = state.getBlock() == Blocks.LECTERN && client.player.getMainHandItem().is(ItemTags.AXES);
        // Progress per tick is fixed here; Minecraft derives it from the block's hardness and the
        // tool's speed.
        destroyProgress += axe ? 0.25F : 0.02F;
        if (destroyProgress >= 1.0F) {
            destroying = null;
            client.level.setBlock(pos, Blocks.AIR.defaultBlockState());
            log("broke " + state.getBlock() + " at " + pos);
            // The broken block goes to the offhand, stacking onto the same item or filling an
            // empty hand, and otherwise nothing is given; Minecraft drops it as an item entity.
            ItemStack offhand = client.player.getOffhandItem();
            if (offhand.is(state.getBlock().asItem())) {
                offhand.grow(1);
            } else if (offhand.isEmpty()) {
                client.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(state.getBlock().asItem()));
            }
        }
        return true;
    }

    public void stopDestroy() {
        destroying = null;
        destroyProgress = 0.0F;
    }

    /** A block item is placed against the clicked face when that cell is free, using one item. */
    public void useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        Block block = stack.getItem().getBlock();
        BlockPos target = hit.getBlockPos().relative(hit.getDirection());
        if (block == null || block == Blocks.AIR || !inReach(target) || !client.level.getBlockState(target).isAir()) return;
        // Places the block's default state, ignoring facing and the clicked point, unlike
        // Minecraft's placement context.
        client.level.setBlock(target, block.defaultBlockState());
        stack.shrink(1);
        log("placed " + block + " at " + target);
    }

    public void handle(Packet packet) {
        if (packet instanceof ServerboundInteractPacket interact) {
            Entity entity = findEntity(interact.entityId());
            if (entity instanceof Villager villager && villager.level() == client.level && !villager.isBaby()
                    && !villager.getVillagerData().profession().is(VillagerProfession.NONE)
                    && client.player.getEyePosition().subtract(villager.getBoundingBox().getCenter()).length() <= REACH) {
                // Container ids here rise without bound; Minecraft's server cycles them from 1 to
                // 100.
                openContainerId = ++lastContainerId;
                log("opened container " + openContainerId + " with villager " + villager.getId() + ", offers: " + villager.getOffers());
                String profession = villager.getVillagerData().profession().unwrapKey().orElseThrow().identifier().getPath();
                client.player.connection.handleOpenScreen(new ClientboundOpenScreenPacket(openContainerId, MenuType.MERCHANT,
                        Component.translatable("entity.minecraft.villager." + profession)));
                client.player.connection.handleMerchantOffers(new ClientboundMerchantOffersPacket(openContainerId, villager.getOffers().copy()));
            }
        } else if (packet instanceof ServerboundContainerClosePacket close && close.getContainerId() == openContainerId) {
            log("closed container " + openContainerId);
            openContainerId = -1;
        }
    }

    /**
     * A villager that never traded loses its job when its lectern is gone. An unemployed adult
     * takes the nearest free lectern within 16 blocks after two seconds and gets fresh offers.
     */
    public void tick() {
        Map<BlockPos, BlockState> grid = grid(client.level.dimension());
        for (Entity entity : List.copyOf(entities(client.level.dimension()))) {
            if (!(entity instanceof Villager villager)) continue;
            var jobSite = villager.getBrain().getMemory(MemoryModuleType.JOB_SITE);
            if (jobSite.isPresent() && !villager.hasTraded && client.level.getBlockState(jobSite.get().pos()).getBlock() != Blocks.LECTERN) {
                villager.getBrain().eraseMemory(MemoryModuleType.JOB_SITE);
                villager.setVillagerData(new VillagerData(VillagerProfession.holder(VillagerProfession.NONE)));
                villager.setOffers(new MerchantOffers());
                villager.unemployedTicks = 0;
                log("villager " + villager.getId() + " lost its job site and profession");
            }
            if (villager.isBaby() || !villager.getVillagerData().profession().is(VillagerProfession.NONE)
                    || ++villager.unemployedTicks < JOB_SEARCH_TICKS) continue;
            // Only lecterns count as job sites here, so a new job is always librarian; Minecraft
            // finds any profession's job site through points of interest.
            grid.entrySet().stream()
                    .filter(cell -> cell.getValue().getBlock() == Blocks.LECTERN && !claimed(cell.getKey()))
                    .map(Map.Entry::getKey)
                    .filter(pos -> villager.distanceToSqr(Vec3.atCenterOf(pos)) <= 16.0D * 16.0D)
                    .min((a, b) -> Double.compare(villager.distanceToSqr(Vec3.atCenterOf(a)), villager.distanceToSqr(Vec3.atCenterOf(b))))
                    .ifPresent(pos -> {
                        villager.getBrain().setMemory(MemoryModuleType.JOB_SITE, GlobalPos.of(client.level.dimension(), pos));
                        villager.setVillagerData(new VillagerData(VillagerProfession.holder(VillagerProfession.LIBRARIAN)));
                        villager.setOffers(newOffers());
                        log("villager " + villager.getId() + " is now a librarian at " + pos);
                    });
        }
    }

    private boolean claimed(BlockPos pos) {
        return entities(client.level.dimension()).stream().filter(Villager.class::isInstance)
                .anyMatch(entity -> ((Villager) entity).getBrain().getMemory(MemoryModuleType.JOB_SITE)
                        .filter(site -> site.pos().equals(pos) && site.dimension().equals(client.level.dimension())).isPresent());
    }

    /** One enchanted book from the tradeable tag and one plain offer. */
    private MerchantOffers newOffers() {
        List<Holder.Reference<Enchantment>> tradeable = registryAccess.lookupOrThrow(Registries.ENCHANTMENT).listElements()
                .filter(holder -> holder.is(EnchantmentTags.TRADEABLE)).toList();
        Holder<Enchantment> enchantment = tradeable.get(random.nextInt(tradeable.size()));
        int level = enchantment.value().getMinLevel() + random.nextInt(enchantment.value().getMaxLevel() - enchantment.value().getMinLevel() + 1);
        int cost = 2 + random.nextInt(5 + level * 10) + 3 * level;
        if (enchantment.is(EnchantmentTags.DOUBLE_TRADE_PRICE)) cost *= 2;
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        EnchantmentHelper.updateEnchantments(book, mutable -> mutable.set(enchantment, level));
        MerchantOffers offers = new MerchantOffers();
        offers.add(new MerchantOffer(new ItemStack(Items.EMERALD, Math.min(64, cost)), new ItemStack(Items.BOOK), book));
        offers.add(new MerchantOffer(new ItemStack(Items.PAPER, 24), ItemStack.EMPTY, new ItemStack(Items.EMERALD)));
        return offers;
    }
}
