/*
 * Runs a client-side, tick-driven loop that rerolls a librarian's trades until one matches the
 * enchantment whitelist. `start` checks the config, held items and player position, then `tick`
 * advances a step machine each game tick. The cycle breaks the lectern, places a new one from the
 * offhand and waits for the villager to become a librarian. It then interacts with the villager to
 * obtain its offers through `TradeCache` and checks them. The run ends on a match, on any failed
 * check, or on `stop`. Trade results are kept newest-first and pushed to `TradeHistoryOverlay`.
 */
package Dalbetro.ezztrade.client.reroll;

import Dalbetro.ezztrade.client.config.ConfigManager;
import Dalbetro.ezztrade.client.gui.TradeHistoryOverlay;
import Dalbetro.ezztrade.client.trade.TradeCache;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class RerollManager {
    /**
     * Compared with the squared distance from the player to the lectern's centre, so the limit is
     * 2 blocks; being 1.5 blocks away both horizontally and vertically gives 2.25 + 2.25 = 4.5,
     * which fails.
     */
    private static final double MAX_DISTANCE_SQUARED = 4.0D;
    /**
     * Minimum cosine between the view direction and the direction to the villager; 0.35 allows
     * roughly 69 degrees off centre.
     */
    private static final double LOOK_AT_CONE = 0.35D;

    /**
     * Each timeout is counted in ticks since the current step was entered, because `setStep`
     * resets `tickCounter`.
     */
    private static final int BREAK_TIMEOUT_TICKS = 40;
    private static final int PLACE_TIMEOUT_TICKS = 20;
    private static final int PROFESSION_TIMEOUT_TICKS = 100;
    private static final int TRADE_TIMEOUT_TICKS = 30;

    private boolean running;
    private RerollStep step = RerollStep.IDLE;
    private int tickCounter;
    /**
     * Pause in the WAIT_NEXT step between rerolls; `start` replaces it with the configured delay
     * converted from seconds.
     */
    private int delayTicks = 20;
    private int placementAttempts;
    private int tradeRequestAttempts;
    /**
     * Sequence number of the pending trade request, handed back to `TradeCache.consume` so that
     * only offers answering this request are accepted; -1 until the first request.
     */
    private long tradeRequestSequence = -1L;

    private BlockPos targetLecternPos;
    private UUID targetVillagerUUID;

    /**
     * Captured at `start`; `tick` stops the run silently once the client's player is a different
     * object.
     */
    private LocalPlayer player;
    private Villager targetVillager;

    private int attempts;
    /**
     * Newest entry first, trimmed to five entries.
     */
    private final List<TradeOffer> tradeHistory = new ArrayList<>();
    private boolean foundMatch;

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Returns false without changing state when already running or when any precondition fails.
     * Most failures send a chat message; a missing player or level does not. Checks run in a fixed
     * order: selection, whitelist, held items, villager, then position.
     */
    public boolean start() {
        if (this.running) return false;

        Minecraft client = Minecraft.getInstance();
        this.player = client.player;
        this.targetLecternPos = ConfigManager.getLecternPos();
        this.targetVillagerUUID = ConfigManager.getVillagerUUID();

        if (this.player == null || client.level == null) return false;

        if (this.targetLecternPos == null || this.targetVillagerUUID == null) {
            this.send("message.ezztrade.lectern_or_librarian_not_selected");
            return false;
        }

        if (ConfigManager.getWhitelist().isEmpty()) {
            this.send("message.ezztrade.whitelist_empty");
            return false;
        }

        if (!this.hasRequiredItems()) return false;
        this.targetVillager = this.findTargetVillager();
        if (this.targetVillager == null || !this.targetVillager.isAlive()) {
            this.send("message.ezztrade.villager_not_found");
            return false;
        }

        if (!this.isInWorkingPosition()) return false;
        // Converts seconds to ticks at 20 ticks per second; for example 1.5 s gives 30 ticks, and
        // a negative setting clamps to 0.
        this.delayTicks = Math.max(0, (int) Math.round(ConfigManager.getRerollDelay() * 20.0D));
        TradeCache.clear();
        this.running = true;
        this.step = RerollStep.START_BREAK;
        this.tickCounter = 0;
        this.placementAttempts = 0;
        this.tradeRequestAttempts = 0;
        this.attempts = 0;
        this.tradeHistory.clear();
        this.foundMatch = false;
        this.send("message.ezztrade.reroll_started");
        return true;
    }

    public void stop() {
        this.stop(true);
    }

    /**
     * Stops without announcing and forgets the targets, counters, history and cache, so a later
     * `start` begins from the config again.
     */
    public void resetSession() {
        this.stop(false);
        this.player = null;
        this.targetVillager = null;
        this.targetLecternPos = null;
        this.targetVillagerUUID = null;
        this.attempts = 0;
        this.tradeHistory.clear();
        this.foundMatch = false;
        TradeCache.clear();
        TradeHistoryOverlay.getInstance().clearOnce();
    }

    public void tick() {
        if (!this.running) return;

        Minecraft client = Minecraft.getInstance();
        // Any of these conditions ends the run quietly instead of failing with a message.
        if (client.player != this.player || client.level == null || this.player == null || this.targetLecternPos == null) {
            this.stop(false);
            return;
        }

        // Looks the villager up again every tick, so a villager that dies or leaves the 20-block
        // search box stops the run.
        this.targetVillager = this.findTargetVillager();
        if (this.targetVillager == null || !this.targetVillager.isAlive()) {
            this.fail("message.ezztrade.villager_not_found");
            return;
        }

        // Position and view checks repeat every tick; a failed check stops the run through `fail`,
        // so the step machine never runs after it.
        if (!this.isInWorkingPosition()) return;

        // Incremented before dispatch, so the first tick of a step sees 1. With `delayTicks` 20,
        // WAIT_NEXT moves on at the 20th tick; with 0 it moves on at the first.
        this.tickCounter++;
        switch (this.step) {
            case START_BREAK -> this.startBreaking(client);
            case BREAKING -> this.continueBreaking(client);
            case START_PLACE -> this.startPlacing(client);
            case WAIT_PLACE -> this.waitForPlacement(client);
            case WAIT_PROFESSION -> this.waitForProfession();
            case REQUEST_TRADES -> this.requestTrades();
            case WAIT_TRADES -> this.waitForTrades();
            case WAIT_NEXT -> {
                if (this.tickCounter >= this.delayTicks) this.setStep(RerollStep.START_BREAK);
            }
            case IDLE -> {}
        }
    }

    private void startBreaking(Minecraft client) {
        // If the lectern is already gone, the cycle skips straight to placing.
        if (client.level.getBlockState(this.targetLecternPos).getBlock() != Blocks.LECTERN) {
            this.setStep(RerollStep.START_PLACE);
            return;
        }

        MultiPlayerGameMode gameMode = client.gameMode;
        // Starts breaking from the top face; a refused start or no game mode ends the run.
        if (gameMode == null || !gameMode.startDestroyBlock(this.targetLecternPos, Direction.UP)) {
            this.fail("message.ezztrade.break_failed");
            return;
        }

        this.setStep(RerollStep.BREAKING);
    }

    private void continueBreaking(Minecraft client) {
        if (client.level.getBlockState(this.targetLecternPos).getBlock() != Blocks.LECTERN) {
            this.setStep(RerollStep.START_PLACE);
            return;
        }

        // Gives up after 40 ticks in BREAKING and aborts the half-finished break first.
        if (this.tickCounter >= BREAK_TIMEOUT_TICKS) {
            if (client.gameMode != null) client.gameMode.stopDestroyBlock();
            this.fail("message.ezztrade.break_failed");
            return;
        }

        // Must be called every tick to keep break progress going; the loop leaves this step once
        // the block at the position is no longer a lectern.
        if (client.gameMode != null) client.gameMode.continueDestroyBlock(this.targetLecternPos, Direction.UP);
    }

    private void startPlacing(Minecraft client) {
        if (client.level.getBlockState(this.targetLecternPos).getBlock() == Blocks.LECTERN) {
            this.setStep(RerollStep.WAIT_PROFESSION);
            return;
        }

        // The counter resets for each placing cycle, and the first attempt happens at once.
        this.placementAttempts = 0;
        this.placeLectern(client);
        this.setStep(RerollStep.WAIT_PLACE);
    }

    private void waitForPlacement(Minecraft client) {
        if (client.level.getBlockState(this.targetLecternPos).getBlock() == Blocks.LECTERN) {
            this.setStep(RerollStep.WAIT_PROFESSION);
            return;
        }

        // Checked before the retry, so with a 20-tick timeout retries fire at ticks 5, 10 and 15,
        // and tick 20 fails first.
        if (this.tickCounter >= PLACE_TIMEOUT_TICKS) {
            this.fail("message.ezztrade.place_failed");
            return;
        }

        // Retry placement every 5 ticks, at most 4 times in total
        if (this.tickCounter % 5 == 0 && this.placementAttempts < 4) this.placeLectern(client);
    }

    private void placeLectern(Minecraft client) {
        // Checked on every attempt, so running out of lecterns mid-run stops it.
        if (!this.player.getOffhandItem().is(Blocks.LECTERN.asItem())) {
            this.fail("message.ezztrade.no_lectern_in_offhand");
            return;
        }

        if (client.gameMode == null) {
            this.fail("message.ezztrade.place_failed");
            return;
        }

        // Click the top face of the block below the lectern position
        BlockHitResult hit = new BlockHitResult(
                Vec3.atCenterOf(this.targetLecternPos.below()).add(0.0D, 0.5D, 0.0D),
                Direction.UP,
                this.targetLecternPos.below(),
                false
        );

        // The result of the click is not used; success is detected only by `waitForPlacement`
        // seeing a lectern at the position.
        client.gameMode.useItemOn(this.player, InteractionHand.OFF_HAND, hit);
        this.placementAttempts++;
    }

    private void waitForProfession() {
        // Reads the villager's profession as the client sees it; once it is a librarian, trades
        // are requested.
        if (isLibrarian(this.targetVillager)) {
            this.setStep(RerollStep.REQUEST_TRADES);
            return;
        }

        // After 100 ticks without the profession, START_BREAK breaks the lectern again and repeats
        // the cycle.
        if (this.tickCounter >= PROFESSION_TIMEOUT_TICKS) this.setStep(RerollStep.START_BREAK);
    }

    private void requestTrades() {
        if (this.player.connection == null) {
            this.fail("message.ezztrade.trade_request_failed");
            return;
        }

        // Interact with the villager so the server sends its trade offers
        this.tradeRequestSequence = TradeCache.beginRequest(this.targetVillager.getId());
        // Sends the interaction straight to the server, aimed at half the villager's height and
        // carrying the player's current sneak state.
        this.player.connection.send(new ServerboundInteractPacket(
                this.targetVillager.getId(),
                InteractionHand.MAIN_HAND,
                new Vec3(0.0D, this.targetVillager.getBbHeight() * 0.5D, 0.0D),
                this.player.isShiftKeyDown()
        ));
        // Counts sends for the current reroll; `checkTrades` resets it on a response and
        // `waitForTrades` resets it when giving up.
        this.tradeRequestAttempts++;
        this.setStep(RerollStep.WAIT_TRADES);
    }

    private void waitForTrades() {
        // Returns null until offers arrive for this villager and this request's sequence number.
        MerchantOffers offers = TradeCache.consume(this.targetVillager.getId(), this.tradeRequestSequence);
        if (offers != null) {
            this.checkTrades(offers);
            // On a match, `completeSuccessfully` has already set the step to IDLE, so the step
            // must not be overwritten here.
            if (!this.foundMatch) this.setStep(RerollStep.WAIT_NEXT);
            return;
        }
        // After 30 ticks without offers the request is cancelled and sent once more. If the second
        // request also times out, the counter resets and the loop goes to WAIT_NEXT, which starts
        // a new reroll without seeing these trades.
        if (this.tickCounter < TRADE_TIMEOUT_TICKS) return;
        TradeCache.cancelRequest();
        if (this.tradeRequestAttempts < 2) this.setStep(RerollStep.REQUEST_TRADES);
        else {
            this.tradeRequestAttempts = 0;
            this.setStep(RerollStep.WAIT_NEXT);
        }
    }

    private void checkTrades(MerchantOffers offers) {
        // Counts trade lists actually received and checked; this number is shown in the overlay.
        this.attempts++;
        this.tradeRequestAttempts = 0;

        for (MerchantOffer offer : offers) {
            ItemStack result = offer.getResult();
            // Only enchanted-book results are considered; all other offers are skipped.
            if (!result.is(Items.ENCHANTED_BOOK)) continue;

            // Each stored enchantment on a book becomes its own history entry, priced from the
            // count of the offer's first cost item.
            ItemEnchantments enchantments = result.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
            for (var entry : enchantments.entrySet()) {
                Holder<Enchantment> holder = entry.getKey();
                int level = entry.getIntValue();
                int price = offer.getCostA().getCount();

                TradeOffer tradeOffer = new TradeOffer(holder, level, price);
                // Inserted at the front, then the oldest entry is dropped; adding a sixth entry
                // removes the one at index 5.
                this.tradeHistory.add(0, tradeOffer);
                if (this.tradeHistory.size() > 5) this.tradeHistory.remove(this.tradeHistory.size() - 1);

                for (ConfigManager.WhitelistEntry wish : ConfigManager.getWhitelist()) {
                    // Matches by the enchantment's registry key; a holder without a key never
                    // matches.
                    boolean sameEnchantment = holder.unwrapKey()
                            .map(key -> key.identifier().equals(wish.enchantmentId))
                            .orElse(false);

                    // The level must be equal and the price at most the maximum. For example, a
                    // wish for level 3 at up to 20 matches a level-3 book costing 18, but not a
                    // level-4 book.
                    if (sameEnchantment && level == wish.level && price <= wish.maxPrice) {
                        this.foundMatch = true;
                        tradeOffer.setMatch(true);
                        // Returning here skips the rest of the offers and the overlay update
                        // below, because `completeSuccessfully` updates the overlay itself.
                        this.completeSuccessfully();
                        return;
                    }
                }
            }
        }

        // Reached only when no entry matched: the overlay shows the updated history and the
        // attempt count.
        TradeHistoryOverlay overlay = TradeHistoryOverlay.getInstance();
        overlay.updateHistory(this.tradeHistory, this.attempts);
        overlay.show();
    }

    private void completeSuccessfully() {
        this.running = false;
        this.step = RerollStep.IDLE;
        TradeCache.clear();
        // Plays the sound at the player's position to mark the find.
        if (this.player.level() != null) this.player.level().playSound(this.player, this.player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0F, 1.0F);
        this.send("message.ezztrade.book_found");
        TradeHistoryOverlay overlay = TradeHistoryOverlay.getInstance();
        overlay.updateHistory(this.tradeHistory, this.attempts);
        overlay.show();
        // Unlike a normal stop, the overlay is refreshed and shown before the auto-hide starts.
        overlay.startAutoHide(120);
    }

    /**
     * Uses the same search as the highlighter: a box reaching 20 blocks around the lectern, taking
     * the first villager with the saved UUID.
     */
    private Villager findTargetVillager() {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || this.targetVillagerUUID == null || this.targetLecternPos == null) return null;
        AABB area = new AABB(this.targetLecternPos).inflate(20.0D);
        return client.level.getEntitiesOfClass(
                Villager.class,
                area,
                villager -> villager.getUUID().equals(this.targetVillagerUUID)
        ).stream().findFirst().orElse(null);
    }

    /**
     * Needs a lectern in the offhand for placing and any item tagged as an axe in the main hand
     * for breaking.
     */
    private boolean hasRequiredItems() {
        if (!this.player.getOffhandItem().is(Blocks.LECTERN.asItem())) {
            this.send("message.ezztrade.hold_lecterns_offhand");
            return false;
        }
        if (!this.player.getMainHandItem().is(ItemTags.AXES)) {
            this.send("message.ezztrade.hold_axe_mainhand");
            return false;
        }
        return true;
    }

    /**
     * Checks distance, sight of the villager, sight of the lectern, then facing, and reports only
     * the first failure. Before the run starts, `fail` only sends the message, because `stop`
     * returns early when not running.
     */
    private boolean isInWorkingPosition() {
        if (this.player.distanceToSqr(Vec3.atCenterOf(this.targetLecternPos)) > MAX_DISTANCE_SQUARED) {
            this.fail("message.ezztrade.too_far_from_lectern");
            return false;
        }
        if (!this.player.hasLineOfSight(this.targetVillager)) {
            this.fail("message.ezztrade.must_see_librarian");
            return false;
        }
        if (!this.hasLineOfSightToLectern()) {
            this.fail("message.ezztrade.must_see_lectern");
            return false;
        }
        if (!this.isLookingTowardsVillager()) {
            this.fail("message.ezztrade.look_at_librarian");
            return false;
        }
        return true;
    }

    private boolean hasLineOfSightToLectern() {
        Vec3 eye = this.player.getEyePosition();
        BlockHitResult result = this.player.level().clip(new ClipContext(
                eye,
                Vec3.atCenterOf(this.targetLecternPos),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this.player
        ));

        // The lectern counts as visible when the ray reaches its centre unobstructed or the first
        // block hit is the lectern itself.
        return result.getType() == HitResult.Type.MISS || result.getBlockPos().equals(this.targetLecternPos);
    }

    private boolean isLookingTowardsVillager() {
        // The unit vector from the eyes to the centre of the villager's bounding box; its dot
        // product with the view vector is the cosine of the angle between them.
        Vec3 toVillager = this.targetVillager.getBoundingBox().getCenter().subtract(this.player.getEyePosition(1.0F)).normalize();
        return this.player.getViewVector(1.0F).dot(toVillager) >= LOOK_AT_CONE;
    }

    private static boolean isLibrarian(Villager villager) {
        return villager.getVillagerData().profession().is(VillagerProfession.LIBRARIAN);
    }
    /**
     * Every step change resets the tick counter, so timeouts and the WAIT_NEXT delay count from
     * entry into the step.
     */
    private void setStep(RerollStep nextStep) {
        this.step = nextStep;
        this.tickCounter = 0;
    }

    private void fail(String translationKey) {
        this.stop(false);
        this.send(translationKey);
    }

    /**
     * Does nothing when not running. Otherwise it aborts any block breaking, drops cached trades
     * and starts the overlay's auto-hide.
     */
    private void stop(boolean announce) {
        if (!this.running) return;
        this.running = false;
        this.step = RerollStep.IDLE;
        TradeCache.clear();
        Minecraft client = Minecraft.getInstance();
        if (client.gameMode != null) client.gameMode.stopDestroyBlock();
        TradeHistoryOverlay.getInstance().startAutoHide(120);
        if (announce) this.send("message.ezztrade.reroll_stopped");
    }

    /**
     * Does nothing when no player is captured.
     */
    private void send(String translationKey) {
        if (this.player != null) this.player.sendSystemMessage(Component.translatable(translationKey));
    }

    /**
     * A normal cycle runs START_BREAK, BREAKING, START_PLACE, WAIT_PLACE, WAIT_PROFESSION,
     * REQUEST_TRADES, WAIT_TRADES, WAIT_NEXT and back to START_BREAK. START_BREAK can jump to
     * START_PLACE, and START_PLACE can jump to WAIT_PROFESSION, when the lectern is already in the
     * expected state.
     */
    private enum RerollStep {
        IDLE,
        START_BREAK,
        BREAKING,
        START_PLACE,
        WAIT_PLACE,
        WAIT_PROFESSION,
        REQUEST_TRADES,
        WAIT_TRADES,
        WAIT_NEXT
    }

    /**
     * One enchantment read from one book offer, kept in the history passed to the overlay; `match`
     * is set only on the entry that satisfied a whitelist wish.
     */
    public static final class TradeOffer {
        private final Holder<Enchantment> enchantment;
        private final int level;
        private final int price;
        private boolean match;

        public TradeOffer(Holder<Enchantment> enchantment, int level, int price) {
            this.enchantment = enchantment;
            this.level = level;
            this.price = price;
        }

        public Holder<Enchantment> getEnchantment() { return enchantment; }
        public int getLevel() { return level; }
        public int getPrice() { return price; }
        public boolean isMatch() { return match; }
        public void setMatch(boolean match) { this.match = match; }
    }
}
