// Stand-in for Minecraft's Player: an entity with two hands of items that gets system messages.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected Player(Level level, int id, UUID uuid) {
        super(level, id, uuid);
    }

    public abstract void sendSystemMessage(Component message);

    /**
     * Fixed standing size and eye height, here and below; the game's player changes them when
     * crouching, swimming or sleeping.
     */
    @Override
    public float getBbWidth() {
        return 0.6F;
    }

    @Override
    public float getBbHeight() {
        return 1.8F;
    }

    @Override
    protected float getEyeHeight() {
        return 1.62F;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }
}
