/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.ui;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The client's copy of an open page: elements loaded from layout files in the plug-in's asset
 * pack, Common/UI/Custom/. A layout declares elements as Type #Id { Property: value; ... } (the id
 * may be left out), with children inside their parent's braces; a value is a quoted text, true or
 * false. Selectors are "#Id", "#List[2]" (the third child of #List) and "#List[2] #Label" (an element
 * inside it); a property follows the last part after a dot, as in "#Label.Text".
 */
public class UiDocument {
    public static final class Element {
        final String type;
        final String id;
        final Map<String, Object> properties = new LinkedHashMap<>();
        final List<Element> children = new ArrayList<>();
        Element parent;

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

    private static final String FOLDER = "Common/UI/Custom/";
    private static final Pattern TOKEN = Pattern.compile("\"[^\"]*\"|[{}:;]|[^\\s{}:;\"]+");

    private final Element root = new Element("Page", null);
    private final ClassLoader layouts;

    public UiDocument(ClassLoader layouts) {
        this.layouts = layouts;
    }

    public void append(String container, String layout) {
        Element target = container == null ? root : resolve(container);
        for (Element element : load(layout).children) {
            element.parent = target;
            target.children.add(element);
        }
    }

    public void clear(String container) {
        resolve(container).children.clear();
    }

    public void set(String selectorAndProperty, Object value) {
        int dot = propertyDot(selectorAndProperty);
        resolve(selectorAndProperty.substring(0, dot)).properties.put(selectorAndProperty.substring(dot + 1), value);
    }

    /** A property as a click sends it, such as "#Field.Value"; "" where none is set. */
    public String get(String selectorAndProperty) {
        int dot = propertyDot(selectorAndProperty);
        Element element = resolve(selectorAndProperty.substring(0, dot));
        return String.valueOf(element.properties.getOrDefault(selectorAndProperty.substring(dot + 1), ""));
    }

    /** What the player types into a text field. */
    public void type(String field, String text) {
        Element element = resolve(field);
        if (!element.type.equals("TextField")) {
            throw new IllegalArgumentException(field + " is not a text field");
        }
        element.properties.put("Value", text);
    }

    /** False when the element or one of its parents has Visible set to false. */
    public boolean isVisible(String selector) {
        for (Element element = resolve(selector); element != null; element = element.parent) {
            if (Boolean.FALSE.equals(element.properties.get("Visible"))) {
                return false;
            }
        }
        return true;
    }

    private static int propertyDot(String selectorAndProperty) {
        int dot = selectorAndProperty.indexOf('.', selectorAndProperty.lastIndexOf(' ') + 1);
        if (dot < 0) {
            throw new IllegalArgumentException("No property in " + selectorAndProperty);
        }
        return dot;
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
        try (InputStream in = layouts == null ? null : layouts.getResourceAsStream(FOLDER + layout)) {
            if (in == null) {
                throw new IllegalArgumentException("Layout not found: " + layout);
            }
            List<String> tokens = new ArrayList<>();
            Matcher matcher = TOKEN.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (matcher.find()) {
                tokens.add(matcher.group());
            }
            Element top = new Element("Layout", null);
            if (parse(tokens, 0, top) < tokens.size()) {
                throw new IllegalArgumentException("a } closes nothing");
            }
            return top;
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("Layout " + layout + " cannot be read: " + e.getMessage());
        }
    }

    /** Reads properties and child elements into parent up to its closing brace; returns where that is. */
    private static int parse(List<String> tokens, int at, Element parent) {
        while (at < tokens.size() && !tokens.get(at).equals("}")) {
            String word = tokens.get(at);
            if (tokens.get(at + 1).equals(":")) {
                String value = tokens.get(at + 2);
                expect(tokens, at + 3, ";");
                parent.properties.put(word, value.startsWith("\"") ? value.substring(1, value.length() - 1)
                        : switch (value) {
                            case "true", "false" -> Boolean.valueOf(value);
                            default -> throw new IllegalArgumentException("unknown value " + value);
                        });
                at += 4;
            } else {
                String id = tokens.get(at + 1).startsWith("#") ? tokens.get(at + 1).substring(1) : null;
                at += id == null ? 1 : 2;
                expect(tokens, at, "{");
                Element element = new Element(word, id);
                element.parent = parent;
                at = parse(tokens, at + 1, element);
                expect(tokens, at, "}");
                parent.children.add(element);
                at++;
            }
        }
        return at;
    }

    private static void expect(List<String> tokens, int at, String token) {
        if (at >= tokens.size() || !tokens.get(at).equals(token)) {
            throw new IllegalArgumentException("expected " + token + (at < tokens.size() ? " before " + tokens.get(at) : " at the end"));
        }
    }
}
