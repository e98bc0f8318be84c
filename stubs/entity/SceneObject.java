package entity;

/** Renderer stand-in: an object of the scene that can be picked. */
public class SceneObject {
}
