// Stand-in for Minecraft's NarratedElementType: the kind of text a widget narrates.
package net.minecraft.client.gui.narration;

/**
 * Only TITLE is defined here; Minecraft's enum also has POSITION, HINT and USAGE.
 */
public enum NarratedElementType {
    TITLE
}
