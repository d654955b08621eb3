/*
 * Turns touch gestures into pan and pinch-zoom of a TargetMeshView, mirrored onto an optional
 * second mesh, and maps face rectangles and landmark points from image pixels into view and
 * mesh-grid coordinates. onTouchEvent routes each gesture: a single finger goes to dragMesh, two
 * fingers go through beginPinch then pinchMesh, and lifting the last finger can start
 * fitMeshToBounds. Subclasses react through the abstract onTouch*, onDragOffset and onFitStep
 * hooks. setMeshView must be called before any gesture, because the drag and pinch paths use
 * meshView without a null check.
 */
package com.welnolix.perfectme.view.touch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.face.FaceDetectState;
import common.app.base.util.LoopTimer;
import common.app.base.util.MeshPoint;

import com.welnolix.perfectme.bean.FaceInfoBean;
import com.welnolix.perfectme.data.EditManager;
import com.welnolix.perfectme.view.mesh.TargetMeshView;
import com.cerdillac.phototool.cn.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MeshTouchView extends View {


    public TargetMeshView meshView;

    public TargetMeshView originMeshView;

    /**
     * True from the second finger's down until a pointer lifts, and it makes ACTION_MOVE pinch
     * instead of drag.
     */
    public boolean pinching = false;

    /**
     * Set on every accepted down and again once a pointer lifts, so moves after a pointer-up are
     * dropped until a fresh down.
     */
    private boolean touchIgnored = true;

    public boolean dragEnabled = true;
    public boolean fitDisabled = false;
    public boolean scaleLocked = false;
    /**
     * Records that a second finger joined the gesture, so ACTION_UP fits the mesh even when
     * dragEnabled is false.
     */
    private boolean pointerChanged;
    public boolean suppressFit;

    /**
     * Holds the time of the last ACTION_UP, not of a down, and the 200 ms double-tap filter
     * measures against it.
     */
    private long lastDownTime;

    public MeshTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preloadIcons( context );
    }

    /**
     * Midpoint and finger spacing taken at pinch start, which applyPinchScale uses as the origin
     * and divisor for later moves.
     */
    protected float pinchCenterX;

    protected float pinchCenterY;

    protected float baseDistance;

    public float anchorX;

    public float anchorY;

    /**
     * Last finger position that moved the mesh, and dragMesh measures its deltas from here.
     */
    float lastX;

    float lastY;

    /**
     * Animated offset already applied by the fit animation, so each update adds only the new
     * increment.
     */
    private float animLastX;

    private float animLastY;

    public int[] landmarks;

    /**
     * Maps each landmark array index to an index into meshView.vertices: an even key gives the x
     * slot and an odd key gives the y slot.
     */
    public Map<Integer, Integer> landmarkIndexMap;

    public Bitmap detectBitmap;

    private int rotateAngle;

    private Point detectOnlineCenter;

    public void updateCenter() {
        anchorY = this.getHeight() / 2f;
        anchorX = this.getWidth() / 2f;
    }

    private void preloadIcons( Context context ) {
        BitmapFactory.decodeResource( context.getResources(), R.drawable.face_localization_step1_icon ) ;
        BitmapFactory.decodeResource( context.getResources(), R.drawable.face_localization_step2_icon_search ) ;
        BitmapFactory.decodeResource( context.getResources(), R.drawable.face_localization_step2_icon ) ;
    }

    public void setOriginTargetMeshView(TargetMeshView originTargetMeshView) {
        originMeshView = originTargetMeshView;
    }

    /**
     * Ignored while face detection is running, so the mesh cannot move under a detection pass.
     */
    public void pinchMesh(float x1, float y1, float x2, float y2 ) {
        if( FaceDetectState.getInstance().isDetecting()) {
            return;
        }

        float in_x = ( x1 + x2 ) / 2f ;
        float in_y = ( y1 + y2 ) / 2f ;
        float s = new MeshPoint(x1, y1).distanceTo(x2, y2);

        s = applyPinchScale( in_x, in_y, s );
        invalidate();
    }

    /**
     * Clamps distance so the total scale stays between 1 and 3. For example, with baseDistance 100
     * and startScale 2, a spacing of 20 would give 0.4, so it becomes 50 (scale 1), and 200 would
     * give 4, so it becomes 150 (scale 3). The mesh is also panned by how far the midpoint has
     * moved, and the clamped distance is returned.
     */
    public float applyPinchScale(float inX, float inY, float distance) {
        // 限制范围
        float minScale = 1.0f;
        if ((distance / baseDistance * meshView.startScale) < minScale) {
            distance = baseDistance / meshView.startScale;
        }

        float maxScale = 3.0f;
        if ((distance / baseDistance * meshView.startScale) > maxScale) {
            distance = (baseDistance / meshView.startScale) * maxScale;
        }

        // 平移
        meshView.translateTo( inX - pinchCenterX + meshView.startOffsetX, inY - pinchCenterY + meshView.startOffsetY );
        // When scaleLocked is set, a pinch still pans the mesh but does not change its size.
        if (!scaleLocked) {
            meshView.scaleAround( (distance / baseDistance) * meshView.startScale, pinchCenterX, pinchCenterY);
        }

        if (originMeshView != null) {
            originMeshView.translateTo( inX - pinchCenterX + originMeshView.startOffsetX, inY - pinchCenterY + originMeshView.startOffsetY );
            if (!scaleLocked) {
                originMeshView.scaleAround( (distance / baseDistance) * originMeshView.startScale, pinchCenterX, pinchCenterY);
            }
        }
        return distance;
    }

    /**
     * Moves only while the mesh is zoomed, meaning scale differs from 1 by more than 0.01.
     * Otherwise lastX and lastY stay put, so deltas are measured from the last point that actually
     * moved the mesh.
     */
    public void dragMesh( float in_x, float in_y) {
        float deltaX = in_x - lastX;
        float deltaY = in_y - lastY;

        float x_move = meshView.offsetX + deltaX;
        float y_move = meshView.offsetY + deltaY;

        // 仅在缩放后才允许拖动
        if( Math.abs( meshView.scale - 1.0 ) > 0.01 ) {
            onDragOffset(x_move, y_move);

            meshView.translateTo( x_move, y_move );
            lastX = in_x;
            lastY = in_y;
        }
    }

    protected abstract void onDragOffset(float x, float y);
    protected abstract boolean onTouchDown(float in_x, float in_y);
    protected abstract void onTouchMove(float in_x, float in_y);
    protected abstract void onPointerUp(float in_x, float in_y);
    /**
     * Calls saveTransform on each mesh that is present, then records the midpoint and finger
     * spacing that applyPinchScale divides against.
     */
    public void beginPinch(float x1, float y1, float x2, float y2 ) {
        if( meshView != null ) {
            meshView.saveTransform();
        }
        if( originMeshView != null ) {
            originMeshView.saveTransform();
        }

        pinchCenterX = ( x1 + x2 ) / 2 ;
        pinchCenterY = ( y1 + y2 ) / 2 ;
        baseDistance = new MeshPoint( x1, y1 ).distanceTo( x2, y2 );
    }

    protected abstract void onTouchUp(float in_x, float in_y);

    /**
     * Treats vertices as interleaved x,y pairs, with the first pair as the top-left corner and the
     * last pair as the bottom-right. It works out the shift that closes a gap at an edge: with
     * marginX 30 and a left edge at 50, dx is -20. When the left edge is not inside, it checks the
     * right edge against the width minus marginX instead.
     */
    public void fitMeshToBounds() {
        if (fitDisabled) return;
        if( meshView == null || meshView.vertices == null ) {
            return;
        }

        snapshotOffset();

        float dx = 0f;
        if( meshView.vertices[0] > meshView.marginX ) {
            dx = meshView.marginX - meshView.vertices[0];
        } else if( this.getWidth() - meshView.marginX > meshView.vertices[meshView.vertices.length-2] ) {
            dx = this.getWidth() - meshView.marginX - meshView.vertices[meshView.vertices.length-2];
        }

        float dy = 0f;
        if( meshView.vertices[1] > meshView.marginY ) {
            dy = meshView.marginY - meshView.vertices[1];
        } else if( this.getHeight() - meshView.marginY > meshView.vertices[meshView.vertices.length-1] ) {
            dy = this.getHeight() - meshView.marginY - meshView.vertices[meshView.vertices.length-1];
        }

        if( dx != 0f || dy != 0f ) {
            // Animates over the nonzero axis, and the other axis follows in proportion. With dx 40
            // and dy -20 the value runs from 0 to 40, and at 10 the shift is (10, -5). When dx is
            // 0, ax stays 0.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat( 0f, dx == 0f ? dy : dx );
            valueAnimator.setDuration( 300 );

            // 记录变换过程中上一次执行的坐标
            animLastX = 0f;
            animLastY = 0f;

            final float curDx = dx;
            final float curDy = dy;

            valueAnimator.addUpdateListener( animation -> {
                float ax, ay;
                if( curDx != 0 ) {
                    ax = (float)(animation.getAnimatedValue());
                    ay = ( curDy / curDx ) * ax;
                } else {
                    ay = (float)(animation.getAnimatedValue());
                    ax = ( curDx / curDy ) * ay;
                }

                float thisX, thisY;
                // Adds only the change since the previous frame to the current offset, so a drag
                // made during the animation is kept.
                thisX = meshView.offsetX + ( ax - animLastX );
                thisY = meshView.offsetY + ( ay - animLastY );

                animLastX = ax;
                animLastY = ay;

                meshView.translateTo( thisX, thisY );
                if( originMeshView != null ) {
                    originMeshView.translateTo( thisX, thisY );
                }

                onFitStep(thisX, thisY);
            } );
            valueAnimator.start();
        }
    }

    protected abstract void onFitStep(float x1, float y1);

    public void snapshotOffset() {
        // 读取当前偏移量，读取的值未被使用
        float lastX = meshView.offsetX ;
        float lastY = meshView.offsetY ;
    }

    public Bitmap getDetectBitmap() {
        return detectBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent( event );

        // ACTION_MASK strips the pointer index so multi-touch actions match their base codes.
        switch ( event.getAction() & MotionEvent.ACTION_MASK ) {
            case MotionEvent.ACTION_DOWN: {
                // 忽略距上次抬起不足200ms的按下
                if( System.currentTimeMillis() - lastDownTime < 200 ) {
                    return false ;
                }
                touchIgnored = false;
                pinching = false;

                lastX = event.getX();
                lastY = event.getY();

                return onTouchDown(lastX, lastY);
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                pinching = true ;
                pointerChanged = true;

                // The pinch always uses pointers 0 and 1, and any further fingers are ignored.
                float x1 = event.getX( 0 ) ;
                float y1 = event.getY( 0 ) ;

                float x2 = event.getX( 1 ) ;
                float y2 = event.getY( 1 ) ;

                beginPinch(x1, y1, x2, y2);
            }
            break ;
            case MotionEvent.ACTION_MOVE: {
                // 如果之前没响应过onTouchDown，忽略掉后续move事件
                if (touchIgnored) break;

                if( !pinching ) {
                    if (dragEnabled) {
                        dragMesh(event.getX(), event.getY());
                    }
                    onTouchMove(event.getX(), event.getY());
                } else {
                    pinchMesh( event.getX( 0 ), event.getY( 0 ), event.getX( 1 ), event.getY( 1 ) );
                }
            }
            break ;
            case MotionEvent.ACTION_POINTER_UP: {
                pinching = false ;
                touchIgnored = true;
                // After a second finger lifts, the gesture is ended for the subclass, and moves
                // stay ignored until the next down.
                onPointerUp(event.getX(), event.getY());
                onTouchUp(event.getX(), event.getY());
                return false;
            }
            case MotionEvent.ACTION_UP:
                lastDownTime = System.currentTimeMillis();

                anchorX = event.getX();
                anchorY = event.getY();
                if (!touchIgnored) {
                    onTouchUp(event.getX(), event.getY());
                }

                // suppressFit skips the fit for this one gesture only, since it is cleared right
                // after.
                if ((pointerChanged || dragEnabled) && !suppressFit) {
                    fitMeshToBounds();
                }
                suppressFit = false;
                pointerChanged = false;
                break;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Sets the anchor to the view centre only if it has not been set, because the view
            // size is known once the window has focus.
            if (anchorX == 0 && anchorY == 0) {
                updateCenter();
            }
        }
    }

    public void setTargetMeshView(TargetMeshView view) {
        this.meshView = view;
    }

    /**
     * Resets the angle, then passes Integer.MAX_VALUE and 50 to LoopTimer with a tick listener.
     * Each tick adds 10 degrees only while detection is online, wraps the angle into 0 to 359, and
     * redraws.
     */
    public void getRotateAngle() {
        rotateAngle = 0;
        LoopTimer.getInstance().start(Integer.MAX_VALUE, 50, new LoopTimer.TickListener() {
            @Override
            public void onTick(long consumed_time) {
                if (FaceDetectState.getInstance().isOnline()) {
                    rotateAngle += 10;
                    if (rotateAngle >= 360) {
                        rotateAngle = rotateAngle % 360;
                    }
                    invalidate();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public Point getDetectOnlineCenter() {
        // Creates a Point at (0,0) the first time, so callers never get null.
        if(detectOnlineCenter == null) setDetectOnlineCenter(new Point());
        return detectOnlineCenter;
    }

    public void setDetectOnlineCenter(Point detectOnlineCenter) {
        this.detectOnlineCenter = detectOnlineCenter;
    }

    /**
     * 将人脸坐标转换到view坐标;
     * @param faces 人脸列表
     */
    public void setFaces(List<FaceInfoBean> faces) {
        // Rects are scaled in place, and faces with a null rect are left unchanged.
        for(FaceInfoBean fi : faces) {
            if(fi.getRectF() != null) {
                RectF rect = fi.getRectF();
                mapRectToView(rect);
                fi.setRectF(rect);
            }
        }
        invalidate();
    }

    /**
     * Scales the rect from detect-bitmap pixels to the content area, which is the view size minus
     * a margin on each side, without adding the margin offset. With width 1080, marginX 40 and a
     * bitmap 500 wide, the factor is 2, so left 100 becomes 200. Nothing changes while detection
     * is loading or when meshView is null.
     */
    private RectF mapRectToView(RectF rect) {
        if( !FaceDetectState.getInstance().isLoading() && meshView != null ) {
            if( meshView.marginY == 0 && meshView.marginX == 0 ) {
                meshView.initMesh();
            }
            rect.left = Math.round(rect.left * ((float)((getWidth() - meshView.marginX * 2)) / EditManager.getInstance().getDetectBitmap().getWidth())) ;
            rect.right = Math.round(rect.right * ((float)((getWidth() - meshView.marginX * 2)) / EditManager.getInstance().getDetectBitmap().getWidth())) ;
            rect.top = Math.round(rect.top * ((float)((getHeight() - meshView.marginY * 2)) / EditManager.getInstance().getDetectBitmap().getHeight())) ;
            rect.bottom = Math.round(rect.bottom * ((float)((getHeight() - meshView.marginY * 2)) / EditManager.getInstance().getDetectBitmap().getHeight())) ;
        }
        return rect;
    }

    /**
     * Scales interleaved x,y pairs in place from meshView.bitmap pixels to the content area, in
     * the same way as mapRectToView.
     */
    private int[] scaleToView( int[] points )
    {
        for( int i=0; i<points.length; i+=2 ) {
            points[i] = Math.round(points[i] * ((float) (getWidth() - meshView.marginX * 2) / meshView.bitmap.getWidth()));
            points[ i + 1 ] = Math.round(points[i+1] * ((float)(getHeight() - meshView.marginY * 2) / meshView.bitmap.getHeight()) );
        }
        return points;
    }

    /**
     * Needs a mesh with more than 9 vertex values. If there is none, it calls initMesh and
     * retries. The input is cloned, so the caller's array is not changed. Any exception is caught
     * and dropped, which leaves the fields as far as they had been filled.
     */
    public void setLandmark(int[] landmark) {
        try {
            if( meshView != null && meshView.vertices != null && meshView.vertices.length > 9 )
            {
                landmarks = landmark.clone();
                landmarkIndexMap = new HashMap<>();

                float lastScale = meshView.scale;
                meshView.applyScale( 1f );
                if (meshView.vertices == null)
                {
                    meshView.initMesh();
                }
                landmarks = scaleToView( landmarks );
                // Cell size of the mesh grid: the width is the x gap between the first two
                // vertices, and the height is the y gap from vertex 0 down to the second vertex of
                // the next 121-wide row.
                float indexBlockW = meshView.vertices[2] - meshView.vertices[0];
                float indexBlockH = meshView.vertices[245] - meshView.vertices[1];
                // 图片坐标转换成平面坐标
                for( int i=0; i<landmarks.length; i+=2 ) {
                    float lmx = landmarks[i];
                    float lmy = landmarks[i+1];
                    // Stored landmarks become view coordinates by adding the margins, but the grid
                    // index uses the point before the offset, because the grid is measured from
                    // the first vertex.
                    landmarks[ i ] = (int)(meshView.marginX + lmx);
                    landmarks[i+1] =(int) (meshView.marginY + lmy);
                    // Snaps each point to the nearest grid vertex. With cells 10 by 20 and a point
                    // at (25, 40), the column is round(2.5) = 3 and the row is 2, so the vertex is
                    // 3 + 2 × 121 = 245. The x key then maps to 490 and the y key to 491.
                    float indexX = Math.round( lmx / indexBlockW );
                    float indexY = Math.round( lmy / indexBlockH );
                    int index = (int)(indexX + indexY * 121);
                    landmarkIndexMap.put( i, index * 2 );
                    landmarkIndexMap.put( i+1, index * 2 + 1 );
                }
                Set<Integer> keys = landmarkIndexMap.keySet();
                // Clamps indices that fall outside the vertex array: a negative index becomes 0,
                // and one above the length becomes length - 1. Replacing the value for an existing
                // key does not change the key set being iterated.
                for( int key : keys ) {
                    if( landmarkIndexMap.get( key ) < 0 ) {
                        landmarkIndexMap.put( key, 0 );
                    }
                    if( landmarkIndexMap.get( key ) > meshView.vertices.length ) {
                        landmarkIndexMap.put( key, (meshView.vertices.length - 1) );
                    }
                }
            } else if (meshView != null) {
                meshView.initMesh();
                setLandmark(landmark);
            }
        }catch (Exception e) {

        }
    }

}
