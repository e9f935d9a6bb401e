/*
 * Settings screen with two tabs sharing one list area, one input field and one Add button. The
 * Servers tab lists the protected servers with a remove button on each row; the Hack Clients tab
 * lists every configured id with an ON/OFF toggle. Drawing and click handling each derive row
 * positions from LIST_TOP, ENTRY_HEIGHT, scrollOffset and getVisibleEntries, so the hit boxes in
 * method_25402 must stay in step with the boxes drawn in method_25394. Every edit goes straight to
 * CalroRenConfig, which saves at once, and the lists are read again on each frame, so the screen
 * keeps no copy that needs refreshing.
 */
package com.calroren;

import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

public class CalroRenScreen extends class_437 {
    /**
     * The screen that method_25419 switches back to when this one closes.
     */
    private final class_437 parent;
    private class_342 inputField;
    private class_4185 addButton;
    private class_4185 tabServersButton;
    private class_4185 tabClientsButton;
    /**
     * Index of the first list entry shown in the top row; both tab buttons reset it to 0.
     */
    private int scrollOffset = 0;

    private enum Tab { SERVERS, CLIENTS }
    private Tab currentTab = Tab.SERVERS;

    /**
     * Row pitch in pixels; rows are drawn 2 pixels shorter, leaving a gap between them.
     */
    private static final int ENTRY_HEIGHT = 24;
    private static final int LIST_TOP = 62;

    public CalroRenScreen(class_437 parent) {
        super(class_2561.method_43470("CalroRen Settings"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Tab buttons
        tabServersButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Servers"), btn -> {
                    currentTab = Tab.SERVERS;
                    // Reset because the other tab's list may be shorter than the current offset.
                    scrollOffset = 0;
                    updateInputPlaceholder();
                }
        ).method_46434(field_22789 / 2 - 102, 30, 100, 20).method_46431());

        tabClientsButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Hack Clients"), btn -> {
                    currentTab = Tab.CLIENTS;
                    scrollOffset = 0;
                    updateInputPlaceholder();
                }
        ).method_46434(field_22789 / 2 + 2, 30, 100, 20).method_46431());

        // Input field
        inputField = new class_342(field_22793, field_22789 / 2 - 130, field_22790 - 68, 200, 20, class_2561.method_43470(""));
        inputField.method_1880(256);
        this.method_37063(inputField);
        // Called after inputField exists, since updateInputPlaceholder returns early while it is
        // null.
        updateInputPlaceholder();

        addButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Add"), btn -> {
                    String value = inputField.method_1882().trim();
                    // Blank input is ignored and the field is left as it is; the config call trims
                    // and lowercases again before storing.
                    if (!value.isEmpty()) {
                        if (currentTab == Tab.SERVERS) {
                            CalroRenConfig.addServer(value);
                        } else {
                            CalroRenConfig.addClient(value);
                        }
                        inputField.method_1852("");
                    }
                }
        ).method_46434(field_22789 / 2 + 75, field_22790 - 68, 50, 20).method_46431());

        // This button closes through method_25419, which restores the parent screen.
        this.method_37063(class_4185.method_46430(
                class_5244.field_24334, btn -> method_25419()
        ).method_46434(field_22789 / 2 - 100, field_22790 - 32, 200, 20).method_46431());
    }

    private void updateInputPlaceholder() {
        if (inputField == null) return;
        if (currentTab == Tab.SERVERS) {
            inputField.method_47404(class_2561.method_43470("e.g. hypixel.net").method_54663(0x888888));
        } else {
            inputField.method_47404(class_2561.method_43470("e.g. meteor-client").method_54663(0x888888));
        }
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Example: 10 entries with 3 visible gives maxScroll 7; a verticalAmount of 1.0 lowers the
        // offset by one, and a fractional amount such as 0.5 truncates to 0 and does not move.
        int maxScroll = Math.max(0, getCurrentList().size() - getVisibleEntries());
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) verticalAmount));
        return true;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();

        if (button == 0) {
            List<String> list = getCurrentList();
            // These values mirror the remove (20 wide) and toggle (32 wide) buttons drawn in
            // method_25394, each ending 4 pixels inside the list's right edge.
            int listRight = field_22789 / 2 + 140;
            int btnWidth = currentTab == Tab.CLIENTS ? 32 : 20;
            int btnX = listRight - btnWidth - 4;

            for (int i = 0; i < getVisibleEntries() && (i + scrollOffset) < list.size(); i++) {
                int entryY = LIST_TOP + i * ENTRY_HEIGHT;
                // The vertical range entryY+2 to entryY+22 matches the drawn button, so clicks in
                // the gaps between rows fall through.
                if (mouseX >= btnX && mouseX <= btnX + btnWidth && mouseY >= entryY + 2 && mouseY <= entryY + ENTRY_HEIGHT - 2) {
                    String entry = list.get(i + scrollOffset);
                    if (currentTab == Tab.SERVERS) {
                        CalroRenConfig.removeServer(entry);
                        // list is the live server list and already reflects the removal; e.g. 5
                        // entries, 3 visible, offset 2 becomes 4 entries, maxScroll 1, offset 1.
                        int maxScroll = Math.max(0, list.size() - getVisibleEntries());
                        scrollOffset = Math.min(scrollOffset, maxScroll);
                    } else {
                        // Client rows toggle rather than remove, so the row stays in place and
                        // only its state changes.
                        CalroRenConfig.toggleClient(entry);
                    }
                    return true;
                }
            }
        }
        // Clicks that hit no row button go to super, so the tab, Add and Done buttons and the
        // input field still get them.
        return super.method_25402(click, doubled);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 10, 0xFFFFFFFF);

        // Tab highlight
        if (currentTab == Tab.SERVERS) {
            context.method_25294(field_22789 / 2 - 102, 50, field_22789 / 2 - 2, 52, 0xFFFFFFFF);
        } else {
            context.method_25294(field_22789 / 2 + 2, 50, field_22789 / 2 + 102, 52, 0xFFFFFFFF);
        }

        // Status
        String detected = CalroRen.getDetectedHackClient();
        String statusText = detected != null
                ? "§c✖ Hack client detected: " + detected
                : "§a✔ No hack client detected";
        context.method_27534(field_22793, class_2561.method_43470(statusText), field_22789 / 2, 54, 0xFFFFFFFF);

        List<String> list = getCurrentList();
        int listLeft = field_22789 / 2 - 140;
        int listRight = field_22789 / 2 + 140;

        if (list.isEmpty()) {
            String emptyMsg = currentTab == Tab.SERVERS ? "No protected servers added yet" : "No hack clients configured";
            context.method_27534(field_22793, class_2561.method_43470("§8" + emptyMsg), field_22789 / 2, 82, 0xFFFFFFFF);
        } else {
            for (int i = 0; i < getVisibleEntries() && (i + scrollOffset) < list.size(); i++) {
                int index = i + scrollOffset;
                String entry = list.get(index);
                int entryY = LIST_TOP + i * ENTRY_HEIGHT;
                // Highlights the whole row; the button's own hover test below uses its smaller
                // box.
                boolean hovered = mouseX >= listLeft && mouseX <= listRight && mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT;

                if (currentTab == Tab.SERVERS) {
                    int bgColor = hovered ? 0x40FFFFFF : 0x20FFFFFF;
                    context.method_25294(listLeft, entryY, listRight, entryY + ENTRY_HEIGHT - 2, bgColor);

                    // Numbers come from the absolute index, so they stay correct while scrolled.
                    String display = (index + 1) + ". " + entry;
                    context.method_27535(field_22793, class_2561.method_43470("§f" + display), listLeft + 6, entryY + 6, 0xFFFFFFFF);

                    int removeWidth = 20;
                    int removeX = listRight - removeWidth - 4;
                    int removeY = entryY + 2;
                    boolean removeHovered = mouseX >= removeX && mouseX <= removeX + removeWidth && mouseY >= removeY && mouseY <= removeY + ENTRY_HEIGHT - 4;
                    int removeBg = removeHovered ? 0x80FF4444 : 0x40FF4444;
                    context.method_25294(removeX, removeY, removeX + removeWidth, removeY + ENTRY_HEIGHT - 4, removeBg);
                    context.method_27534(field_22793, class_2561.method_43470("§cX"), removeX + removeWidth / 2, removeY + 4, 0xFFFFFFFF);
                } else {
                    boolean enabled = CalroRenConfig.isClientEnabled(entry);
                    int bgColor = enabled
                            ? (hovered ? 0x40FFFFFF : 0x20FFFFFF)
                            : (hovered ? 0x30FFFFFF : 0x10FFFFFF);
                    context.method_25294(listLeft, entryY, listRight, entryY + ENTRY_HEIGHT - 2, bgColor);

                    // Disabled ids get a different formatting prefix so they stand apart from
                    // enabled ones.
                    String color = enabled ? "§f" : "§8§m";
                    String display = (index + 1) + ". " + entry;
                    context.method_27535(field_22793, class_2561.method_43470(color + display), listLeft + 6, entryY + 6, 0xFFFFFFFF);

                    // Toggle button
                    int toggleWidth = 32;
                    int toggleX = listRight - toggleWidth - 4;
                    int toggleY = entryY + 2;
                    boolean toggleHovered = mouseX >= toggleX && mouseX <= toggleX + toggleWidth && mouseY >= toggleY && mouseY <= toggleY + ENTRY_HEIGHT - 4;

                    if (enabled) {
                        int bg = toggleHovered ? 0x8044CC44 : 0x6044AA44;
                        context.method_25294(toggleX, toggleY, toggleX + toggleWidth, toggleY + ENTRY_HEIGHT - 4, bg);
                        context.method_27534(field_22793, class_2561.method_43470("§aON"), toggleX + toggleWidth / 2, toggleY + 4, 0xFFFFFFFF);
                    } else {
                        int bg = toggleHovered ? 0x80666666 : 0x60444444;
                        context.method_25294(toggleX, toggleY, toggleX + toggleWidth, toggleY + ENTRY_HEIGHT - 4, bg);
                        context.method_27534(field_22793, class_2561.method_43470("§7OFF"), toggleX + toggleWidth / 2, toggleY + 4, 0xFFFFFFFF);
                    }
                }
            }

            // Shown only when the list overflows; e.g. 10 entries, 3 visible, offset 2 prints
            // "(3-5 of 10)".
            if (list.size() > getVisibleEntries()) {
                String scrollText = String.format("§8(%d-%d of %d)", scrollOffset + 1, Math.min(scrollOffset + getVisibleEntries(), list.size()), list.size());
                context.method_27534(field_22793, class_2561.method_43470(scrollText), field_22789 / 2, field_22790 - 82, 0xFFFFFFFF);
            }
        }
    }

    /**
     * The clients tab uses allClients rather than getBlockedClients so disabled ids remain listed
     * and can be turned back on.
     */
    private List<String> getCurrentList() {
        return currentTab == Tab.SERVERS
                ? CalroRenConfig.getProtectedServers()
                : CalroRenConfig.getAllClients();
    }

    private int getVisibleEntries() {
        // Reserves 94 pixels at the bottom plus the area above LIST_TOP; e.g. field_22790 of 240
        // gives 84 / 24 = 3 rows, and the result is never below 1.
        int listHeight = (field_22790 - 94) - LIST_TOP;
        return Math.max(1, listHeight / ENTRY_HEIGHT);
    }
}
