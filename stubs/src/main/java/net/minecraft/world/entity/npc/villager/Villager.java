// Stand-in for Minecraft's Villager: a profession, a brain with its job site, and its offers.
package net.minecraft.world.entity.npc.villager;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends Entity {
    private final boolean baby;
    private final Brain brain = new Brain();
    private VillagerData villagerData;
    private MerchantOffers offers = new MerchantOffers();
    /**
     * hasTraded and unemployedTicks are public fields that ConsoleServer reads and sets;
     * Minecraft's Villager has no such fields.
     */
    public boolean hasTraded;
    public int unemployedTicks;

    public Villager(Level level, int id, UUID uuid, boolean baby, VillagerData villagerData) {
        super(level, id, uuid);
        this.baby = baby;
        this.villagerData = villagerData;
    }

    @Override
    public float getBbWidth() {
        return baby ? 0.3F : 0.6F;
    }

    @Override
    public float getBbHeight() {
        return baby ? 0.975F : 1.95F;
    }

    @Override
    protected float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public boolean isBaby() {
        return baby;
    }

    public Brain getBrain() {
        return brain;
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData villagerData) {
        this.villagerData = villagerData;
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    public void setOffers(MerchantOffers offers) {
        this.offers = offers;
    }
}
