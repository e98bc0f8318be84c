package app.image;

/** Map engine stand-in: a tile request. */
public class ImageRequest {
    public long offset;
}
