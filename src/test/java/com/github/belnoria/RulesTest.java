/*
 * Checks the rules the jobs in JobsTest rest on, through the same console. These are the materials
 * each drill type mines, the block filter, the area's orientation on every face, durability, the
 * active state and creative mode, auto-pickup, command errors and the language files. Most tests
 * use mine: it fills a box, puts the hit block at 0 66 2, breaks it as Steve and reports the box's
 * blocks.
 */
package com.github.belnoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/**
 * The rules and error paths that the jobs rest on. Steve looks south at the block 0 66 2, whose
 * 3x3x2 area on the north face is the box -1 65 2 .. 1 67 3.
 */
class RulesTest extends PluginTest {

    /**
     * 3 by 3 by 2 = 18 blocks, the hit block included.
     */
    private static final String AREA = "-1 65 2 1 67 3";

    /** Fills a box with a material, sets the block hit and mines it; returns the box's blocks. */
    private String mine(String box, String material, String origin) {
        // setblock runs after fill, so the hit block can differ from the rest of the box.
        run("fill " + box + " " + material, "setblock 0 66 2 " + origin, "break Steve 0 66 2");
        return run("blocks " + box);
    }

    private String mine(String material, String origin) {
        return mine(AREA, material, origin);
    }

    @Test
    void eachTypeMinesOnlyItsMaterials() {
        // Type, the block hit, its area and the area's size, the materials it mines, those it leaves.
        String[][] cases = {
            {"DRILL_3X3", "stone", AREA, "18", "stone cobblestone deepslate iron_ore diamond_ore granite sandstone obsidian", "dirt grass_block sand gravel clay oak_log oak_planks glass"},
            {"EXCAVATOR", "dirt", "-1 65 2 1 67 2", "9", "dirt grass_block sand gravel clay", "stone sandstone oak_log"},
            {"LUMBERJACK", "oak_log", "-1 65 2 1 67 4", "27", "oak_log oak_planks", "oak_leaves stone dirt"},
        };
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            // Each give lands in the next free slot, and hold selects it, so slot i holds the tool
            // of type i.
            run("drill give Steve " + c[0], "hold Steve " + i);
            for (String mined : c[4].split(" ")) {
                // A mined material clears the whole area; for EXCAVATOR's one-deep area, that
                // gives AIR=9.
                assertEquals("blocks: {AIR=" + c[3] + "}", mine(c[2], mined, c[1]), c[0] + " " + mined);
            }
            for (String left : c[5].split(" ")) {
                // A material the type leaves keeps all but the hit block, which breaks anyway: for
                // LUMBERJACK, that is AIR=1 and 26 of the material.
                assertEquals("blocks: {AIR=1, " + left.toUpperCase() + "=" + (Integer.parseInt(c[3]) - 1) + "}", mine(c[2], left, c[1]), c[0] + " " + left);
            }
        }
    }

    @Test
    void blockFilterProtectsInBlacklistModeAndAllowsInWhitelistMode() throws IOException {
        run("drill give Steve DRILL_3X3");
        // not_a_block is no material; it must not stop iron_ore from being protected.
        reconfigure("protected-blocks: []", "protected-blocks: [iron_ore, not_a_block]");
        run("fill " + AREA + " stone", "setblock 1 67 3 iron_ore", "break Steve 0 66 2");
        assertEquals("blocks: {AIR=17, IRON_ORE=1}", run("blocks " + AREA));
        // The new mode is written in lowercase, so the mode must be read regardless of case.
        reconfigure("mode: BLACKLIST", "mode: whitelist");
        run("fill " + AREA + " deepslate", "setblock 1 67 3 granite", "setblock -1 65 2 iron_ore", "break Steve 0 66 2");
        assertEquals("blocks: {AIR=16, IRON_ORE=1, GRANITE=1}", run("blocks " + AREA));
    }

    @Test
    void theAreaLiesBehindEachFace() {
        // Player position and view, the block hit, and the area it opens, around a 5x5x5 stone cube.
        String[][] faces = {
            {"0.5 65 -5.5 0 0", "0 66 -2", "-1 65 -2 1 67 -1"},
            {"0.5 65 5.5 180 0", "0 66 2", "-1 65 1 1 67 2"},
            {"5.5 65 0.5 90 0", "2 66 0", "1 65 -1 2 67 1"},
            {"-5.5 65 0.5 -90 0", "-2 66 0", "-2 65 -1 -1 67 1"},
            {"0.5 69 0.5 0 90", "0 68 0", "-1 67 -1 1 68 1"},
            {"0.5 60 0.5 0 -90", "0 64 0", "-1 64 -1 1 65 1"},
        };
        run("drill give Steve DRILL_3X3");
        // The two-deep area runs away from the player. Yaw 0 from z -5.5 hits 0 66 -2 and opens z
        // -2 to -1; pitch 90 from above hits 0 68 0 and opens y 67 to 68.
        for (String[] face : faces) {
            run("fill -2 64 -2 2 68 2 stone", "tp Steve " + face[0], "break Steve " + face[1]);
            assertEquals("blocks: {AIR=18}", run("blocks " + face[2]), face[0]);
            // 5x5x5 = 125 blocks, minus 18 mined, leaves 107.
            assertEquals("blocks: {AIR=18, STONE=107}", run("blocks -2 64 -2 2 68 2"), face[0]);
        }
    }

    @Test
    void durabilityGuardStopsAWornDrillAndUnbreakingSavesDamage() throws IOException {
        // A golden pickaxe has only 32 uses, so after one full area the next break warns and the
        // one after mines the hit block alone.
        run("drill give Steve DRILL_3X3 golden_pickaxe");
        mine("stone", "stone");
        assertTrue(run("fill " + AREA + " stone", "break Steve 0 66 2").contains("[Steve] [DrillEnchant] Your tool is about to break"));
        assertEquals(28, damage(0));
        assertEquals("blocks: {AIR=1, STONE=17}", mine("stone", "stone"));

        // With Unbreaking 255, a point of damage is kept only about once in 256 times, so a whole
        // area costs under 5.
        run("drill give Steve DRILL_3X3", "hold Steve 1", "enchant Steve durability 255");
        mine("stone", "stone");
        assertTrue(damage(1) < 5, "damage " + damage(1));
        reconfigure("respect-unbreaking: true", "respect-unbreaking: false");
        mine("stone", "stone");
        assertTrue(damage(1) >= 19, "damage " + damage(1));
    }

    private int damage(int slot) {
        Matcher m = Pattern.compile("slot " + slot + ": .* damage=(\\d+)").matcher(run("inv Steve"));
        // A slot without a damage entry counts as 0.
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Test
    void aMissingStateCountsAsActiveAndInactiveOrCreativeMinesOneBlock() {
        run("drill give Steve DRILL_3X3");
        ItemStack drill = console.getServer().getPlayer("Steve").getInventory().getItemInMainHand();
        ItemMeta meta = drill.getItemMeta();
        // With drill_active gone only the type is left, and the full area is still mined; the key
        // is namespaced to the plugin.
        meta.getPersistentDataContainer().remove(new NamespacedKey(console.getServer().getPluginManager().getPlugin("DrillEnchant"), "drill_active"));
        drill.setItemMeta(meta);
        assertEquals("blocks: {AIR=18}", mine("stone", "stone"));
        assertEquals("[Steve] [DrillEnchant] Drill disabled.", run("as Steve drill toggle"));
        assertEquals("blocks: {AIR=1, STONE=17}", mine("stone", "stone"));
        // The toggle turns the drill back on, so only creative mode limits the break to one block.
        run("as Steve drill toggle", "gamemode creative Steve");
        assertEquals("blocks: {AIR=1, STONE=17}", mine("stone", "stone"));
    }

    @Test
    void autoPickupPutsTheAreaIntoTheInventory() throws IOException {
        reconfigure("auto-pickup-to-inventory: false", "auto-pickup-to-inventory: true");
        run("drill give Steve DRILL_3X3");
        mine("stone", "stone");
        // The 17 area blocks go to slot 1, after the drill in slot 0; the one drop left is the hit
        // block's.
        assertTrue(run("inv Steve").contains("slot 1: STONE x17"));
        assertEquals(1, console.getServer().getWorld().getDrops().size());
    }

    @Test
    void commandErrorsAreAnswered() {
        // Steve is not an operator, so give is refused.
        assertTrue(run("as Steve drill give Steve DRILL_3X3").endsWith("You do not have permission to do that."));
        assertTrue(run("as Admin drill enchant DRILL_3X3").endsWith("Hold a tool in your main hand (a drill, where one is needed)."));
        assertTrue(run("give Admin stone_shovel", "as Admin drill enchant DRILL_3X3").endsWith("This drill type does not fit the tool in hand."));
        assertTrue(run("as Admin drill enchant NOPE").endsWith("Unknown drill type. Types: DRILL_3X3, MEGA_DRILL, EXCAVATOR, LUMBERJACK"));
        assertTrue(run("drill book DRILL_3X3 Bob").endsWith("Player Bob is not online."));
        // From the console, enchant and toggle need a held tool, so a player must be named.
        assertTrue(run("drill enchant DRILL_3X3").endsWith("Only a player can do that; name a player from the console."));
        assertTrue(run("drill toggle").endsWith("Only a player can do that; name a player from the console."));
    }

    @Test
    void everyTextIsThereInBothLanguages() throws IOException {
        for (String language : new String[] {"en", "ru"}) {
            reconfigure("language: en", "language: " + language);
            String out = run("drill help", "as Steve drill gui", "inv Steve", "drill give Steve DRILL_3X3", "drill book EXCAVATOR Steve",
                    "as Steve drill toggle", "use Steve sneak", "as Steve drill gui", "inv Steve", "as Steve drill disenchant");
            // Output that contains "not found" counts as a missing text here.
            assertFalse(out.contains("not found"), out);
        }
    }

    @Test
    void languageFallsBackToTheBundledTextsAndToEnglish() throws IOException {
        Path english = folder.resolve("plugins/DrillEnchant/messages_en.yml");
        // The English file no longer has no-permission, yet the reply still comes from the bundled
        // texts.
        Files.writeString(english, Files.readString(english).replace("  no-permission:", "  removed:"));
        run("drill reload");
        assertTrue(run("as Steve drill reload").endsWith("You do not have permission to do that."));
        // "Russian" selects the Russian texts, and "de", which has no file, falls back to English.
        reconfigure("language: en", "language: Russian");
        assertTrue(run("as Steve drill reload").endsWith("У вас нет прав на это."));
        reconfigure("language: Russian", "language: de");
        assertTrue(run("as Steve drill reload").endsWith("You do not have permission to do that."));
    }
}
