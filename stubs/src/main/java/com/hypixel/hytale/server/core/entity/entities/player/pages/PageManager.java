/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.ui.UiDocument;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The page a player has open. Opening builds it; what it appends, sets, clears and binds is
 * printed and applied to the client's copy, which refuses a missing layout or an unknown element.
 */
public class PageManager {
    private final String username;
    private InteractiveCustomUIPage<?> page;
    private UiDocument document;
    private final Map<String, Map<String, String>> bindings = new HashMap<>();
    private Ref<EntityStore> ref;
    private Store<EntityStore> store;

    public PageManager(String username) {
        this.username = username;
    }

    public void openCustomPage(Ref<EntityStore> ref, Store<EntityStore> store, InteractiveCustomUIPage<?> page) {
        UICommandBuilder builder = new UICommandBuilder();
        UIEventBuilder eventBuilder = new UIEventBuilder();
        page.build(ref, builder, eventBuilder, store);
        this.page = page;
        this.ref = ref;
        this.store = store;
        document = new UiDocument(HytaleServer.get().getAssetPack());
        bindings.clear();
        print("open " + page.getClass().getSimpleName());
        update(page, builder, eventBuilder);
    }

    void update(InteractiveCustomUIPage<?> from, UICommandBuilder builder, UIEventBuilder eventBuilder) {
        if (from != page) {
            return;
        }
        try {
            for (UICommandBuilder.Command command : builder.getCommands()) {
                switch (command.op()) {
                    case "append" -> document.append(command.target(), (String) command.value());
                    case "clear" -> {
                        document.clear(command.target());
                        bindings.keySet().removeIf(selector -> selector.startsWith(command.target() + "["));
                    }
                    default -> document.set(command.target(), command.value());
                }
                print(command.op() + (command.target() == null ? "" : " " + command.target())
                        + (command.value() == null ? "" : " = " + command.value()));
            }
            for (UIEventBuilder.Binding binding : eventBuilder.getBindings()) {
                document.resolve(binding.selector());
                bindings.put(binding.selector(), binding.data().getValues());
                print("bind " + binding.selector() + " -> " + binding.data().getValues());
            }
        } catch (IllegalArgumentException e) {
            print("client refused the page: " + e.getMessage());
            close();
        }
    }

    /** A click on a bound element, with the values typed into fields. */
    public void click(String selector, Map<String, String> fields) {
        Map<String, String> data = page == null ? null : bindings.get(selector);
        if (data == null) {
            print("nothing to click at " + selector);
            return;
        }
        Map<String, String> sent = new LinkedHashMap<>(data);
        sent.putAll(fields);
        page.receive(ref, store, sent);
    }

    public void close() {
        page = null;
        bindings.clear();
    }

    private void print(String text) {
        HytaleServer.get().print("[page " + username + "] " + text);
    }
}
