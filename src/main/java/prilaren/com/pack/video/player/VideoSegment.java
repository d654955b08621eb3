/*
 * Holds one media source (its type, path, trim range, 4x4 transform and decoders) and fills in
 * size, rotation, duration and last-frame time by opening decoders in loadSource. The constructor
 * sets an identity transform and loads once. Because type still holds its default COLOR at that
 * point, that first load always takes the COLOR branch. Only type, sourcePath, index, transform,
 * the trim bounds and originalDuration cross a Parcel. Decoders and the loaded metrics do not, so
 * a copy read from a Parcel has null decoders and zero size and duration until loadSource is
 * called on it.
 */
package prilaren.com.pack.video.player;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import prilaren.com.pack.media.MediaType;
import prilaren.com.pack.media.decoder.MediaDecoder;

public class VideoSegment implements Parcelable {

    public MediaType type = MediaType.COLOR;
    public String sourcePath;

    public int rotation;
    public int width;
    public int height;
    public long duration;
    public long originalDuration; //原视频时长
    public long lastTime;

    public int index;
    public long trimStart;
    public long trimEnd;
    /**
     * A 4x4 matrix in the float[16] layout that android.opengl.Matrix works with; it is reset to
     * identity only by the public constructor.
     */
    public float[] transform; //变换矩阵

    public MediaDecoder decoder;
    public MediaDecoder audioDecoder;

    public VideoSegment(int index
    ) throws IOException {
        this.index = index;
        transform = new float[16];
        Matrix.setIdentityM(transform, 0);
        loadSource();
        // Set once here from the first load; later loadSource calls refresh duration but never
        // touch originalDuration.
        originalDuration = duration;
    }

    /**
     * 加载视频的宽高，旋转角度，时长等信息
     */
    public void loadSource() throws IOException {
        releaseDecoders(); //加载后重新赋值source，原来的旧decoder需要释放

        decoder = new MediaDecoder(type, this);
        if(type == MediaType.COLOR){
            // COLOR gets a fixed 720x1280 portrait size with no rotation; only duration and
            // last-frame time come from the decoder.
            this.width = 720;
            this.height = 1280;
            this.rotation = 0;
            this.duration = this.decoder.getDuration();
            this.lastTime = this.decoder.getLastFrameTime(); //最后一帧时间
        }else if (type == MediaType.IMAGE){
            this.width = decoder.getImage().getWidth();
            this.height = decoder.getImage().getHeight();
            this.rotation = 0;
            this.duration = this.decoder.getDuration();
            this.lastTime = this.decoder.getLastFrameTime(); //最后一帧时间
        }else if (type == MediaType.VIDEO){
            //获取视频宽高，时长
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // A VIDEO load needs sourcePath set beforehand, because the retriever reads the same
            // file the decoders were built for.
            retriever.setDataSource(sourcePath);

            //是否有音轨
            String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            if (hasAudio != null) {
                audioDecoder = new MediaDecoder(MediaType.AUDIO, this);
                audioDecoder.prepare();
            }

            //旋转角度
            rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            retriever.release();

            //读取decoder的format，里面有更详细的
            MediaFormat format = decoder.getFormat();
            int w = format.getInteger(MediaFormat.KEY_WIDTH);
            int h = format.getInteger(MediaFormat.KEY_HEIGHT);
            // Width and height are reported as displayed. For rotation 90 and a 1920x1080 format,
            // width becomes 1080 and height 1920; 0 and 180 keep 1920x1080.
            width = rotation % 180 == 0 ? w : h; //90度,270度交换宽高
            height = rotation % 180 == 0 ? h : w;

            //初始化state
            duration = decoder.getDuration();
            lastTime = decoder.getLastFrameTime(); //最后一帧时间
        }
    }

    public void releaseDecoders(){
        if(decoder != null){
            decoder.release();
            decoder = null;
        }
        if(audioDecoder != null){
            audioDecoder.release();
            audioDecoder = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // -1 encodes a null type. The Parcel constructor maps other values back through
        // MediaType.values() by ordinal, so reordering MediaType changes what existing parcels
        // decode to.
        parcel.writeInt(type == null ? -1 : type.ordinal());
        parcel.writeString(sourcePath);

        parcel.writeInt(index);
        parcel.writeFloatArray(transform);

        parcel.writeLong(trimStart);
        parcel.writeLong(trimEnd);
        parcel.writeLong(originalDuration);
    }

    public static final Creator<VideoSegment> CREATOR = new Creator<VideoSegment>() {
        @Override
        public VideoSegment createFromParcel(Parcel parcel) {
            return new VideoSegment(parcel);
        }

        @Override
        public VideoSegment[] newArray(int i) {
            return new VideoSegment[i];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; any added field must be written
     * and read at the same position. loadSource is not called here, so decoders stay null.
     */
    protected VideoSegment(Parcel parcel) {
        int idx = parcel.readInt();
        type = idx == -1 ? null : MediaType.values()[idx];
        sourcePath = parcel.readString();

        index = parcel.readInt();
        transform = parcel.createFloatArray();

        this.trimStart = parcel.readLong();
        this.trimEnd = parcel.readLong();
        this.originalDuration = parcel.readLong();
    }
}
