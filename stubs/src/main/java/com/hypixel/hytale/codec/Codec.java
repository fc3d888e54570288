/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.codec;

/** Turns the text a client sends for one key into a value. */
public interface Codec<T> {
    Codec<String> STRING = text -> text;

    T decode(String text);
}
