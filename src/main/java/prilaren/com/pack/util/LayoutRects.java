/*
 * Aspect-ratio geometry for float rectangles centered on a w-by-h area, with ratio always meaning
 * width divided by height. cropToAspect grows one side so the result covers the area, fitToAspect
 * shrinks one side so it fits inside, and fitSizeCentered centers a target size or falls back to
 * fitToAspect when it does not fit. makeSquare expands to the longer side. FloatRect and FloatSize
 * are mutable holders with public fields. A zero height or ratio divides by zero and yields
 * infinite or NaN floats.
 */
package prilaren.com.pack.util;

import java.io.Serializable;

public class LayoutRects {


    /** 获得一个尽可能大的某比例的结果 */
    public static FloatRect cropToAspect(float w, float h, float ratio){
        float resultW, resultH;
        // With w=400, h=300 and ratio=1, 1.33 > 1, so the result is 400x400 at (0,-50).
        if (w/h > ratio) { // 已有图像的w/h更大、需要增大h
            resultW = w;
            resultH = w / ratio;
        } else{
            resultH = h;
            resultW = h * ratio;
        }
        // The result is at least as large as the area, so the offsets are zero or negative.
        return new FloatRect(w/2f - resultW/2f, h/2f - resultH/2f, resultW, resultH);
    }

    /** 针对某个限定宽高的尺寸、调整为某比例的结果 */
    public static FloatRect fitSizeCentered(float w, float h, float dstW, float dstH){
        float ratio = dstW / dstH;
        // If either target dimension exceeds the area, the largest rect of the target ratio that
        // fits is returned. For a 100x100 area and a 200x100 target, the ratio is 2 and the result
        // is 100x50 at (0,25).
        FloatRect result =
                dstW > w || dstH > h? fitToAspect(w, h, ratio)  // limit
                        : new FloatRect(w /2f - dstW/2f, h /2f - dstH /2f, dstW, dstH); // fit ? return centered
        return result;
    }

    /** 调整宽高适应指定长宽比、结果中心点保持不变 */
    public static FloatRect fitToAspect(float w, float h, float ratio){
        float resultW, resultH;
        // With w=400, h=300 and ratio=1, the result is 300x300 at (50,0), inside the area.
        if (w/h > ratio) { // 已有图像的w/h更大、需要减小w
            resultH = h;
            resultW = h * ratio;
        } else{
            resultW = w;
            resultH = w / ratio;
        }
        return new FloatRect(w/2f - resultW/2f, h/2f - resultH/2f, resultW, resultH);
    }

    public static FloatRect fitToAspectInRect(FloatRect rect, float ratio){
        FloatRect result = fitToAspect(rect.width, rect.height, ratio);
        // Shifts by rect's origin so the result is centered within rect in the outer coordinate
        // space.
        result.x += rect.x;
        result.y += rect.y;
        return result;
    }

    public static FloatRect fitToAspectOfSize(FloatSize sizeIn, float ratio){
        return fitToAspect(sizeIn.width, sizeIn.height, ratio);
    }

    public static FloatRect makeSquare(float w, float h){
        float wh = Math.max(w, h);
        // The shorter side gets a negative offset. For w=100 and h=60, the result is
        // (0,-20,100,100).
        return new FloatRect((w-wh)/2f,(h-wh)/2f,wh,wh);
    }


    public static class FloatRect implements Serializable, CropHelper.CropListener {
        public float x;
        public float y;
        public float width;
        public float height;

        public FloatRect(){}
        public FloatRect(FloatRect rect){
            this(rect.x, rect.y, rect.width, rect.height);
        }
        /** ctor */
        public FloatRect(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() { return String.format("[%.2f,%.2f, %.2f,%.2f]", x, y, width, height); }

        /**
         * Casts truncate toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
         */
        public int wInt(){return (int)width;}
        public int hInt(){return (int)height;}
        public int xInt(){return (int)x;}
        public int yInt(){return (int)y;}

        public void init(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null)return false; // 如果对象为空，则返回false
            if (o instanceof FloatRect) { // 如果o是FloatRect类型，则进行强制类型转换
                // Fields are compared with exact float equality, so tiny rounding differences make
                // rects unequal, and a NaN field never equals itself.
                FloatRect r = (FloatRect) o;
                // 比较坐标和宽高，如果都相同，则返回true
                boolean equals = x == r.x && y == r.y && width == r.width && height == r.height;
                return equals;
            }
            // Object.equals is reference equality, which is false for any object that is not a
            // FloatRect.
            return super.equals(o);
        }
    }

    public static class FloatSize implements Serializable {
        public float width;
        public float height;

        /** ctor */
        public FloatSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public void init (float width, float height) {
            this.width = width;
            this.height = height;
        }
    }
}
