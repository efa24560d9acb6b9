// Stand-in for Minecraft's MenuType: the kind of container a screen shows.
package net.minecraft.world.inventory;

public final class MenuType {
    public static final MenuType MERCHANT = new MenuType();
}
