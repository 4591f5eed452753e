/*
 * Gson calls create() for each type and uses the first adapter that is not null; only types under
 * a root get a TaggedAdapter. Writing serializes with the runtime class's own adapter and puts the
 * tag first; reading strips the tag, resolves the class and delegates the rest. Both directions
 * fetch that inner adapter with getDelegateAdapter, which skips this factory and so does not loop
 * back into it.
 */
package com.dormevo.messages.helpers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Writes every value whose class descends from one of the given roots as a JSON object tagged
 * with its class name, {"@type": "com.example.Concrete", ...}, and reads it back as that class.
 * <p>
 * A tag naming a class that does not exist, or that is not of the expected type, reads as null;
 * so does an object without a tag where only an abstract type is expected.
 */
final class TypeTagAdapterFactory implements TypeAdapterFactory {

    /**
     * A tagged class must not serialize a member under this key, because the copy loop would
     * replace the tag with it.
     */
    static final String TYPE_FIELD = "@type";

    private final Class<?>[] roots;

    TypeTagAdapterFactory(Class<?>... roots) {
        this.roots = roots;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        for (Class<?> root : roots) {
            // Subtypes count too: a value declared as SRMessageBuilder and one declared as
            // PingReceivedEventBuilder both get the tagging adapter.
            if (root.isAssignableFrom(type.getRawType())) {
                return new TaggedAdapter<T>(gson, type);
            }
        }
        return null;
    }

    /**
     * The class of that name, or null when there is none.
     */
    private static Class<?> classFor(String name) {
        try {
            // Passing false resolves the class without running its static initialisers; a class
            // that is found but fails to link is caught below and also gives null.
            return Class.forName(name, false, TypeTagAdapterFactory.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }

    private final class TaggedAdapter<T> extends TypeAdapter<T> {
        private final Gson gson;
        private final TypeToken<T> type;
        private final TypeAdapter<JsonElement> elementAdapter;

        TaggedAdapter(Gson gson, TypeToken<T> type) {
            this.gson = gson;
            this.type = type;
            this.elementAdapter = gson.getAdapter(JsonElement.class);
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // The runtime class, not the declared type, picks the adapter, so subclass fields are
            // written too.
            Class<?> concrete = value.getClass();
            @SuppressWarnings("unchecked")
            TypeAdapter<Object> delegate = (TypeAdapter<Object>) gson.getDelegateAdapter(
                    TypeTagAdapterFactory.this, TypeToken.get(concrete));
            JsonElement tree = delegate.toJsonTree(value);
            // A value whose adapter yields no object, such as a string or an array, is written
            // untagged and read back through the non-object branch below.
            if (!tree.isJsonObject()) {
                elementAdapter.write(out, tree);
                return;
            }
            JsonObject tagged = new JsonObject();
            tagged.addProperty(TYPE_FIELD, concrete.getName());
            for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                tagged.add(entry.getKey(), entry.getValue());
            }
            elementAdapter.write(out, tagged);
        }

        @Override
        public T read(JsonReader in) throws IOException {
            JsonElement tree = elementAdapter.read(in);
            if (tree == null || tree.isJsonNull()) {
                return null;
            }
            Class<?> raw = type.getRawType();
            if (!tree.isJsonObject()) {
                return gson.getDelegateAdapter(TypeTagAdapterFactory.this, type).fromJsonTree(tree);
            }
            JsonObject object = tree.getAsJsonObject();
            // remove() both reads the tag and keeps it out of the tree the delegate sees.
            JsonElement tag = object.remove(TYPE_FIELD);
            Class<?> target;
            if (tag != null && !tag.isJsonNull()) {
                target = classFor(tag.getAsString());
                // For example, a tag of java.lang.String where an SRMessage is expected fails this
                // check and reads as null.
                if (target == null || !raw.isAssignableFrom(target)) {
                    return null;
                }
            } else if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
                return null;
            } else {
                target = raw;
            }

            // Reusing the declared token keeps its generic parameters; TypeToken.get of a bare
            // class would lose them.
            TypeToken<?> targetType = target == raw ? type : TypeToken.get(target);
            Object value = gson.getDelegateAdapter(TypeTagAdapterFactory.this, targetType).fromJsonTree(object);
            @SuppressWarnings("unchecked")
            T result = (T) value;
            return result;
        }
    }
}
