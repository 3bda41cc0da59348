package com.qualelin.panorama.opengl;

/**
 * Names one texture in a TextureManager; two keys with the same name are the same key.
 */
public class TextureKey {
    private final String name;

    public TextureKey(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TextureKey)) {
            return false;
        }
        String other = ((TextureKey) o).name;
        return this.name == null ? other == null : this.name.equals(other);
    }

    @Override
    public int hashCode() {
        return this.name == null ? 0 : this.name.hashCode();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
