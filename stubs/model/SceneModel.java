package model;

/** Renderer stand-in: the scene a tile tree belongs to. */
public class SceneModel {
    public Object getKey() {
        return this;
    }
}
