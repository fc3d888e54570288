/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.ui;

import com.hypixel.hytale.server.core.command.system.CommandRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The client's copy of an open page: elements loaded from layout files. A layout file has one
 * element a line, "Type #Id Key=Value ...", children indented by two spaces under their parent.
 * Selectors are "#Id", "#List[2]" (the third child of #List) and "#List[2] #Label" (an element
 * inside it); a property follows the last part after a dot, as in "#Label.Text".
 */
public class UiDocument {
    public static final class Element {
        final String type;
        final String id;
        final Map<String, Object> properties = new LinkedHashMap<>();
        final List<Element> children = new ArrayList<>();

        Element(String type, String id) {
            this.type = type;
            this.id = id;
        }

        Element find(String wanted) {
            for (Element child : children) {
                if (wanted.equals(child.id)) {
                    return child;
                }
                Element found = child.find(wanted);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    private final Element root = new Element("Page", null);
    private final ClassLoader layouts;

    public UiDocument(ClassLoader layouts) {
        this.layouts = layouts;
    }

    public void append(String container, String layout) {
        Element target = container == null ? root : resolve(container);
        target.children.addAll(load(layout).children);
    }

    public void clear(String container) {
        resolve(container).children.clear();
    }

    public void set(String selectorAndProperty, Object value) {
        int space = selectorAndProperty.lastIndexOf(' ');
        int dot = selectorAndProperty.indexOf('.', space + 1);
        if (dot < 0) {
            throw new IllegalArgumentException("No property in " + selectorAndProperty);
        }
        resolve(selectorAndProperty.substring(0, dot)).properties.put(selectorAndProperty.substring(dot + 1), value);
    }

    /** The element a selector names; an unknown one is an error, as a client refuses it. */
    public Element resolve(String selector) {
        Element current = root;
        for (String part : selector.trim().split(" +")) {
            int bracket = part.indexOf('[');
            String id = bracket < 0 ? part : part.substring(0, bracket);
            Element found = current.find(id.substring(1));
            if (!id.startsWith("#") || found == null) {
                throw new IllegalArgumentException("No element " + id + " in the page (" + selector + ")");
            }
            current = found;
            if (bracket >= 0) {
                int index = Integer.parseInt(part.substring(bracket + 1, part.indexOf(']')));
                if (index >= current.children.size()) {
                    throw new IllegalArgumentException("No entry " + index + " in " + id + " (" + selector + ")");
                }
                current = current.children.get(index);
            }
        }
        return current;
    }

    private Element load(String layout) {
        InputStream in = layouts.getResourceAsStream("ui/" + layout);
        if (in == null) {
            throw new IllegalArgumentException("Layout not found: " + layout);
        }
        Element top = new Element("Layout", null);
        List<Element> open = new ArrayList<>(List.of(top));
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isBlank()) {
                    continue;
                }
                int depth = (line.length() - line.stripLeading().length()) / 2;
                List<String> words = CommandRegistry.split(line);
                String id = words.size() > 1 && words.get(1).startsWith("#") ? words.get(1).substring(1) : null;
                Element element = new Element(words.get(0), id);
                for (String word : words.subList(id == null ? 1 : 2, words.size())) {
                    String[] pair = word.split("=", 2);
                    element.properties.put(pair[0], pair[1].equals("true") || pair[1].equals("false")
                            ? (Object) Boolean.valueOf(pair[1]) : pair[1]);
                }
                open.subList(depth + 1, open.size()).clear();
                open.get(depth).children.add(element);
                open.add(element);
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("Layout " + layout + " cannot be read: " + e.getMessage());
        }
        return top;
    }
}
