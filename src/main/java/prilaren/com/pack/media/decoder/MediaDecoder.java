/*
 * Wraps the source of one segment. For VIDEO and AUDIO the constructor opens segment.sourcePath
 * with a MediaExtractor and selects the first track of that kind; IMAGE decodes a bitmap lazily;
 * COLOR opens nothing. Duration and last-frame time come from the track, or are STILL_DURATION
 * when there is no track. prepare() must run before codec is used, and release() frees the codec,
 * the extractor and the bitmap.
 */
package prilaren.com.pack.media.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

import prilaren.com.pack.media.MediaType;
import prilaren.com.pack.video.player.VideoSegment;

/**
 * The source of one timeline segment: a solid colour, a still image (both shown for
 * STILL_DURATION), or the video or audio track of segment.sourcePath. Times are in microseconds.
 */
public class MediaDecoder {

    public static final long STILL_DURATION = 3_000_000L;

    private final MediaType type;
    private final VideoSegment segment;
    private MediaExtractor extractor;
    private MediaFormat format;
    private MediaCodec codec;
    private Bitmap image;

    public MediaDecoder(MediaType type, VideoSegment segment) throws IOException {
        this.type = type;
        this.segment = segment;
        if (type == MediaType.VIDEO || type == MediaType.AUDIO) {
            String prefix = type == MediaType.VIDEO ? "video/" : "audio/";
            extractor = new MediaExtractor();
            extractor.setDataSource(segment.sourcePath);
            // The loop stops at the first match because format is then set; for example, a file
            // with tracks audio then video, opened as VIDEO, selects track 1.
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(prefix)) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                }
            }
            if (format == null) throw new IOException("no " + prefix + " track in " + segment.sourcePath);
        }
    }

    public MediaFormat getFormat() {
        return format;
    }

    public Bitmap getImage() {
        if (type == MediaType.IMAGE && image == null) image = BitmapFactory.decodeFile(segment.sourcePath);
        return image;
    }

    public long getDuration() {
        if (format == null) return STILL_DURATION;
        // A track without KEY_DURATION reports 0, not STILL_DURATION.
        return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0L;
    }

    /** Time of the track's last sample (the duration for stills). */
    public long getLastFrameTime() {
        if (extractor == null) return STILL_DURATION;
        // Seeking to the sync sample at or before the end and then stepping forward finds the last
        // sample time without reading the whole track. The final seek back to 0 leaves the
        // extractor at the start for decoding.
        extractor.seekTo(getDuration(), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // getSampleTime is -1 when no sample is left, so the value is clamped to 0.
        long last = Math.max(extractor.getSampleTime(), 0L);
        while (extractor.advance()) last = Math.max(last, extractor.getSampleTime());
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        return last;
    }

    /** Starts a decoder for the track (output to buffers). */
    public void prepare() throws IOException {
        // With no track (IMAGE or COLOR) or with a codec already started, this is a no-op, so a
        // second call is harmless.
        if (format == null || codec != null) return;
        codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
    }

    public void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        if (extractor != null) extractor.release();
        extractor = null;
        if (image != null && !image.isRecycled()) image.recycle();
        image = null;
    }
}
