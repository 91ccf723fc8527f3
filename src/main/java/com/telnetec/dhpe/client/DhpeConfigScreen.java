/*
 * Edits a draft of ClientRenderSettings across three tabs and saves it only on Save. Per-tab
 * values live in parallel arrays indexed by selected, and the widgets are rebuilt for one tab at a
 * time. storeFields parses the text boxes into those arrays and validates them by building a
 * settings object. Switching tabs, resizing and saving all go through it first. Cancel or close
 * returns to the parent without persisting anything.
 */
package com.telnetec.dhpe.client;

import com.telnetec.dhpe.ClientRenderSettings;
import com.telnetec.dhpe.DhpeConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class DhpeConfigScreen extends Screen {
    /**
     * The order of TABS fixes the array indexes: 0 players, 1 entities, 2 block entities.
     */
    private static final String[] TABS = {"Players", "Entities", "Block Entities"};
    private final Screen parent;
    private final boolean[] enabled;
    private final int[] counts;
    /**
     * ranges[0] stays 0, because the players tab has no range box and draft never reads it.
     */
    private final int[] ranges;
    private boolean occlusion;
    private int selected;
    private int left;
    private int top;
    private int panelWidth;
    private EditBox count;
    private EditBox range;
    /**
     * An empty string means no error line is drawn.
     */
    private String error = "";

    public DhpeConfigScreen(Screen parent) {
        super(Component.m_237113_("DH: Players & Entities"));
        this.parent = parent;
        ClientRenderSettings settings = DhpeConfig.clientSettings();
        enabled = new boolean[]{settings.players(), settings.entities(), settings.blockEntities()};
        counts = new int[]{settings.playerCount(), settings.entityCount(), settings.blockEntityCount()};
        ranges = new int[]{0, settings.entityRange(), settings.blockEntityRange()};
        occlusion = settings.occlusion();
    }

    @Override
    protected void m_7856_() {
        // The panel is at most 320 wide with an 8-pixel margin per side; for a width of 200 it is
        // 184 wide with left at 8. top centres a 186-high layout but never goes above 2.
        panelWidth = Math.min(320, this.f_96543_ - 16);
        left = (this.f_96543_ - panelWidth) / 2;
        top = Math.max(2, (this.f_96544_ - 186) / 2);

        // Three tabs with 2-pixel gaps: a 320 panel gives tabWidth 105 and tabs at left, left+107
        // and left+214.
        int tabWidth = (panelWidth - 4) / 3;
        for (int i = 0; i < TABS.length; i++) {
            int tab = i;
            // Invalid input blocks the switch and leaves the error showing; otherwise the widgets
            // are dropped with m_169413_ and rebuilt for the new tab.
            Button button = this.m_142416_(Button.m_253074_(Component.m_237113_(TABS[i]), ignored -> {
                if (!storeFields()) {
                    return;
                }
                selected = tab;
                this.m_169413_();
                this.m_7856_();
            }).m_252987_(left + i * (tabWidth + 2), top + 18, tabWidth, 20)
                    .m_253136_());
            // The button of the current tab is built with f_93623_ false.
            button.f_93623_ = selected != i;
        }

        // Toggles write straight into enabled, and occlusion below is shared by all tabs; nothing
        // is saved until Save.
        m_142416_(CycleButton.m_168916_(enabled[selected])
                .m_168936_(left, top + 44, panelWidth, 20,
                        Component.m_237113_("Render " + TABS[selected]),
                        (button, value) -> enabled[selected] = value));

        count = numeric(left + panelWidth - 88, top + 70, counts[selected],
                "Maximum rendered");
        // Only tabs 1 and 2 get a range box; a null range tells storeFields to leave ranges alone.
        if (selected > 0) {
            range = numeric(left + panelWidth - 88, top + 96, ranges[selected],
                    "Maximum range in blocks");
        } else {
            range = null;
        }

        m_142416_(CycleButton.m_168916_(occlusion)
                .m_168936_(left, top + 122, panelWidth, 20,
                        Component.m_237113_("Occlude behind LODs"),
                        (button, value) -> occlusion = value));

        int half = (panelWidth - 4) / 2;
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"),
                ignored -> this.m_7379_()).m_252987_(left, top + 164, half, 20)
                .m_253136_());
        // Save validates first, then persists; on success it returns to parent, and on a
        // RuntimeException it stays open with a message.
        m_142416_(Button.m_253074_(Component.m_237113_("Save"),
                        ignored -> {
                            if (!storeFields()) {
                                return;
                            }
                            try {
                                DhpeConfig.saveClientSettings(draft());
                                this.f_96541_.m_91152_(parent);
                            } catch (RuntimeException exception) {
                                error = "Could not save settings";
                            }
                        }).m_252987_(left + half + 4, top + 164, half, 20)
                .m_253136_());
    }

    private EditBox numeric(int x, int y, int value, String label) {
        EditBox field = new EditBox(this.f_96547_, x, y, 88, 20,
                Component.m_237113_(label));
        // At most five digits, so typed values run from 0 to 99999 and always fit an int; an empty
        // box passes the filter but fails parseInt.
        field.m_94199_(5);
        field.m_94153_(text -> text.matches("[0-9]*"));
        field.m_94144_(Integer.toString(value));
        return this.m_142416_(field);
    }

    private ClientRenderSettings draft() {
        return new ClientRenderSettings(
                enabled[0], counts[0],
                enabled[1], counts[1], ranges[1],
                enabled[2], counts[2], ranges[2],
                occlusion);
    }

    /**
     * Both values are put back on failure, so the arrays only hold entries that passed validation.
     * NumberFormatException, also an IllegalArgumentException, gets a fixed message; for example,
     * an empty count shows "Enter a number in each field". Other validation failures show their
     * own message.
     */
    private boolean storeFields() {
        int oldCount = counts[selected];
        int oldRange = ranges[selected];
        try {
            counts[selected] = Integer.parseInt(count.m_94155_());
            if (range != null) {
                ranges[selected] = Integer.parseInt(range.m_94155_());
            }
            // Building the settings validates the entered values
            draft();
            error = "";
            return true;
        } catch (IllegalArgumentException exception) {
            counts[selected] = oldCount;
            ranges[selected] = oldRange;
            error = exception instanceof NumberFormatException
                    ? "Enter a number in each field" : exception.getMessage();
            return false;
        }
    }

    @Override
    public void m_6574_(Minecraft minecraft, int width, int height) {
        // count is null before the first build, so this skips storing then; the result is ignored,
        // so invalid text is lost and the old values remain.
        if (count != null) {
            storeFields();
        }
        super.m_6574_(minecraft, width, height);
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, top + 2, 0xFFFFFF);
        graphics.m_280488_(this.f_96547_, "Maximum rendered", left, top + 76, 0xFFFFFF);
        // The range label follows the tab: players use the Distant Horizons radius, and block
        // entities treat 0 as that radius.
        graphics.m_280488_(this.f_96547_,
                selected == 0 ? "Range: Distant Horizons radius"
                        : selected == 2 ? "Range (0 = DH radius)"
                        : "Range (blocks)",
                left, top + 102, 0xFFFFFF);
        if (!error.isEmpty()) {
            graphics.m_280137_(this.f_96547_, error, this.f_96543_ / 2,
                    top + 148, 0xFF7777);
        }
        // The superclass call comes after the labels, so widgets are drawn over the text.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
