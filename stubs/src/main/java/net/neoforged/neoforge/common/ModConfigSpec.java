// Stand-in for NeoForge 21.1 (net.neoforged): plain, only the members the mod and the stand-ins call.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** A value missing from the file, or one that does not parse or fit, keeps its default. */
    @Override
    public void load(Map<String, String> file) {
        for (ConfigValue<?> value : this.values) {
            String text = file.get(value.path);
            if (text != null) {
                value.parse(text);
            }
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String name) {
            this.path.add(name);
            return this;
        }

        public Builder pop() {
            this.path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(this.values));
        }

        private String key(String name) {
            return this.path.isEmpty() ? name : String.join(".", this.path) + "." + name;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            this.values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final Function<String, T> parser;
        private volatile T value;

        ConfigValue(String path, T defaultValue, Function<String, T> parser) {
            this.path = path;
            this.value = defaultValue;
            this.parser = parser;
        }

        public T get() {
            return this.value;
        }

        public void set(T value) {
            this.value = value;
        }

        void parse(String text) {
            try {
                T parsed = this.parser.apply(text);
                if (parsed != null) {
                    this.value = parsed;
                }
            } catch (NumberFormatException ignored) {
                // Keeps the default, as NeoForge corrects an invalid entry.
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, text -> text.equals("true") ? Boolean.TRUE
                    : text.equals("false") ? Boolean.FALSE : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, text -> {
                int value = Integer.parseInt(text);
                return value < min || value > max ? null : value;
            });
        }
    }
}
