package com.dormevo.messages.helpers;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Writes every value whose class descends from one of the given roots as a JSON object tagged
 * with its class name, {"@type": "com.example.Concrete", ...}, and reads it back as that class.
 * <p>
 * A tag naming a class that does not exist, or that is not of the expected type, reads as null;
 * so does an object without a tag where only an abstract type is expected.
 * <p>
 * Messages and builders whose class leaves the payload type open (a raw {@code extends
 * SRMessage}) also carry "@payloadType", the payload's class, so the payload reads back as
 * itself instead of as a map.
 */
final class TypeTagAdapterFactory implements TypeAdapterFactory {

    static final String TYPE_FIELD = "@type";
    static final String PAYLOAD_TYPE_FIELD = "@payloadType";
    private static final String PAYLOAD_FIELD = "payload";

    private final Class<?>[] roots;

    TypeTagAdapterFactory(Class<?>... roots) {
        this.roots = roots;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<?> root = rootOf(type.getRawType());
        if (root == null) {
            return null;
        }
        return new TaggedAdapter<T>(gson, type, root);
    }

    private Class<?> rootOf(Class<?> raw) {
        for (Class<?> root : roots) {
            if (root.isAssignableFrom(raw)) {
                return root;
            }
        }
        return null;
    }

    /**
     * The class of that name, or null when there is none.
     */
    private static Class<?> classFor(String name) {
        try {
            return Class.forName(name, false, TypeTagAdapterFactory.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }

    /**
     * True when the root holds a payload and the concrete class does not name its type, so the
     * payload's own class has to travel beside it.
     */
    private static boolean payloadTypeOpen(Class<?> concrete, Class<?> root) {
        if (root != SRMessage.class && root != SRMessageBuilder.class) {
            return false;
        }
        Class<?> current = concrete;
        while (current.getSuperclass() != null && current.getSuperclass() != root) {
            current = current.getSuperclass();
        }
        Type parent = current.getGenericSuperclass();
        if (!(parent instanceof ParameterizedType)) {
            return true;
        }
        Type payloadType = ((ParameterizedType) parent).getActualTypeArguments()[0];
        return !(payloadType instanceof Class) && !(payloadType instanceof ParameterizedType);
    }

    private static Field payloadField(Class<?> root) {
        try {
            Field field = root.getDeclaredField(PAYLOAD_FIELD);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new JsonIOException("No payload field in " + root.getName(), e);
        }
    }

    private final class TaggedAdapter<T> extends TypeAdapter<T> {
        private final Gson gson;
        private final TypeToken<T> type;
        private final Class<?> root;
        private final TypeAdapter<JsonElement> elementAdapter;

        TaggedAdapter(Gson gson, TypeToken<T> type, Class<?> root) {
            this.gson = gson;
            this.type = type;
            this.root = root;
            this.elementAdapter = gson.getAdapter(JsonElement.class);
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            Class<?> concrete = value.getClass();
            @SuppressWarnings("unchecked")
            TypeAdapter<Object> delegate = (TypeAdapter<Object>) gson.getDelegateAdapter(
                    TypeTagAdapterFactory.this, TypeToken.get(concrete));
            JsonElement tree = delegate.toJsonTree(value);
            if (!tree.isJsonObject()) {
                elementAdapter.write(out, tree);
                return;
            }
            JsonObject tagged = new JsonObject();
            tagged.addProperty(TYPE_FIELD, concrete.getName());
            if (payloadTypeOpen(concrete, root)) {
                Object payload = readPayload(value);
                if (payload != null) {
                    tagged.addProperty(PAYLOAD_TYPE_FIELD, payload.getClass().getName());
                }
            }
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
            JsonElement tag = object.remove(TYPE_FIELD);
            Class<?> target;
            if (tag != null && !tag.isJsonNull()) {
                target = classFor(tag.getAsString());
                if (target == null || !raw.isAssignableFrom(target)) {
                    return null;
                }
            } else if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
                return null;
            } else {
                target = raw;
            }

            JsonElement payloadTag = object.remove(PAYLOAD_TYPE_FIELD);
            JsonElement payloadJson = null;
            if (payloadTag != null && !payloadTag.isJsonNull()) {
                payloadJson = object.remove(PAYLOAD_FIELD);
            }

            TypeToken<?> targetType = target == raw ? type : TypeToken.get(target);
            Object value = gson.getDelegateAdapter(TypeTagAdapterFactory.this, targetType).fromJsonTree(object);
            if (payloadJson != null) {
                Class<?> payloadClass = classFor(payloadTag.getAsString());
                if (payloadClass != null) {
                    writePayload(value, gson.fromJson(payloadJson, payloadClass));
                }
            }
            @SuppressWarnings("unchecked")
            T result = (T) value;
            return result;
        }

        private Object readPayload(Object value) {
            try {
                return payloadField(root).get(value);
            } catch (IllegalAccessException e) {
                throw new JsonIOException("Cannot read the payload of " + value.getClass().getName(), e);
            }
        }

        private void writePayload(Object value, Object payload) {
            try {
                payloadField(root).set(value, payload);
            } catch (IllegalAccessException e) {
                throw new JsonIOException("Cannot set the payload of " + value.getClass().getName(), e);
            }
        }
    }
}
