/*
 * Drives the mod's client config screen through its buttons and text boxes, and checks the
 * validation limits of ClientRenderSettings. Screens open through the mod container's config
 * factory or the dhpeconfig command. Widgets are found by label, or by their order among the edit
 * boxes. Error messages are read back from the text lines a GuiGraphics records when the screen is
 * rendered.
 */
package com.telnetec.dhpe.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnetec.dhpe.ClientRenderSettings;
import com.telnetec.dhpe.DhpeConfig;
import com.telnetec.dhpe.TestWorld;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

class DhpeConfigScreenTest {
    private static final Path FILE = Path.of("config", "dhplayersentities-client.toml");

    @Test
    void configButtonScreenKeepsTabsValidatesAndSaves() throws Exception {
        new TestWorld();
        Minecraft mc = TestWorld.minecraft();
        Screen parent = new Screen(Component.m_237113_("Mods")) {};
        mc.m_91152_(parent);
        mc.m_91152_(ModList.get().getModContainerById("dhplayersentities").orElseThrow()
                .getCustomExtension(ConfigScreenFactory.class).orElseThrow().screenFunction().apply(mc, parent));
        // This snapshot of the file is taken before any edit, so the rejected attempts can be
        // compared against it.
        String saved = Files.readString(FILE);
        assertTrue(widgets().stream().map(w -> w.m_6035_().getString()).toList()
                .containsAll(List.of("Players", "Entities", "Block Entities")));
        press("Entities");
        box(0).m_94144_("16");
        press("Block Entities");
        press("Entities");
        assertEquals("16", box(0).m_94155_());
        box(0).m_94144_("129");
        press("Save");
        assertTrue(lines().contains("Entities: count must be 0-128"));
        box(0).m_94144_("16");
        box(1).m_94144_("8193");
        press("Players");
        assertTrue(lines().contains("Entities: range must be 64-8192"));
        // 32 and 1024 are the entity count and range still in force, since neither rejected
        // attempt was applied.
        assertEquals(List.of(saved, 32, 1024), List.of(Files.readString(FILE),
                DhpeConfig.maximumRenderedEntities(), DhpeConfig.maximumEntityDistanceBlocks()));
        box(1).m_94144_("512");
        press("Save");
        // A valid Save returns to the parent screen that was passed to the factory.
        assertSame(parent, mc.f_91080_);
        String text = Files.readString(FILE);
        assertTrue(text.contains("maximumRendered = 16") && text.contains("maximumDistanceBlocks = 512"), text);
    }

    @Test
    void commandOpensTheScreenAndCancelSavesNothing() throws Exception {
        new TestWorld();
        String saved = Files.readString(FILE);
        TestWorld.COMMANDS.execute("dhpeconfig", new CommandSourceStack());
        TestWorld.minecraft().m_91398_();
        assertInstanceOf(DhpeConfigScreen.class, TestWorld.minecraft().f_91080_);
        box(0).m_94144_("1");
        press("Cancel");
        assertNull(TestWorld.minecraft().f_91080_);
        assertEquals(List.of(saved, 64), List.of(Files.readString(FILE), DhpeConfig.maximumRenderedPlayers()));
    }

    @Test
    void settingsRejectTheFirstValueOutsideEachLimit() {
        String[] messages = {"Players: count must be 1-128", "Entities: count must be 0-128",
                "Entities: range must be 64-8192", "Block entities: count must be 0-128",
                "Block entities: range must be 0-65536"};
        int[][] limits = {{1, 128}, {0, 128}, {64, 8192}, {0, 128}, {0, 65536}};
        for (int i = 0; i < 5; i++) {
            for (int edge = 0; edge < 2; edge++) {
                // The base values are the five lower limits, so only field i can break a limit.
                // edge*2-1 is -1 at the lower end and +1 at the upper end; for example, i=2 with
                // edge 1 accepts 8192 and then rejects 8193 with "Entities: range must be
                // 64-8192".
                int[] v = {1, 0, 64, 0, 0};
                v[i] = limits[i][edge];
                settings(v);
                v[i] += edge * 2 - 1;
                assertEquals(messages[i], assertThrows(IllegalArgumentException.class, () -> settings(v)).getMessage());
            }
        }
    }

    private static void settings(int[] v) {
        // The booleans are all true, so only the five numbers vary between cases.
        new ClientRenderSettings(true, v[0], true, v[1], v[2], true, v[3], v[4], true);
    }

    private static List<AbstractWidget> widgets() {
        return TestWorld.minecraft().f_91080_.m_6702_();
    }

    private static void press(String label) {
        widgets().stream().filter(w -> w instanceof Button && w.m_6035_().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow().m_5691_();
    }

    /**
     * The index counts edit boxes only, in widget order; on the Entities tab, 0 is the count and 1
     * is the range.
     */
    private static EditBox box(int index) {
        return (EditBox) widgets().stream().filter(EditBox.class::isInstance).toList().get(index);
    }

    private static List<String> lines() {
        GuiGraphics graphics = new GuiGraphics();
        TestWorld.minecraft().f_91080_.m_88315_(graphics, 0, 0, 0);
        return graphics.lines();
    }
}
