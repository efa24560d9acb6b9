/*
 * Shows a two-panel settings screen for editing an enchantment whitelist held by ConfigManager,
 * with the whitelist on the left and a searchable list of tradeable enchantment levels on the
 * right. Every position is scaled from a 640x360 reference layout, and that layout is recomputed
 * the same way in rendering, click, drag and scroll handling, so any change to the offsets must be
 * made in all of those places. Clicks add, delete or reprice entries through ConfigManager, and
 * after each change the screen reloads its local copy of the whitelist. Price typing uses a
 * temporary digit-only edit box that is committed when editing ends.
 */
package Dalbetro.ezztrade.client.gui;

import Dalbetro.ezztrade.client.config.ConfigManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class SettingsScreen extends Screen {

    // ============ RESOLUTION SCALING ============
    // Base resolution for scaling (reference resolution)
    private static final int REF_WIDTH = 640;
    private static final int REF_HEIGHT = 360;

    // Panel dimensions (base values for scaling)
    private static final int PANEL_WIDTH_REF = 300;
    /**
     * Panel height is scaled vertically and panel width horizontally, so the panels keep their
     * share of the screen but not their aspect ratio.
     */
    private static final int PANEL_HEIGHT_REF = 250;
    /**
     * Horizontal space between the two panels; half of it sits on each side of the screen centre.
     */
    private static final int GAP_REF = 20;

    // GUI elements
    private EditBox searchField;
    private Label whitelistLabel;
    private Label searchLabel;
    private Button closeButton;

    // Data
    private List<Holder<Enchantment>> allEnchantments = new ArrayList<>();
    /**
     * One row per enchantment and level currently shown in the right panel; rebuilt by
     * loadEnchantments and by every search change.
     */
    private List<EnchantmentEntry> filteredEnchantments = new ArrayList<>();
    /**
     * Local copy of the configured whitelist, replaced by a fresh copy after every add, delete or
     * price change so the rows match the saved config.
     */
    private List<ConfigManager.WhitelistEntry> whitelistEntries = new ArrayList<>();

    // Scrolling
    private double whitelistScrollAmount = 0;
    /**
     * Scroll offsets are in rows, not pixels; they are doubles so scrollbar dragging is smooth,
     * and are truncated to an int row index when drawing and hit-testing.
     */
    private double enchantmentScrollAmount = 0;
    /**
     * Row counts that fit in each list area; they also set the list area heights as count times
     * the scaled row height.
     */
    private static final int MAX_VISIBLE_WHITELIST = 8;
    private static final int MAX_VISIBLE_ENCHANTMENTS = 7;

    // Price editing
    private ConfigManager.WhitelistEntry editingPriceEntry = null;
    private EditBox priceEditBox = null;

    /**
     * True from a press on a scrollbar track until any mouse release; while set, drags move that
     * list instead of going to widgets.
     */
    private boolean whitelistScrolling = false;
    private boolean enchantmentScrolling = false;

    /**
     * Pairs a registry enchantment with one concrete level, so each level of an enchantment gets
     * its own row and its own add button.
     */
    private static class EnchantmentEntry {
        final Holder<Enchantment> enchantment;
        final int level;

        EnchantmentEntry(Holder<Enchantment> enchantment, int level) {
            this.enchantment = enchantment;
            this.level = level;
        }
    }

    public SettingsScreen() {
        super(Component.translatable("screen.ezztrade.settings.title"));
    }

    /**
     * Registry identifier of an enchantment; orElseThrow throws for a holder that has no registry
     * key. Also used as the sort key and the search text.
     */
    private static Identifier id(Holder<Enchantment> enchantment) {
        return enchantment.unwrapKey().orElseThrow().identifier();
    }

    /**
     * Resolves a stored identifier back to a holder through the client world's registry, so it
     * needs a loaded world; getOrThrow throws if the identifier is not registered.
     */
    private static Holder<Enchantment> holder(Identifier id) {
        var registry = Minecraft.getInstance().level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        return registry.getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, id));
    }

    /**
     * Writes the given level into the book's enchantment data so the book icon shows that
     * enchantment when drawn.
     */
    private static void enchantBook(ItemStack book, Holder<Enchantment> enchantment, int level) {
        EnchantmentHelper.updateEnchantments(book, mutable -> mutable.set(enchantment, level));
    }

    // Scaling helper methods
    private int scaleW(int w) {
        // Converts a reference-width value to screen pixels, rounding and never returning below 1.
        // Example: at width 1280, scaleW(300) = round(1280 * 300 / 640) = 600.
        return Math.max(1, (int) Math.round(this.width * (double) w / REF_WIDTH));
    }

    private int scaleH(int h) {
        // Same as scaleW but against the reference height; at height 540, scaleH(250) = round(540
        // * 250 / 360) = 375.
        return Math.max(1, (int) Math.round(this.height * (double) h / REF_HEIGHT));
    }

    /**
     * Uniform factor for text and items, taken from the smaller of the two axis ratios so glyphs
     * are not stretched. Example: 1280x540 gives min(2.0, 1.5) = 1.5.
     */
    float getContentScale() {
        return (float) Math.min(this.width / (double) REF_WIDTH, this.height / (double) REF_HEIGHT);
    }

    /**
     * Draws text scaled by the content scale at a screen-space position: the position is divided
     * by the scale before the pose is scaled, so it lands back on the intended pixel. Example: x =
     * 300 with scale 1.5 becomes 200, which the pose maps back to 300. Push and pop keep the scale
     * from leaking into later drawing.
     */
    private void drawScaledString(GuiGraphicsExtractor g, String text, int x, int y, int color) {
        float s = this.getContentScale();
        g.pose().pushMatrix();
        g.pose().scale(s, s);
        g.text(this.font, text, (int) (x / (double) s), (int) (y / (double) s), color);
        g.pose().popMatrix();
    }

    private void drawScaledString(GuiGraphicsExtractor g, Component text, int x, int y, int color) {
        float s = this.getContentScale();
        g.pose().pushMatrix();
        g.pose().scale(s, s);
        g.text(this.font, text, (int) (x / (double) s), (int) (y / (double) s), color);
        g.pose().popMatrix();
    }

    /**
     * Draws an item at the normal content scale.
     */
    private void renderScaledItem(GuiGraphicsExtractor g, ItemStack stack, int x, int y) {
        this.renderScaledItem(g, stack, x, y, 1.0f);
    }

    /**
     * Multiplies the content scale by itemScale, which lets the price rows draw a smaller emerald
     * at 0.72, and divides the position by the combined factor so the icon's top-left corner stays
     * at the given screen point.
     */
    private void renderScaledItem(GuiGraphicsExtractor g, ItemStack stack, int x, int y, float itemScale) {
        float s = this.getContentScale() * itemScale;
        g.pose().pushMatrix();
        g.pose().scale(s, s);
        g.item(stack, (int) (x / (double) s), (int) (y / (double) s));
        g.pose().popMatrix();
    }

    /**
     * Width of text in screen pixels after content scaling, used to place whatever comes right
     * after a drawn name.
     */
    private int scaledFontWidth(String text) {
        return (int) (this.font.width(text) * (double) this.getContentScale());
    }

    @Override
    protected void init() {
        super.init();

        // Loaded before any widgets are built, so the lists exist before the search field
        // responder can fire.
        loadEnchantments();

        // Calculate scaled dimensions
        int panelWidth = this.scaleW(PANEL_WIDTH_REF);
        int panelHeight = this.scaleH(PANEL_HEIGHT_REF);
        int gap = this.scaleW(GAP_REF);
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        // The left panel ends half a gap left of centre and the right panel starts half a gap
        // right of it. Example at 640x360: panel 300 wide, gap 20, centre 320, so the left panel
        // starts at 10, the right at 330, and both tops are at 180 - 125 = 55.
        int leftPanelX = centerX - panelWidth - gap / 2;
        int rightPanelX = centerX + gap / 2;
        int panelY = centerY - panelHeight / 2;
        int padding = this.scaleW(15);

        // Left panel - Whitelist
        int leftX = leftPanelX + padding;
        // Labels are drawn by their own widget code; the same 20-unit vertical offset appears in
        // both panels so the headings line up.
        this.whitelistLabel = new Label(leftX, panelY + this.scaleH(20), this.scaleW(100), this.scaleH(20),
                Component.translatable("screen.ezztrade.settings.whitelist"), this.font, this);
        this.addRenderableWidget(this.whitelistLabel);

        // Right panel - search
        int rightX = rightPanelX + padding;
        int rightY = panelY + this.scaleH(20);
        this.searchLabel = new Label(rightX, rightY, this.scaleW(100), this.scaleH(20),
                Component.translatable("screen.ezztrade.settings.search"), this.font, this);
        this.addRenderableWidget(this.searchLabel);

        // Search box
        this.searchField = new EditBox(this.font, rightX, rightY + this.scaleH(25),
                this.scaleW(200), this.scaleH(20), Component.literal(""));
        // Every text change refilters the right-hand list through onSearchChanged.
        this.searchField.setResponder(this::onSearchChanged);
        this.addRenderableWidget(this.searchField);

        // Close button
        this.closeButton = Button.builder(Component.translatable("screen.ezztrade.settings.close"),
                button -> this.onClose())
                .bounds(centerX - this.scaleW(50), panelY + panelHeight + this.scaleH(10),
                        this.scaleW(100), this.scaleH(20))
                .build();
        this.addRenderableWidget(this.closeButton);
    }

    private void loadEnchantments() {
        // Without a world there is no registry to read enchantments from, so the screen closes
        // itself instead of building the lists.
        if (Minecraft.getInstance().level == null) {
            this.onClose();
            return;
        }

        var registry = Minecraft.getInstance().level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        // Keeps only enchantments in the tradeable tag and sorts them by identifier, so the
        // unfiltered list has a stable alphabetical order.
        allEnchantments = registry.listElements()
                .map(holder -> (Holder<Enchantment>) holder)
                .filter(it -> it.is(EnchantmentTags.TRADEABLE))
                .sorted(Comparator.comparing(SettingsScreen::id))
                .collect(Collectors.toList());

        // Unfiltered list: one row for every level from the enchantment's minimum to its maximum.
        this.filteredEnchantments.clear();
        for (Holder<Enchantment> enchantment : this.allEnchantments) {
            for (int level = enchantment.value().getMinLevel(); level <= enchantment.value().getMaxLevel(); level++) {
                this.filteredEnchantments.add(new EnchantmentEntry(enchantment, level));
            }
        }

        // Copies the config list so the screen reads a stable snapshot between reloads.
        this.whitelistEntries = new ArrayList<>(ConfigManager.getWhitelist());
    }

    private void onSearchChanged(String text) {
        this.filteredEnchantments.clear();
        // Matching is case-insensitive and ignores surrounding spaces; an empty query matches
        // everything.
        String lowerText = text.toLowerCase().trim();

        for (Holder<Enchantment> enchant : this.allEnchantments) {
            String id = SettingsScreen.id(enchant).toString().toLowerCase();
            // A query matches either the full identifier string, including its namespace, or the
            // translated name as shown at level 1.
            boolean matches = lowerText.isEmpty() ||
                    id.contains(lowerText) ||
                    Enchantment.getFullname(enchant, 1).getString().toLowerCase().contains(lowerText);

            if (matches) {
                int maxLevel = enchant.value().getMaxLevel();
                // Filtered results list levels from 1 up to the maximum level.
                for (int level = 1; level <= maxLevel; level++) {
                    this.filteredEnchantments.add(new EnchantmentEntry(enchant, level));
                }
            }
        }

        // Jumps back to the top, since the old offset could point past the end of a shorter result
        // list.
        this.enchantmentScrollAmount = 0;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Calculate scaled values
        int panelWidth = this.scaleW(PANEL_WIDTH_REF);
        int panelHeight = this.scaleH(PANEL_HEIGHT_REF);
        int gap = this.scaleW(GAP_REF);
        // Row content widths are narrower than the panels; each list's scrollbar is drawn right
        // after its content width.
        int leftContentWidth = this.scaleW(250);
        int rightContentWidth = this.scaleW(220);
        int rowHeight = this.scaleH(25);

        int centerX = this.width / 2;
        int centerY = this.height / 2;
        int leftPanelX = centerX - panelWidth - gap / 2;
        int rightPanelX = centerX + gap / 2;
        int panelY = centerY - panelHeight / 2;

        this.renderPanel(guiGraphics, leftPanelX, panelY, panelWidth, panelHeight);
        this.renderPanel(guiGraphics, rightPanelX, panelY, panelWidth, panelHeight);

        int padding = this.scaleW(15);
        int leftX = leftPanelX + padding;
        int rightX = rightPanelX + padding;

        // The whitelist starts 45 scaled units into the panel, while the enchantment list starts
        // at 75 to leave room for the search box above it.
        int whitelistY = panelY + this.scaleH(45);
        int listY = panelY + this.scaleH(75);

        // Heights of the scrollable list areas
        int whitelistAreaHeight = MAX_VISIBLE_WHITELIST * rowHeight;
        int enchantmentAreaHeight = MAX_VISIBLE_ENCHANTMENTS * rowHeight;

        // Whitelist
        int whitelistMaxScroll = Math.max(0, this.whitelistEntries.size() - MAX_VISIBLE_WHITELIST);
        this.whitelistScrollAmount = Math.max(0, Math.min(whitelistMaxScroll, this.whitelistScrollAmount));
        int whitelistScroll = (int) this.whitelistScrollAmount;
        int visibleWhitelist = Math.min(MAX_VISIBLE_WHITELIST, this.whitelistEntries.size() - whitelistScroll);

        int entryHeight = this.scaleH(22);

        for (int i = 0; i < visibleWhitelist; i++) {
            int index = i + whitelistScroll;
            if (index >= this.whitelistEntries.size()) break;

            ConfigManager.WhitelistEntry entry = this.whitelistEntries.get(index);
            int entryY = whitelistY + i * rowHeight;

            this.renderWhitelistEntry(guiGraphics, entry, leftX, entryY, leftContentWidth, entryHeight, mouseX, mouseY);

            // While a price is being edited, the edit box is moved onto its row every frame so it
            // follows scrolling and resizing; the row is matched by identifier and level, not by
            // object identity.
            if (this.editingPriceEntry != null && this.priceEditBox != null &&
                    this.editingPriceEntry.enchantmentId.equals(entry.enchantmentId) &&
                    this.editingPriceEntry.level == entry.level) {
                // Recalculate price field position using the same plainSubstrByWidth logic
                String displayNameFull = Enchantment.getFullname(SettingsScreen.holder(entry.enchantmentId), entry.level).getString();
                // Room left for the name after reserving the book icon, emerald, price field,
                // arrows and delete button; this is the same formula renderWhitelistEntry and
                // mouseClicked use, so the box lands exactly where the price text would be.
                int maxTextWidth = leftContentWidth - this.scaleW(22) - this.scaleW(18) - this.scaleW(40) - this.scaleW(18) - this.scaleW(20);
                String displayName = this.font.plainSubstrByWidth(displayNameFull, Math.max(10, (int) (maxTextWidth / (double) this.getContentScale())));
                int emeraldX = leftX + this.scaleW(22) + this.scaledFontWidth(displayName) + this.scaleW(5);
                int priceFieldX = emeraldX + this.scaleW(18);
                this.priceEditBox.setX(priceFieldX);
                this.priceEditBox.setY(entryY + 1);
            }
        }

        // Whitelist scrollbar
        if (this.whitelistEntries.size() > MAX_VISIBLE_WHITELIST) {
            this.renderScrollbar(guiGraphics, leftX + leftContentWidth, whitelistY,
                    this.scaleW(6), whitelistAreaHeight,
                    this.whitelistEntries.size(), MAX_VISIBLE_WHITELIST, this.whitelistScrollAmount, mouseX, mouseY);
        }

        // Enchantments
        int enchantmentMaxScroll = Math.max(0, this.filteredEnchantments.size() - MAX_VISIBLE_ENCHANTMENTS);
        // Same clamping as the whitelist, with 7 visible rows.
        this.enchantmentScrollAmount = Math.max(0, Math.min(enchantmentMaxScroll, this.enchantmentScrollAmount));
        int enchantmentScroll = (int) this.enchantmentScrollAmount;
        int visibleEnchantments = Math.min(MAX_VISIBLE_ENCHANTMENTS, this.filteredEnchantments.size() - enchantmentScroll);

        for (int i = 0; i < visibleEnchantments; i++) {
            int index = i + enchantmentScroll;
            if (index >= this.filteredEnchantments.size()) break;

            EnchantmentEntry entry = this.filteredEnchantments.get(index);
            int entryY = listY + i * rowHeight;

            this.renderEnchantmentEntry(guiGraphics, entry, rightX, entryY, rightContentWidth, entryHeight, mouseX, mouseY);
        }

        // Scrollbar for enchantments
        if (this.filteredEnchantments.size() > MAX_VISIBLE_ENCHANTMENTS) {
            this.renderScrollbar(guiGraphics, rightX + rightContentWidth, listY,
                    this.scaleW(6), enchantmentAreaHeight,
                    this.filteredEnchantments.size(), MAX_VISIBLE_ENCHANTMENTS, this.enchantmentScrollAmount, mouseX, mouseY);
        }

        // Render EditBox last so it appears on top
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void renderScrollbar(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height,
                                 int totalItems, int visibleItems, double scrollAmount, int mouseX, int mouseY) {
        // Background of scrollbar track
        guiGraphics.fill(x, y, x + width, y + height, 0x66000000);

        // Returning here also keeps maxScroll above zero for the division below.
        if (totalItems <= visibleItems) {
            return; // No scrollbar needed
        }

        // Scrollbar thumb size
        int scrollbarHeight = (int) (height * ((double) visibleItems / totalItems));
        int maxScroll = totalItems - visibleItems;
        int scrollbarY = y + (int) ((height - scrollbarHeight) * (scrollAmount / maxScroll));

        // Hover state
        boolean hovered = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        int color = hovered ? 0xFFFFFFFF : 0xFFAAAAAA;

        guiGraphics.fill(x, scrollbarY, x + width, scrollbarY + scrollbarHeight, color);
    }

    private void renderPanel(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height) {
        // Dark translucent background, then four 1-pixel white edges drawn inside the panel
        // bounds.
        guiGraphics.fill(x, y, x + width, y + height, 0xCC000000);
        guiGraphics.fill(x, y, x + width, y + 1, 0xFFFFFFFF);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, 0xFFFFFFFF);
        guiGraphics.fill(x, y, x + 1, y + height, 0xFFFFFFFF);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, 0xFFFFFFFF);
    }

    private void renderWhitelistEntry(GuiGraphicsExtractor guiGraphics, ConfigManager.WhitelistEntry entry,
                                      int x, int y, int width, int entryHeight, int mouseX, int mouseY) {
        boolean isHovered = mouseX >= x && mouseX <= x + width &&
                mouseY >= y && mouseY <= y + entryHeight;

        this.renderEntry(guiGraphics, x, y, width, entryHeight, isHovered);

        int pad = this.scaleW(3);

        // A fresh book is built each frame for the icon, resolving the stored identifier through
        // the registry.
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        SettingsScreen.enchantBook(book, SettingsScreen.holder(entry.enchantmentId), entry.level);
        this.renderScaledItem(guiGraphics, book, x + pad, y + pad);

        String displayNameFull = Enchantment.getFullname(SettingsScreen.holder(entry.enchantmentId), entry.level).getString();
        // Calculate max text width using scaled values
        int maxTextWidthScaled = width - this.scaleW(22) - this.scaleW(18) - this.scaleW(40) - this.scaleW(18) - this.scaleW(20);
        int maxTextWidthFont = Math.max(10, (int) (maxTextWidthScaled / (double) this.getContentScale()));
        String displayName = this.font.plainSubstrByWidth(displayNameFull, maxTextWidthFont);
        // (entryHeight - 8) / 2 roughly centres the text vertically using an 8-pixel glyph height.
        this.drawScaledString(guiGraphics, displayName, x + this.scaleW(22), y + (entryHeight - 8) / 2, 0xFFFFFFFF);

        ItemStack emerald = new ItemStack(Items.EMERALD);
        // The emerald follows the truncated name, so the price, arrows and edit box all shift with
        // name length.
        int emeraldX = x + this.scaleW(22) + this.scaledFontWidth(displayName) + this.scaleW(5);
        this.renderScaledItem(guiGraphics, emerald, emeraldX, y + pad);

        // Price field position based on emerald X
        int priceFieldX = emeraldX + this.scaleW(18);
        int priceFieldWidth = this.scaleW(40);

        // The plain price text is skipped on the row being edited, because the edit box is drawn
        // there instead.
        if (this.editingPriceEntry == null || this.priceEditBox == null ||
                !this.editingPriceEntry.enchantmentId.equals(entry.enchantmentId) ||
                this.editingPriceEntry.level != entry.level) {
            this.drawScaledString(guiGraphics, String.valueOf(entry.maxPrice), priceFieldX, y + (entryHeight - 8) / 2, 0xFFFFFFFF);
        }

        // Arrows after price field
        int arrowsX = priceFieldX + priceFieldWidth + this.scaleW(10);
        this.drawScaledString(guiGraphics, "▲", arrowsX, y + 2, 0xFFAAAAAA);
        this.drawScaledString(guiGraphics, "▼", arrowsX, y + entryHeight - 10, 0xFFAAAAAA);

        // Delete button at far right
        int deleteW = this.scaleW(20);
        // The delete column is the rightmost 20 scaled units of the row and gets a red tint on
        // hover.
        int deleteX = x + width - deleteW;
        boolean deleteHovered = mouseX >= deleteX && mouseX <= x + width &&
                mouseY >= y && mouseY <= y + entryHeight;

        if (deleteHovered) {
            guiGraphics.fill(deleteX, y, x + width, y + entryHeight, 0x44FF0000);
        }

        this.drawScaledString(guiGraphics, "X", deleteX + (deleteW - 6) / 2, y + (entryHeight - 8) / 2, 0xFFFF0000);
    }

    private void renderEnchantmentEntry(GuiGraphicsExtractor guiGraphics, EnchantmentEntry entry,
                                        int x, int y, int width, int entryHeight, int mouseX, int mouseY) {
        boolean isHovered = mouseX >= x && mouseX <= x + width &&
                mouseY >= y && mouseY <= y + entryHeight;

        this.renderEntry(guiGraphics, x, y, width, entryHeight, isHovered);

        int pad = this.scaleW(3);

        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        SettingsScreen.enchantBook(book, entry.enchantment, entry.level);
        // The item's drawn size, 16 pixels times the content scale, used to centre the book
        // vertically in the row.
        int bookSize = Math.max(1, Math.round(16.0f * this.getContentScale()));
        int bookY = y + (entryHeight - bookSize) / 2;
        this.renderScaledItem(guiGraphics, book, x + pad, bookY);

        // The emerald range shown next to each name comes from the same formula as the minimum
        // price used when adding.
        String priceRange = SettingsScreen.getTradePriceRange(entry.enchantment, entry.level);

        int addW = this.scaleW(20);
        int addX = x + width - addW;
        int rangeWidth = this.scaledFontWidth(priceRange);
        // Space for the name is whatever remains between the icon and the add column after the
        // range text, the 0.72-scaled emerald and 12 units of gaps, but never less than 20 scaled
        // units.
        int emeraldSize = Math.max(1, Math.round(16.0f * this.getContentScale() * 0.72f));
        int reservedWidth = rangeWidth + emeraldSize + this.scaleW(12);
        String displayNameFull = Enchantment.getFullname(entry.enchantment, entry.level).getString();
        int maxTextWidthScaled = Math.max(this.scaleW(20), addX - (x + this.scaleW(22)) - reservedWidth);
        int maxTextWidthFont = Math.max(10, (int) (maxTextWidthScaled / (double) this.getContentScale()));
        String displayName = this.font.plainSubstrByWidth(displayNameFull, maxTextWidthFont);
        // Vertical centring uses a 9-pixel line height scaled to screen size.
        int textHeight = Math.max(1, Math.round(9.0f * this.getContentScale()));
        int textY = y + (entryHeight - textHeight) / 2;

        int nameX = x + this.scaleW(22);
        int rangeX = nameX + this.scaledFontWidth(displayName) + this.scaleW(5);
        int emeraldX = rangeX + rangeWidth + this.scaleW(3);
        int emeraldY = y + (entryHeight - emeraldSize) / 2;

        this.drawScaledString(guiGraphics, displayName, nameX, textY, 0xFFFFFFFF);
        this.drawScaledString(guiGraphics, priceRange, rangeX, textY, 0xFF3FAE55);

        this.renderScaledItem(guiGraphics, new ItemStack(Items.EMERALD), emeraldX, emeraldY, 0.72f);

        // Add button
        boolean addHovered = mouseX >= addX && mouseX <= x + width &&
                mouseY >= y && mouseY <= y + entryHeight;

        if (addHovered) {
            guiGraphics.fill(addX, y, x + width, y + entryHeight, 0x4400FF00);
        }

        // The + sits in the rightmost 20-unit add column, which turns green on hover.
        this.drawScaledString(guiGraphics, "+", addX + (addW - 6) / 2, textY, 0xFF00FF00);
    }

    /**
     * Price range text from level: minimum 2 + 3 * level and maximum 6 + 13 * level, both doubled
     * for enchantments in the double-price tag and each capped at 64. Example: level 3 gives
     * 11-45; with the tag, 22-90 becomes 22-64.
     */
    private static String getTradePriceRange(Holder<Enchantment> enchantment, int level) {
        int minimum = 2 + 3 * level;
        int maximum = 6 + 13 * level;

        if (enchantment.is(EnchantmentTags.DOUBLE_TRADE_PRICE)) {
            minimum *= 2;
            maximum *= 2;
        }

        return Math.min(64, minimum) + "-" + Math.min(64, maximum);
    }

    /**
     * Same minimum as the range's lower bound; it becomes the starting price of a newly added
     * entry. Example: level 1 gives 5, or 10 with the double-price tag.
     */
    private static int getMinimumTradePrice(Holder<Enchantment> enchantment, int level) {
        int minimum = 2 + 3 * level;
        if (enchantment.is(EnchantmentTags.DOUBLE_TRADE_PRICE)) {
            minimum *= 2;
        }
        return Math.min(64, minimum);
    }

    private void renderEntry(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height, boolean isHovered) {
        // Row background with a 1-pixel border that turns white when hovered and grey otherwise.
        guiGraphics.fill(x, y, x + width, y + height, 0x88000000);
        int borderColor = isHovered ? 0xFFFFFFFF : 0xFF666666;
        guiGraphics.fill(x, y, x + width, y + 1, borderColor);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, borderColor);
        guiGraphics.fill(x, y, x + 1, y + height, borderColor);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, borderColor);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();

        // Clicking the search box commits any open price edit first, then focuses the search box
        // explicitly.
        if (button == 0 && this.searchField != null && this.searchField.isMouseOver(mouseX, mouseY)) {
            this.finishPriceEditing();
            this.setFocused(this.searchField);
            this.searchField.setFocused(true);
            return this.searchField.mouseClicked(event, doubleClick);
        }

        // Clicks in the price box go straight to it so the caret can be moved without ending the
        // edit.
        if (button == 0 && this.priceEditBox != null && this.priceEditBox.isMouseOver(mouseX, mouseY)) {
            this.setFocused(this.priceEditBox);
            this.priceEditBox.setFocused(true);
            return this.priceEditBox.mouseClicked(event, doubleClick);
        }

        // Labels, the close button and other widgets get the next chance; any click they handle
        // stops here.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }

        // A click outside the price box's bounds commits and closes the edit before the row checks
        // below run.
        if (this.priceEditBox != null &&
                (mouseX < this.priceEditBox.getX() || mouseX > this.priceEditBox.getX() + this.priceEditBox.getWidth() ||
                        mouseY < this.priceEditBox.getY() || mouseY > this.priceEditBox.getY() + this.priceEditBox.getHeight())) {
            this.finishPriceEditing();
        }

        // Calculate scaled dimensions
        int panelWidth = this.scaleW(PANEL_WIDTH_REF);
        int panelHeight = this.scaleH(PANEL_HEIGHT_REF);
        int gap = this.scaleW(GAP_REF);
        int leftContentWidth = this.scaleW(250);
        int rightContentWidth = this.scaleW(220);
        int rowHeight = this.scaleH(25);

        int centerX = this.width / 2;
        int centerY = this.height / 2;
        int leftPanelX = centerX - panelWidth - gap / 2;
        int rightPanelX = centerX + gap / 2;
        int panelY = centerY - panelHeight / 2;
        int padding = this.scaleW(15);

        int leftX = leftPanelX + padding;
        int rightX = rightPanelX + padding;

        int whitelistY = panelY + this.scaleH(45);
        int listY = panelY + this.scaleH(75);

        int whitelistAreaHeight = MAX_VISIBLE_WHITELIST * rowHeight;
        int enchantmentAreaHeight = MAX_VISIBLE_ENCHANTMENTS * rowHeight;

        // Check if scrollbar was clicked
        int scrollbarW = this.scaleW(6);

        if (button == 0) {
            // Whitelist
            if (this.whitelistEntries.size() > MAX_VISIBLE_WHITELIST) {
                int scrollbarX = leftX + leftContentWidth;
                // A press on the track jumps the list to that point and starts drag scrolling
                // until release.
                if (mouseX >= scrollbarX && mouseX <= scrollbarX + scrollbarW &&
                        mouseY >= whitelistY && mouseY <= whitelistY + whitelistAreaHeight) {
                    this.whitelistScrolling = true;
                    this.updateWhitelistScroll(mouseY, whitelistY, whitelistAreaHeight);
                    return true;
                }
            }

            // Enchantments
            if (this.filteredEnchantments.size() > MAX_VISIBLE_ENCHANTMENTS) {
                int scrollbarX = rightX + rightContentWidth;
                if (mouseX >= scrollbarX && mouseX <= scrollbarX + scrollbarW &&
                        mouseY >= listY && mouseY <= listY + enchantmentAreaHeight) {
                    this.enchantmentScrolling = true;
                    this.updateEnchantmentScroll(mouseY, listY, enchantmentAreaHeight);
                    return true;
                }
            }
        }

        // Left-click on left-side features (delete, price edit, price arrows)
        if (button == 0) {
            int whitelistMaxScroll = Math.max(0, this.whitelistEntries.size() - MAX_VISIBLE_WHITELIST);
            // The scroll is clamped here as in rendering, so clicks map to the rows currently
            // drawn.
            int whitelistScroll = (int) Math.max(0, Math.min(whitelistMaxScroll, this.whitelistScrollAmount));
            int visibleWhitelist = Math.min(MAX_VISIBLE_WHITELIST, this.whitelistEntries.size() - whitelistScroll);
            int entryHeight = this.scaleH(22);

            for (int i = 0; i < visibleWhitelist; i++) {
                int index = i + whitelistScroll;
                if (index >= this.whitelistEntries.size()) break;

                int entryY = whitelistY + i * rowHeight;
                ConfigManager.WhitelistEntry entry = this.whitelistEntries.get(index);

                int deleteW = this.scaleW(20);
                int deleteX = leftX + leftContentWidth - deleteW;
                // Delete hit area is the rightmost 20 scaled units of the row, matching the red X
                // column.
                if (mouseX >= deleteX && mouseX <= leftX + leftContentWidth &&
                        mouseY >= entryY && mouseY <= entryY + entryHeight) {
                    ConfigManager.removeFromWhitelist(entry);
                    this.whitelistEntries = new ArrayList<>(ConfigManager.getWhitelist());
                    // If the removed entry was the one being edited, its box is dropped without
                    // saving a price.
                    if (this.editingPriceEntry == entry) {
                        this.editingPriceEntry = null;
                        if (this.priceEditBox != null) {
                            this.removeWidget(this.priceEditBox);
                            this.priceEditBox = null;
                        }
                    }
                    return true;
                }

                // Recalculate price field position using the same plainSubstrByWidth logic
                String displayNameFull = Enchantment.getFullname(SettingsScreen.holder(entry.enchantmentId), entry.level).getString();
                // Same name truncation as renderWhitelistEntry, so the clickable price field lines
                // up with the drawn price.
                int maxTextWidthScaled = leftContentWidth - this.scaleW(22) - this.scaleW(18) - this.scaleW(40) - this.scaleW(18) - this.scaleW(20);
                String displayName = this.font.plainSubstrByWidth(displayNameFull, Math.max(10, (int) (maxTextWidthScaled / (double) this.getContentScale())));
                int emeraldX = leftX + this.scaleW(22) + this.scaledFontWidth(displayName) + this.scaleW(5);
                int priceFieldX = emeraldX + this.scaleW(18);
                int priceFieldWidth = this.scaleW(40);

                if (mouseX >= priceFieldX && mouseX <= priceFieldX + priceFieldWidth &&
                        mouseY >= entryY && mouseY <= entryY + entryHeight) {
                    // A second click on the field of the entry already being edited does not
                    // recreate the box.
                    if (this.editingPriceEntry != entry) {
                        this.editingPriceEntry = entry;
                        if (this.priceEditBox != null) {
                            this.removeWidget(this.priceEditBox);
                        }
                        // The replacement box accepts only digit characters; anything else typed
                        // is rejected before reaching EditBox.
                        this.priceEditBox = new EditBox(this.font, priceFieldX, entryY + 1, priceFieldWidth, this.scaleH(20), Component.literal("")) {
                            @Override
                            public boolean charTyped(CharacterEvent event) {
                                return Character.isDigit(event.codepoint()) && super.charTyped(event);
                            }
                        };
                        this.priceEditBox.setValue(String.valueOf(entry.maxPrice));
                        this.addRenderableWidget(this.priceEditBox);
                        this.setFocused(this.priceEditBox);
                        this.priceEditBox.setFocused(true);
                        // Placing the cursor at the end with the highlight anchor at 0 selects the
                        // whole current price, so typing replaces it.
                        this.priceEditBox.moveCursorToEnd(false);
                        this.priceEditBox.setHighlightPos(0);
                        return true;
                    }
                }

                // Price arrows after price field
                int arrowBtnSize = this.scaleW(10);
                int upX = priceFieldX + priceFieldWidth + this.scaleW(10);
                int upY = entryY + 1;
                int downY = entryY + entryHeight - 10;

                if (mouseX >= upX && mouseX <= upX + arrowBtnSize &&
                        mouseY >= upY && mouseY <= upY + arrowBtnSize) {
                    // Up adds one emerald up to 64 and saves straight to the config, then reloads
                    // the local list.
                    ConfigManager.updateWhitelistEntryPrice(entry.enchantmentId, entry.level, Math.min(64, entry.maxPrice + 1));
                    this.whitelistEntries = new ArrayList<>(ConfigManager.getWhitelist());
                    return true;
                } else if (mouseX >= upX && mouseX <= upX + arrowBtnSize &&
                        mouseY >= downY && mouseY <= downY + arrowBtnSize) {
                    // Down subtracts one emerald, never going below 1.
                    ConfigManager.updateWhitelistEntryPrice(entry.enchantmentId, entry.level, Math.max(1, entry.maxPrice - 1));
                    this.whitelistEntries = new ArrayList<>(ConfigManager.getWhitelist());
                    return true;
                }
            }

            // Enchantments: add to whitelist
            int enchantmentMaxScroll = Math.max(0, this.filteredEnchantments.size() - MAX_VISIBLE_ENCHANTMENTS);
            int enchantmentScroll = (int) Math.max(0, Math.min(enchantmentMaxScroll, this.enchantmentScrollAmount));
            int visibleEnchantments = Math.min(MAX_VISIBLE_ENCHANTMENTS, this.filteredEnchantments.size() - enchantmentScroll);

            for (int i = 0; i < visibleEnchantments; i++) {
                int index = i + enchantmentScroll;
                if (index >= this.filteredEnchantments.size()) break;

                int entryY = listY + i * rowHeight;
                int addW = this.scaleW(20);
                // Add hit area is the rightmost 20 scaled units of each right-hand row.
                int addX = rightX + rightContentWidth - addW;

                if (mouseX >= addX && mouseX <= rightX + rightContentWidth &&
                        mouseY >= entryY && mouseY <= entryY + entryHeight) {
                    EnchantmentEntry enchantEntry = this.filteredEnchantments.get(index);
                    // The new entry starts at the minimum trade price for that enchantment and
                    // level.
                    ConfigManager.WhitelistEntry entry = new ConfigManager.WhitelistEntry(
                            SettingsScreen.id(enchantEntry.enchantment),
                            enchantEntry.level,
                            SettingsScreen.getMinimumTradePrice(enchantEntry.enchantment, enchantEntry.level));
                    ConfigManager.addToWhitelist(entry);
                    this.whitelistEntries = new ArrayList<>(ConfigManager.getWhitelist());
                    return true;
                }
            }

            if (this.editingPriceEntry != null && this.priceEditBox != null) {
                // A left click outside the whitelist area that reached this point commits any open
                // price edit.
                if (mouseX < leftX || mouseX > leftX + leftContentWidth ||
                        mouseY < whitelistY || mouseY > whitelistY + whitelistAreaHeight) {
                    this.finishPriceEditing();
                }
            }
        }

        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        double mouseY = event.y();

        // Drag handling only scrolls while a scrollbar press started it; it rebuilds just the
        // layout values needed to map the mouse Y onto the track.
        if (this.whitelistScrolling) {
            int panelWidth = this.scaleW(PANEL_WIDTH_REF);
            int panelHeight = this.scaleH(PANEL_HEIGHT_REF);
            int gap = this.scaleW(GAP_REF);
            int rowHeight = this.scaleH(25);

            int centerX = this.width / 2;
            int centerY = this.height / 2;
            int leftPanelX = centerX - panelWidth - gap / 2;
            int leftX = leftPanelX + this.scaleW(15);
            int panelY = centerY - panelHeight / 2;
            int whitelistY = panelY + this.scaleH(45);
            int whitelistAreaHeight = MAX_VISIBLE_WHITELIST * rowHeight;

            this.updateWhitelistScroll(mouseY, whitelistY, whitelistAreaHeight);
            return true;
        }

        if (this.enchantmentScrolling) {
            int panelWidth = this.scaleW(PANEL_WIDTH_REF);
            int panelHeight = this.scaleH(PANEL_HEIGHT_REF);
            int gap = this.scaleW(GAP_REF);
            int rowHeight = this.scaleH(25);

            int centerX = this.width / 2;
            int centerY = this.height / 2;
            int rightPanelX = centerX + gap / 2;
            int rightX = rightPanelX + this.scaleW(15);
            int panelY = centerY - panelHeight / 2;
            int listY = panelY + this.scaleH(75);
            int enchantmentAreaHeight = MAX_VISIBLE_ENCHANTMENTS * rowHeight;

            this.updateEnchantmentScroll(mouseY, listY, enchantmentAreaHeight);
            return true;
        }

        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any button release ends both scrollbar drags.
        this.whitelistScrolling = false;
        this.enchantmentScrolling = false;
        return super.mouseReleased(event);
    }

    /**
     * Maps the mouse's position within the track to a scroll offset, clamped to 0..1 of the range.
     * Example: a 200-pixel track, the mouse 50 pixels below its top, and 12 entries (maximum 4)
     * give 0.25 * 4 = 1.0. Lists that fit are left unchanged.
     */
    private void updateWhitelistScroll(double mouseY, int areaY, int areaHeight) {
        int maxScroll = Math.max(0, this.whitelistEntries.size() - MAX_VISIBLE_WHITELIST);
        if (maxScroll > 0) {
            double relativeY = mouseY - areaY;
            double ratio = Math.max(0, Math.min(1, relativeY / areaHeight));
            this.whitelistScrollAmount = ratio * maxScroll;
        }
    }

    /**
     * Same mapping for the enchantment list with its 7 visible rows.
     */
    private void updateEnchantmentScroll(double mouseY, int areaY, int areaHeight) {
        int maxScroll = Math.max(0, this.filteredEnchantments.size() - MAX_VISIBLE_ENCHANTMENTS);
        if (maxScroll > 0) {
            double relativeY = mouseY - areaY;
            double ratio = Math.max(0, Math.min(1, relativeY / areaHeight));
            this.enchantmentScrollAmount = ratio * maxScroll;
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (this.priceEditBox != null && this.priceEditBox.isFocused()) {
            // Enter (257) or keypad Enter (335) ends price editing and is consumed. Every other
            // key goes to the focused widget.
            if (event.key() == 257 || event.key() == 335) {
                this.finishPriceEditing();
                return true;
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Calculate scaled dimensions for scroll detection
        int panelWidth = this.scaleW(PANEL_WIDTH_REF);
        int panelHeight = this.scaleH(PANEL_HEIGHT_REF);
        int gap = this.scaleW(GAP_REF);
        int leftContentWidth = this.scaleW(250);
        int rightContentWidth = this.scaleW(220);
        int rowHeight = this.scaleH(25);

        int centerX = this.width / 2;
        int centerY = this.height / 2;
        int leftPanelX = centerX - panelWidth - gap / 2;
        int rightPanelX = centerX + gap / 2;
        int panelY = centerY - panelHeight / 2;
        int leftX = leftPanelX + this.scaleW(15);
        int rightX = rightPanelX + this.scaleW(15);
        int whitelistY = panelY + this.scaleH(45);
        int listY = panelY + this.scaleH(75);

        if (mouseX >= leftX && mouseX <= leftX + leftContentWidth &&
                mouseY >= whitelistY && mouseY <= whitelistY + MAX_VISIBLE_WHITELIST * rowHeight) {
            // Each wheel step moves three rows, with scrolling up (positive amount) moving toward
            // the top; the result is clamped to the list's maximum offset.
            this.whitelistScrollAmount = Math.max(0, Math.min(Math.max(0, this.whitelistEntries.size() - MAX_VISIBLE_WHITELIST),
                    this.whitelistScrollAmount - verticalAmount * 3));
            return true;
        }

        if (mouseX >= rightX && mouseX <= rightX + rightContentWidth &&
                mouseY >= listY && mouseY <= listY + MAX_VISIBLE_ENCHANTMENTS * rowHeight) {
            this.enchantmentScrollAmount = Math.max(0, Math.min(Math.max(0, this.filteredEnchantments.size() - MAX_VISIBLE_ENCHANTMENTS),
                    this.enchantmentScrollAmount - verticalAmount * 3));
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void onClose() {
        // Any price being typed is saved before the screen closes.
        this.finishPriceEditing();
        super.onClose();
    }

    private void finishPriceEditing() {
        // Nothing to commit when no edit box is open.
        if (this.priceEditBox == null) return;

        int price = 1;
        try {
            // An empty box counts as 1, and text that does not parse leaves the default of 1.
            price = Integer.parseInt(this.priceEditBox.getValue().isEmpty() ? "1" : this.priceEditBox.getValue());
        } catch (NumberFormatException ignored) {}

        // The price is clamped to 1..64. Example: "100" saves as 64 and "0" saves as 1.
        price = Math.min(64, Math.max(1, price));

        if (this.editingPriceEntry != null) {
            ConfigManager.updateWhitelistEntryPrice(
                    this.editingPriceEntry.enchantmentId,
                    this.editingPriceEntry.level,
                    price
            );
            this.whitelistEntries = new ArrayList<>(ConfigManager.getWhitelist());
        }

        // The box is unfocused and removed, and both editing fields are cleared, so later clicks
        // and renders treat no entry as being edited.
        this.priceEditBox.setFocused(false);
        this.removeWidget(this.priceEditBox);
        this.priceEditBox = null;
        this.editingPriceEntry = null;
    }

    /**
     * Non-interactive heading that draws its text with the screen's content scale, so labels
     * shrink and grow with the rest of the layout.
     */
    private static class Label extends AbstractWidget {
        private final Font font;
        private final SettingsScreen screen;

        public Label(int x, int y, int width, int height, Component message, Font font, SettingsScreen screen) {
            super(x, y, width, height, message);
            this.font = font;
            this.screen = screen;
            // Inactive, so the widget does not respond to clicks.
            this.active = false;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Same divide-then-scale positioning as drawScaledString, which keeps the text at the
            // widget's screen position.
            float s = this.screen.getContentScale();
            guiGraphics.pose().pushMatrix();
            guiGraphics.pose().scale(s, s);
            guiGraphics.text(this.font, this.getMessage(), (int) (this.getX() / (double) s), (int) (this.getY() / (double) s), 0xFFFFFFFF);
            guiGraphics.pose().popMatrix();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            // Screen readers hear the label text as a title.
            narrationElementOutput.add(NarratedElementType.TITLE, this.getMessage());
        }
    }
}
