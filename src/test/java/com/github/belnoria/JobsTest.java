/*
 * Drives the plugin end to end through PluginTest's console, one test per feature. The features
 * are startup files and the audit log, each /drill sub-command, tab completion, area mining,
 * WorldGuard regions, the sneak toggle, the anvil, the grindstone and the settings menu. Each test
 * runs console lines, then checks the joined printout, the inventory dump or a file in the data
 * folder. Every test gets a fresh server and folder, with Steve and Admin already joined.
 */
package com.github.belnoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * One test for each job the plugin offers, as a user does it on the server.
 */
class JobsTest extends PluginTest {

    @Test
    void enableSavesTheFilesAndDisableWritesTheStopLine() throws IOException {
        // The default start has no WorldGuard, so startup reports that region checks are off.
        assertTrue(console.getServer().getOutput().contains("[DrillEnchant] WorldGuard not detected. Region checks disabled."));
        for (String file : List.of("config.yml", "messages_en.yml", "messages_ru.yml")) {
            assertTrue(Files.exists(folder.resolve("plugins/DrillEnchant/" + file)), file);
        }
        assertTrue(dataFile("audit.log").contains("[SYSTEM] DrillEnchant v1.0.0 is starting up (Language: en)..."));
        // The last audit line must be the disable message, so close runs only after that line is
        // written.
        console.run("stop");
        assertTrue(dataFile("audit.log").endsWith("[SYSTEM] DrillEnchant plugin disabled.\n"));
    }

    @Test
    void helpListsTheCommands() {
        // A bare /drill and an unknown sub-command print the same help as /drill help, from its
        // title to the reload line.
        for (String line : List.of("drill", "drill help", "drill nonsense")) {
            String out = run(line);
            assertTrue(out.startsWith("[CONSOLE] [DrillEnchant] DrillEnchant commands:") && out.endsWith("/drill reload - reload config and language"), out);
        }
    }

    @Test
    void enchantMakesTheHeldToolADrill() {
        String out = run("give Steve diamond_pickaxe", "drill enchant DRILL_3X3 Steve", "inv Steve");
        assertTrue(out.contains("[Steve] [DrillEnchant] The tool in hand is now a Drill 3x3x2."), out);
        // The drill is stored as two persistent data entries, its type and an active flag of 1,
        // and is shown as one lore line.
        assertTrue(out.contains("slot 0: DIAMOND_PICKAXE x1 lore=[Drill 3x3x2] data={drillenchant:drill_type=DRILL_3X3, drillenchant:drill_active=1}"), out);
    }

    @Test
    void disenchantTakesTheDrillOff() {
        String out = run("give Steve iron_pickaxe", "drill enchant MEGA_DRILL Steve", "drill disenchant Steve", "inv Steve");
        assertTrue(out.contains("[Steve] [DrillEnchant] The drill was taken off the tool in hand.\n"), out);
        // The slot shows neither lore nor data afterwards, so disenchant removes both.
        assertTrue(out.contains("slot 0: IRON_PICKAXE x1\n"), out);
    }

    @Test
    void bookGivesADrillBook() {
        String out = run("drill book LUMBERJACK Steve", "inv Steve");
        assertTrue(out.contains("[CONSOLE] [DrillEnchant] Gave a Lumberjack 3x3 book to Steve."), out);
        assertTrue(out.contains("slot 0: ENCHANTED_BOOK x1 name='Enchanted Book (Lumberjack 3x3)' lore=[Lumberjack 3x3, 3x3x3 Area Mining] data={drillenchant:drill_type=LUMBERJACK"), out);
    }

    @Test
    void giveFallsBackToTheNetheriteTool() {
        // EXCAVATOR does not fit a pickaxe, so the first give falls back to the netherite shovel,
        // while the applicable iron shovel is kept.
        String out = run("drill give Steve EXCAVATOR diamond_pickaxe", "drill give Steve EXCAVATOR iron_shovel", "inv Steve");
        assertTrue(out.contains("[Steve] [DrillEnchant] You received a Excavator 3x3."), out);
        assertTrue(out.contains("slot 0: NETHERITE_SHOVEL x1 lore=[Excavator 3x3]") && out.contains("slot 1: IRON_SHOVEL x1 lore=[Excavator 3x3]"), out);
    }

    @Test
    void guiShowsTheHeldDrill() {
        // The same gui command from the console is refused, as the menu shows the sender's held
        // tool.
        String out = run("drill give Steve DRILL_3X3", "as Steve drill gui", "inv Steve", "drill gui");
        assertTrue(out.contains("open: 'Drill Settings'"), out);
        assertTrue(out.contains("13: NETHERITE_PICKAXE x1 name='Held tool: Drill 3x3x2' lore=[Type: DRILL_3X3, Area: 3x3x2, Status: Active,"), out);
        assertTrue(out.contains("22: BLAZE_POWDER x1 name='Particles' lore=[Current: BLOCK_CRACK"), out);
        assertTrue(out.contains("24: CHEST x1 name='Auto-pickup' lore=[Status: On the ground"), out);
        assertTrue(out.endsWith("[CONSOLE] [DrillEnchant] Only a player can do that; name a player from the console."), out);
    }

    @Test
    void toggleTurnsTheDrillOffAndOn() {
        // With nothing in hand, toggle refuses. After give, the first toggle sets the active flag
        // to 0 and the next sets it back.
        assertTrue(run("as Steve drill toggle").contains("Hold a tool in your main hand"));
        String out = run("drill give Steve DRILL_3X3", "as Steve drill toggle", "inv Steve");
        assertTrue(out.contains("[Steve] [DrillEnchant] Drill disabled.") && out.contains("drillenchant:drill_active=0"), out);
        assertEquals("[Steve] [DrillEnchant] Drill enabled.", run("as Steve drill toggle"));
    }

    @Test
    void reloadReadsConfigAndLanguageAgain() throws IOException {
        // The language-load log line is printed before the console's answer, and that answer is
        // already in Russian.
        assertTrue(reconfigure("language: en", "language: ru").startsWith("[DrillEnchant] DrillEnchant language loaded: 'ru' using messages_ru.yml\n[CONSOLE] [DrillEnchant] Конфигурация и язык перезагружены за "));
        assertTrue(run("as Steve drill toggle").contains("Возьмите инструмент в основную руку"));
        assertTrue(dataFile("audit.log").contains("[ADMIN] CONSOLE: Reloaded plugin configuration and language (ru)"));
    }

    @Test
    void tabCompletesEachArgument() {
        // Each line is "tab", the sender and the typed words. A trailing space starts a new, empty
        // argument, so every online player is offered.
        assertEquals("disenchant", run("tab Steve drill dis"));
        assertEquals("EXCAVATOR", run("tab Steve drill enchant ex"));
        assertEquals("Admin, Steve", run("tab console drill give "));
        assertEquals("DIAMOND_SHOVEL, GOLDEN_SHOVEL, IRON_SHOVEL, NETHERITE_SHOVEL, STONE_SHOVEL, WOODEN_SHOVEL", run("tab console drill give Steve excavator "));
        assertEquals("Steve", run("tab console drill book MEGA_DRILL st"));
    }

    @Test
    void drillMinesTheAreaOnTheFaceHit() {
        // Steve faces the block 0 66 2, so the area is -1 65 2 to 1 67 3. That is 18 of the box's
        // 5x5x4 = 100 blocks, leaving 82 stone.
        String out = run("drill give Steve DRILL_3X3", "fill -2 64 2 2 68 5 stone", "break Steve 0 66 2", "blocks -1 65 2 1 67 3", "blocks -2 64 2 2 68 5");
        assertTrue(out.endsWith("blocks: {AIR=18}\nblocks: {AIR=18, STONE=82}"), out);
        assertTrue(out.contains("sound BLOCK_STONE_BREAK at world 0.5 66.5 2.5"), out);
        // One drop per mined block, as auto-pickup is off in the default config.
        assertEquals(18, console.getServer().getWorld().getDrops().size());
    }

    @Test
    void worldGuardRegionsStopTheDrill() throws Exception {
        // The default server is stopped so a new one can start with the WorldGuard plugin loaded.
        console.run("stop");
        start(true);
        // The region covers only z 3. The first break mines the 9 blocks at z 2 and leaves the 9
        // inside the region. A break at z 3 is then cancelled and logged.
        String out = run("region spawn -5 60 3 5 70 3", "drill give Steve DRILL_3X3", "fill -2 64 2 2 68 5 stone",
                "break Steve 0 66 2", "blocks -1 65 2 1 67 3", "break Steve 0 66 3");
        assertTrue(out.contains("blocks: {AIR=9, STONE=9}"), out);
        assertTrue(out.endsWith("[Steve] [DrillEnchant] You cannot drill in this region.\nbreak cancelled"), out);
        assertTrue(dataFile("audit.log").contains("[VIOLATION] Steve at world 0 66 3: Origin block break blocked by WorldGuard"));
    }

    @Test
    void sneakRightClickTogglesTheDrill() {
        run("drill give Steve DRILL_3X3");
        // A plain right click prints nothing; only a sneaking one toggles, with an action-bar
        // message and a click sound.
        assertEquals("", run("use Steve"));
        assertEquals("[Steve] ACTION_BAR: Drill: OFF\n[Steve] hears UI_BUTTON_CLICK volume 0.8 pitch 0.8", run("use Steve sneak"));
    }

    @Test
    void anvilAppliesDrillBooksAndVanillaBooks() {
        // The anvil takes slots 0 and 1 plus a new name; the drill book gives its type, data and
        // lore to the pickaxe, at a cost of 4.
        String out = run("give Steve stone_pickaxe", "drill book DRILL_3X3 Steve", "anvil Steve 0 1 Digger");
        assertTrue(out.endsWith("anvil: STONE_PICKAXE x1 name='Digger' lore=[Drill 3x3x2] data={drillenchant:drill_type=DRILL_3X3, drillenchant:drill_active=1} cost 4"), out);
        // A vanilla book on the drilled tool keeps the drill and adds the enchantment, here at a
        // cost of 3.
        out = run("give Steve enchanted_book", "hold Steve 1", "enchant Steve dig_speed 3", "anvil Steve 0 1");
        assertTrue(out.endsWith("anvil: STONE_PICKAXE x1 name='Digger' lore=[Drill 3x3x2] enchants={DIG_SPEED=3} data={drillenchant:drill_type=DRILL_3X3, drillenchant:drill_active=1} cost 3"), out);
        // A book whose enchantment fits no tool, and a drill book on a tool of another type, give nothing.
        assertTrue(run("give Steve enchanted_book", "enchant Steve protection_environmental", "anvil Steve 0 1").endsWith("anvil: no result"));
        assertTrue(run("give Steve stone_shovel", "drill book MEGA_DRILL Steve", "anvil Steve 2 3").endsWith("anvil: no result"));
    }

    @Test
    void grindstoneTakesTheDrillOff() {
        // The axe comes out with neither Unbreaking nor drill data: the grindstone strips the
        // enchantment and the listener removes the drill.
        assertTrue(run("drill give Steve LUMBERJACK", "enchant Steve durability 3", "grindstone Steve 0").endsWith("grindstone: NETHERITE_AXE x1"));
    }

    @Test
    void menuClicksToggleAndClose() {
        run("drill give Steve DRILL_3X3", "as Steve drill gui");
        // Clicks in the menu are cancelled, so the held-tool icon cannot be taken out.
        assertEquals("click 13 cancelled", run("click Steve 13"));
        // Slot 20 toggles the drill and reopens the menu, now with a gray dye; slot 31 closes it.
        String out = run("click Steve 20", "inv Steve");
        assertTrue(out.contains("[Steve] opens inventory 'Drill Settings'") && out.contains("20: GRAY_DYE x1 name='Drill: OFF'"), out);
        out = run("click Steve 31", "inv Steve");
        assertTrue(out.startsWith("[Steve] closes the inventory") && !out.contains("open:"), out);
    }

    @Test
    void auditLogRecordsAdminCommands() throws IOException {
        // Admin is an operator and Steve is not, so only Admin's reload is logged.
        run("drill give Steve MEGA_DRILL", "as Admin drill reload", "as Steve drill reload");
        String log = dataFile("audit.log");
        // The log starts with a timestamp that includes seconds.
        assertTrue(log.matches("(?s)\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d] \\[SYSTEM] .*"), log);
        assertTrue(log.contains("[ADMIN] CONSOLE: Gave MEGA_DRILL (NETHERITE_PICKAXE) to player Steve"), log);
        assertTrue(log.contains("[ADMIN] Admin: Reloaded plugin configuration and language (en)"), log);
        assertFalse(log.contains("Steve: Reloaded"), log);
    }
}
