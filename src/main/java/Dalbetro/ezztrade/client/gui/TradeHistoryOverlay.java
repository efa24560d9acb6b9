/*
 * Draws a right-edge panel listing up to five recent reroll offers, each showing an enchanted
 * book, the enchantment name and an emerald price, under a count of attempts. One shared instance
 * holds all state. updateHistory replaces the entry list but reuses entry objects for matching
 * offers, so they glide to their new rows instead of reappearing. render advances the slide-in and
 * per-entry animations each frame. tick counts down a delay set by startAutoHide, then slides the
 * panel off and resets everything through clearOnce. All sizes scale from a 640x360 reference
 * layout.
 */
package Dalbetro.ezztrade.client.gui;

import Dalbetro.ezztrade.client.reroll.RerollManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class TradeHistoryOverlay {
    private static final int REF_WIDTH = 640;
    private static final int REF_HEIGHT = 360;
    private static final int PANEL_WIDTH_REF = 200;
    private static final int PANEL_HEIGHT_REF = 150;
    private static final int ENTRY_HEIGHT_REF = 25;
    private static TradeHistoryOverlay instance;
    private boolean visible = false;
    private List<AnimatedTradeOffer> animatedHistory = new ArrayList<>();
    private int attempts = 0;
    private float slideProgress = 0.0f;
    private float slideOutRightProgress = 0.0f;
    private int hideDelayTicks = -1;
    private static final int MAX_ENTRIES = 5;

    /**
     * Converts a reference-width length to screen pixels, never below 1; e.g. a 320-wide screen
     * turns PANEL_WIDTH_REF 200 into 100.
     */
    private static int scaleW(int screenWidth, int w) {
        return Math.max(1, (int) Math.round(screenWidth * (double) w / REF_WIDTH));
    }

    private static int scaleH(int screenHeight, int h) {
        return Math.max(1, (int) Math.round(screenHeight * (double) h / REF_HEIGHT));
    }

    /**
     * Takes the smaller axis ratio so scaled text and items fit both dimensions; e.g. 1280x360
     * gives min(2.0, 1.0) = 1.0.
     */
    private static float getContentScale(int screenWidth, int screenHeight) {
        return (float) Math.min(screenWidth / (double) REF_WIDTH, screenHeight / (double) REF_HEIGHT);
    }

    /**
     * The coordinates are divided by s because the pose is scaled first, so the text lands at the
     * given screen position while its glyphs are scaled; push and pop keep the scale from leaking
     * into later draws.
     */
    private static void drawScaledString(GuiGraphicsExtractor g, int screenWidth, int screenHeight, String text, int x, int y, int color) {
        float s = getContentScale(screenWidth, screenHeight);
        g.pose().pushMatrix();
        g.pose().scale(s, s);
        g.text(Minecraft.getInstance().font, text, (int) (x / s), (int) (y / s), color);
        g.pose().popMatrix();
    }

    private static void drawScaledString(GuiGraphicsExtractor g, int screenWidth, int screenHeight, Component text, int x, int y, int color) {
        float s = getContentScale(screenWidth, screenHeight);
        g.pose().pushMatrix();
        g.pose().scale(s, s);
        g.text(Minecraft.getInstance().font, text, (int) (x / s), (int) (y / s), color);
        g.pose().popMatrix();
    }

    private static void renderScaledItem(GuiGraphicsExtractor g, int screenWidth, int screenHeight, ItemStack stack, int x, int y) {
        float s = getContentScale(screenWidth, screenHeight);
        g.pose().pushMatrix();
        g.pose().scale(s, s);
        g.item(stack, (int) (x / s), (int) (y / s));
        g.pose().popMatrix();
    }

    /**
     * currentY starts as NaN so render can tell a new entry apart and start it one entry height
     * above the list top.
     */
    private static class AnimatedTradeOffer {
        final RerollManager.TradeOffer offer;
        int targetIndex;
        float animationProgress = 0.0f;
        float currentY = Float.NaN;

        AnimatedTradeOffer(RerollManager.TradeOffer offer, int targetIndex) {
            this.offer = offer;
            this.targetIndex = targetIndex;
        }
    }

    private TradeHistoryOverlay() {
    }

    public static TradeHistoryOverlay getInstance() {
        if (instance == null) {
            instance = new TradeHistoryOverlay();
        }
        return instance;
    }

    public void show() {
        visible = true;
        hideDelayTicks = -1;
        slideOutRightProgress = 0.0f;
    }

    public void hide() {
        visible = false;
    }

    public void clearOnce() {
        animatedHistory.clear();
        attempts = 0;
        visible = false;
        slideProgress = 0.0f;
        slideOutRightProgress = 0.0f;
        hideDelayTicks = -1;
    }

    public void startAutoHide(int ticks) {
        // A hidden panel cannot arm an auto-hide, and negative delays are clamped to zero.
        if (!visible) {
            return;
        }
        hideDelayTicks = Math.max(0, ticks);
        slideOutRightProgress = 0.0f;
    }

    public void tick() {
        // A hideDelayTicks of -1 means no hide is pending; the method is meant to run once per
        // client tick.
        if (hideDelayTicks >= 0) {
            hideDelayTicks--;
            if (hideDelayTicks <= 0) {
                // Starts the slide-out at a small nonzero value because the next block only
                // advances progress that is already above zero; it then grows 0.08 per tick until
                // clearOnce resets all state.
                slideOutRightProgress = 0.01f;
            }
        }
        if (slideOutRightProgress > 0.0f) {
            slideOutRightProgress = Math.min(1.0f, slideOutRightProgress + 0.08f);
            if (slideOutRightProgress >= 1.0f) {
                clearOnce();
            }
        }
    }

    public void updateHistory(List<RerollManager.TradeOffer> newHistory, int newAttempts) {
        attempts = newAttempts;
        List<AnimatedTradeOffer> updated = new ArrayList<>();
        // Only the first MAX_ENTRIES offers of newHistory are kept.
        for (int i = 0; i < Math.min(MAX_ENTRIES, newHistory.size()); i++) {
            RerollManager.TradeOffer offer = newHistory.get(i);
            AnimatedTradeOffer animated = null;
            for (AnimatedTradeOffer existing : animatedHistory) {
                // An entry already claimed for an earlier row is skipped, so duplicate offers map
                // to distinct entries.
                if (updated.contains(existing)) continue;
                // The same object or an equal enchantment, level and price counts as the same
                // offer; the reused entry keeps its currentY and only gets a new targetIndex, so
                // it animates to the new row.
                if (existing.offer == offer || (existing.offer.getEnchantment() == offer.getEnchantment() &&
                        existing.offer.getLevel() == offer.getLevel() &&
                        existing.offer.getPrice() == offer.getPrice())) {
                    animated = existing;
                    // The new offer object is dropped, so its match flag is copied onto the
                    // retained one.
                    animated.offer.setMatch(offer.isMatch());
                    break;
                }
            }
            if (animated == null) {
                animated = new AnimatedTradeOffer(offer, i);
            } else {
                animated.targetIndex = i;
            }
            updated.add(animated);
        }
        animatedHistory = updated;
    }

    public void render(GuiGraphicsExtractor guiGraphics, float partialTick) {
        // With nothing to show, the slide-in eases back 0.1 per frame and nothing is drawn.
        if (!visible && animatedHistory.isEmpty()) {
            slideProgress = Math.max(0.0f, slideProgress - 0.1f);
            return;
        }
        // Progress advances per render call, so the panel is fully open after about ten frames.
        slideProgress = Math.min(1.0f, slideProgress + 0.1f);

        int screenWidth = guiGraphics.guiWidth();
        int screenHeight = guiGraphics.guiHeight();
        int panelWidth = scaleW(screenWidth, PANEL_WIDTH_REF);
        int panelHeight = scaleH(screenHeight, PANEL_HEIGHT_REF);
        int entryHeight = scaleH(screenHeight, ENTRY_HEIGHT_REF);
        int padding = scaleW(screenWidth, 5);
        int headerOffset = scaleH(screenHeight, ENTRY_HEIGHT_REF);

        // The panel starts at the right edge and moves left by panelWidth times slideProgress.
        // slideRight then pushes it out by the panel width plus 40 units as the slide-out reaches
        // 1. E.g. screen 640, panel 200 and slideProgress 0.5 give baseX 540.
        int baseX = (int) (screenWidth - (panelWidth * slideProgress));
        int slideRight = (int) ((panelWidth + scaleW(screenWidth, 40)) * slideOutRightProgress);
        int panelX = baseX + slideRight;
        int panelY = screenHeight / 2 - panelHeight / 2;

        renderPanel(guiGraphics, panelX, panelY, panelWidth, panelHeight);

        drawScaledString(guiGraphics, screenWidth, screenHeight, Component.translatable("overlay.ezztrade.history.attempts", attempts), panelX + scaleW(screenWidth, 10), panelY + scaleH(screenHeight, 6), 0xFFFFFFFF);

        int yOffset = panelY + headerOffset;

        // Each frame, an entry moves 20% of the remaining distance to its row and fades in by
        // 0.05. E.g. entryHeight 25, target 50 from -25: the first step reaches -25 + 75 × 0.2 =
        // -10. Full opacity takes 20 frames.
        for (AnimatedTradeOffer animated : animatedHistory) {
            float targetY = animated.targetIndex * entryHeight;
            if (Float.isNaN(animated.currentY)) {
                animated.currentY = -entryHeight;
            }
            animated.animationProgress = Math.min(1.0f, animated.animationProgress + 0.05f);
            animated.currentY += (targetY - animated.currentY) * 0.2f;
        }

        for (int i = 0; i < Math.min(MAX_ENTRIES, animatedHistory.size()); i++) {
            AnimatedTradeOffer animated = animatedHistory.get(i);
            RerollManager.TradeOffer offer = animated.offer;
            float alpha = animated.animationProgress;
            // currentY is relative to yOffset, so rows sit below the attempts header.
            int entryY = (int) (yOffset + animated.currentY);
            int entryW = panelWidth - 2 * padding;
            int entryH = entryHeight - 2;

            renderEntry(guiGraphics, panelX + padding, entryY, entryW, entryH, offer.isMatch());

            float contentScale = getContentScale(screenWidth, screenHeight);
            int lineHeightScaled = (int) (Minecraft.getInstance().font.lineHeight * contentScale);
            int textY = entryY + (entryH - lineHeightScaled) / 2;

            // The book is rebuilt each frame with the offer's enchantment so the icon shows that
            // enchantment.
            ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
            EnchantmentHelper.updateEnchantments(book, mutable ->
                    mutable.set(offer.getEnchantment(), offer.getLevel())
            );
            renderScaledItem(guiGraphics, screenWidth, screenHeight, book, panelX + padding + 3, entryY + (entryH - scaleH(screenHeight, 16)) / 2);

            String displayNameFull = Enchantment.getFullname(offer.getEnchantment(), offer.getLevel()).getString();
            // The name width is the panel minus the 28-unit left inset and 45 units kept for the
            // price. It is divided by contentScale because the text is drawn scaled, and it never
            // goes below 10.
            int maxTextWidthFont = Math.max(10, (int) ((panelWidth - scaleW(screenWidth, 28) - scaleW(screenWidth, 45)) / contentScale));
            String displayName = Minecraft.getInstance().font.plainSubstrByWidth(displayNameFull, maxTextWidthFont);
            // Animation progress becomes the alpha byte; e.g. progress 0.5 gives 127, so the
            // colour is 0x7FFFFFFF.
            int textColor = ((int) (alpha * 255) << 24) | 0xFFFFFF;
            drawScaledString(guiGraphics, screenWidth, screenHeight, displayName, panelX + scaleW(screenWidth, 28), textY, textColor);

            ItemStack emerald = new ItemStack(Items.EMERALD);
            renderScaledItem(guiGraphics, screenWidth, screenHeight, emerald, panelX + panelWidth - scaleW(screenWidth, 35), entryY + (entryH - scaleH(screenHeight, 16)) / 2);
            drawScaledString(guiGraphics, screenWidth, screenHeight, String.valueOf(offer.getPrice()), panelX + panelWidth - scaleW(screenWidth, 20), textY, textColor);
        }
    }

    private void renderPanel(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height) {
        // A translucent black fill, then a one-pixel white border drawn as four strips.
        guiGraphics.fill(x, y, x + width, y + height, 0x88000000);
        guiGraphics.fill(x, y, x + width, y + 1, 0xFFFFFFFF);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, 0xFFFFFFFF);
        guiGraphics.fill(x, y, x + 1, y + height, 0xFFFFFFFF);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, 0xFFFFFFFF);
    }

    private void renderEntry(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height, boolean match) {
        // Matching offers get a green tint and border; others get a faint dark fill with a white
        // border.
        int bg = match ? 0x8800FF00 : 0x44000000;
        guiGraphics.fill(x, y, x + width, y + height, bg);
        int border = match ? 0xFF00FF00 : 0xFFFFFFFF;
        guiGraphics.fill(x, y, x + width, y + 1, border);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, border);
        guiGraphics.fill(x, y, x + 1, y + height, border);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, border);
    }
}
