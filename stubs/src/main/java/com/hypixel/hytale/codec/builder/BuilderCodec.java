/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.codec.builder;

import com.hypixel.hytale.codec.KeyedCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** Builds an object from the keys of a client event; keys that are not sent leave their field alone. */
public class BuilderCodec<T> {
    private final Supplier<T> factory;
    private final List<Field<T, ?>> fields;

    private BuilderCodec(Supplier<T> factory, List<Field<T, ?>> fields) {
        this.factory = factory;
        this.fields = fields;
    }

    public static <T> Builder<T> builder(Class<T> type, Supplier<T> factory) {
        return new Builder<>(factory);
    }

    public T decode(Map<String, String> data) {
        T value = factory.get();
        for (Field<T, ?> field : fields) {
            field.read(value, data);
        }
        return value;
    }

    private record Field<T, F>(KeyedCodec<F> codec, BiConsumer<T, F> setter) {
        void read(T target, Map<String, String> data) {
            if (data.containsKey(codec.getKey())) {
                setter.accept(target, codec.decode(data.get(codec.getKey())));
            }
        }
    }

    public static class Builder<T> {
        private final Supplier<T> factory;
        private final List<Field<T, ?>> fields = new ArrayList<>();

        private Builder(Supplier<T> factory) {
            this.factory = factory;
        }

        /**
         * The getter is not used here, since this stub only decodes, while the server's
         * BuilderCodec also encodes values and reads each field through its getter to do so.
         */
        public <F> FieldBuilder<T> append(KeyedCodec<F> codec, BiConsumer<T, F> setter, Function<T, F> getter) {
            return new FieldBuilder<>(this, new Field<>(codec, setter));
        }

        public BuilderCodec<T> build() {
            return new BuilderCodec<>(factory, List.copyOf(fields));
        }
    }

    public static class FieldBuilder<T> {
        private final Builder<T> owner;
        private final Field<T, ?> field;

        private FieldBuilder(Builder<T> owner, Field<T, ?> field) {
            this.owner = owner;
            this.field = field;
        }

        public Builder<T> add() {
            owner.fields.add(field);
            return owner;
        }
    }
}
