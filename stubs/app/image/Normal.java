package app.image;

/** Map engine stand-in: a surface normal. */
public class Normal extends Point3D {
}
