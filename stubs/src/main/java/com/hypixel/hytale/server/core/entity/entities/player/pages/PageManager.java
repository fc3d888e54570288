/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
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
 * A click sends the values its binding names, as the client does.
 */
public class PageManager {
    private final String username;
    private InteractiveCustomUIPage<?> page;
    private UiDocument document;
    private final Map<Target, Map<String, String>> bindings = new HashMap<>();
    private Ref<EntityStore> ref;
    private Store<EntityStore> store;

    private record Target(CustomUIEventBindingType type, String selector) {
    }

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
                        bindings.keySet().removeIf(target -> target.selector().startsWith(command.target() + "["));
                    }
                    default -> document.set(command.target(), command.value());
                }
                print(command.op() + (command.target() == null ? "" : " " + command.target())
                        + (command.value() == null ? "" : " = " + command.value()));
            }
            for (UIEventBuilder.Binding binding : eventBuilder.getBindings()) {
                document.resolve(binding.selector());
                bindings.put(new Target(binding.type(), binding.selector()), binding.data().getValues());
                print("bind " + binding.selector() + (binding.type() == CustomUIEventBindingType.Activating ? "" : " " + binding.type())
                        + " -> " + binding.data().getValues());
            }
        } catch (IllegalArgumentException e) {
            print("client refused the page: " + e.getMessage());
            close();
        }
    }

    /**
     * What was typed into each text field #Key, then a click of that type on a bound element. It
     * sends the bound values, a "#Field.Value" as the field's text and a key without its "@".
     */
    public void click(String selector, CustomUIEventBindingType type, Map<String, String> typed) {
        Map<String, String> data = page == null ? null : bindings.get(new Target(type, selector));
        if (data == null) {
            print("nothing to click at " + selector);
            return;
        }
        if (!document.isVisible(selector)) {
            print("cannot click the hidden " + selector);
            return;
        }
        typed.forEach((field, text) -> document.type("#" + field, text));
        Map<String, String> sent = new LinkedHashMap<>();
        data.forEach((key, value) -> sent.put(key.startsWith("@") ? key.substring(1) : key,
                value.matches("#\\w+\\.Value") ? document.get(value) : value));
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
