/*
 * MediaDecoder opens a track for VIDEO and AUDIO, and a bitmap for IMAGE.
 */
package prilaren.com.pack.media;

/**
 * The kind of a media item: a picked file or a video segment.
 */
public enum MediaType {
    IMAGE,
    VIDEO,
    AUDIO,
    COLOR
}
