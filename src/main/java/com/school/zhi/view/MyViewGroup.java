/*
 * Shows a large image through a window the size of the view, decoding only that region on each
 * draw. It places one 100x100 round avatar per FindHerBean entry at a random spot on the image.
 * setInputStream must supply the decoder and image size first, because dispatchDraw, onMeasure and
 * the random placement all use them. Drags reported by MoveGestureDetector move the window,
 * visibleRect, against the finger and shift each avatar with the finger. Clamping stops both at
 * the image edges. onLayout adds the avatars once per content, and tapping one opens
 * UserProfileActivity for that entry.
 */
package com.school.zhi.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.school.zhi.R;
import com.school.zhi.domain.FindHerBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.ui.UserProfileActivity;
import com.school.zhi.util.CircleCropTransformation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MyViewGroup extends ViewGroup implements View.OnClickListener {

    /**
     * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the memory of each
     * decoded region; shared by all instances.
     */
    private static final BitmapFactory.Options decodeOptions;

    static {
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    private BitmapRegionDecoder regionDecoder;

    /**
     * Full image size in pixels from the region decoder; 0 until setInputStream succeeds.
     */
    private int imageWidth;
    private int imageHeight;
    private MoveGestureDetector gestureDetector;
    private FindHerBean content;
    /**
     * if the found_friend bean has been load.it will be true
     */
    private boolean contentLoaded = false;

    /**
     * The image area drawn at the view's top-left, in image pixels; its width and height equal the
     * view's.
     */
    private volatile Rect visibleRect = new Rect();


    /**
     * Tag on each avatar: count is its index in getRetMsg(), left and top are its fixed position
     * on the image.
     */
    class ViewInfo {
        int count;
        int left;
        int top;

        public ViewInfo(int count, int left, int top) {
            this.count = count;
            this.left = left;
            this.top = top;
        }

        @Override
        public String toString() {
            return "ViewInfo{" +
                    "count=" + count +
                    ", left=" + left +
                    ", top=" + top +
                    '}';
        }
    }

    public MyViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    public MyViewGroup(Context context,FindHerBean content ) {
        super(context);
        this.content=content;
        initGestureDetector();
    }

    /**
     * An avatar's on-screen left is tag.left - visibleRect.left, and visibleRect.left is kept in
     * [0, imageWidth - getWidth()]. The avatar is therefore pulled back into [tag.left -
     * (imageWidth - getWidth()), tag.left]. With tag.left 500, imageWidth 2000 and width 1000, the
     * range is -500 to 500, and a child at 520 moves to 500.
     */
    private void clampChildX(View child) {
        final int childLeft = child.getLeft();
        ViewInfo tag = (ViewInfo) child.getTag();
        if (childLeft > tag.left) {
            child.offsetLeftAndRight(tag.left - childLeft);
        } else //noinspection SuspiciousNameCombination
            if (childLeft + imageWidth - getWidth() - tag.left < 0) {
                child.offsetLeftAndRight(-(imageWidth - getWidth() - tag.left + childLeft));
            }

    }

    /**
     * Pins the window to the image's right edge, then to its left edge. With imageWidth 2000 and
     * width 1000, a window at 1100..2100 becomes 1000..2000. The left check runs second, so it
     * wins if both apply.
     */
    private void clampRectX() {

        int paintingWidth = imageWidth;
        int paintingHeight = imageHeight;

        if (visibleRect.right > paintingWidth) {
            visibleRect.right = paintingWidth;
            visibleRect.left = paintingWidth - getWidth();
        }

        if (visibleRect.left < 0) {
            visibleRect.left = 0;
            visibleRect.right = getWidth();
        }
    }

    /**
     * Same rule as clampChildX for the vertical axis, using tag.top, imageHeight and getHeight().
     */
    private void clampChildY(View child) {

        final int childTop = child.getTop();
        ViewInfo tag = (ViewInfo) child.getTag();
        if (childTop > tag.top) {
            child.offsetTopAndBottom(tag.top - childTop);
        } else //noinspection SuspiciousNameCombination
            if (childTop + imageHeight - getHeight() - tag.top < 0) {
                child.offsetTopAndBottom(-(imageHeight - getHeight() - tag.top + childTop));
            }
    }

    /**
     * Same as clampRectX for the vertical axis; the top check runs second and wins if both apply.
     */
    private void clampRectY() {

        int paintingWidth = imageWidth;
        int paintingHeight = imageHeight;

        if (visibleRect.bottom > paintingHeight) {
            visibleRect.bottom = paintingHeight;
            visibleRect.top = paintingHeight - getHeight();
        }

        if (visibleRect.top < 0) {
            visibleRect.top = 0;
            visibleRect.bottom = getHeight();
        }
    }

    /**
     * Runs only while contentLoaded is false; with null content or a null list the flag stays
     * false, so a later layout tries again.
     */
    private void addPhotoViews() {
        if (contentLoaded == false) {
            Log.d("findHerBean.getRetMsg", (content == null ? "000" : (content.getRetMsg() == null ? "000" : content.getRetMsg().size() + "zzz")));
            Random random = new Random();
            if (content != null && content.getRetMsg() != null) {
                for (int i = 0; i < content.getRetMsg().size(); i++) {
                    ImageView iv = new ImageView(getContext());
                    iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    iv.setOnClickListener(this);
                    // nextInt(imageWidth - 100) keeps each 100-pixel avatar inside the image; the
                    // image must be wider and taller than 100 pixels, since the bound passed to
                    // nextInt must be positive.
                    int childLeft = random.nextInt(imageWidth - 100);
                    int childTop = random.nextInt(imageHeight - 100);
                    ViewInfo viewInfo = new ViewInfo(i, childLeft, childTop);
                    Log.e("Count", viewInfo.toString());
                    // Loads the head image with a circle crop, bypassing Glide's memory cache, and
                    // shows default_head while loading and on failure.
                    Glide.with(getContext()).load(content.getRetMsg().get(i).getHeadurl()).skipMemoryCache(true).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(getContext())}).placeholder(R.drawable.default_head).error(R.drawable.default_head).crossFade().into(iv);
                    iv.setTag(viewInfo);
                    addView(iv);
                    // Converts the image position to view coordinates by subtracting the window's
                    // corner. An avatar at image x 700 with visibleRect.left 500 spans view x 200
                    // to 300. It must be laid out here because onLayout never positions children.
                    iv.layout(childLeft - visibleRect.left, childTop - visibleRect.top, childLeft + 100 - visibleRect.left, childTop + 100 - visibleRect.top);
                }
                contentLoaded = true;
            }
        }
    }

    public void initGestureDetector() {

        // SimpleGestureListener accepts the begin, and this onMove returns true, so each delta is
        // measured from the previous MOVE only.
        gestureDetector = new MoveGestureDetector(getContext(), new MoveGestureDetector.SimpleGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector) {

                int dx = (int) detector.getDeltaX();
                int dy = (int) detector.getDeltaY();
                // The window moves against the finger: a drag of 30 pixels to the right gives dx
                // 30 and moves visibleRect left by 30, so the image follows the finger. This
                // happens only on an axis where the image is larger than the view.
                if (imageWidth > (getWidth())) {
                    visibleRect.offset(-dx, 0);
                    clampRectX();
                    invalidate();
                }
                if (imageHeight > getHeight()) {
                    visibleRect.offset(0, -dy);
                    clampRectY();
                    invalidate();
                }
                // Avatars move by the same delta in view coordinates, then clamping stops them at
                // the same edge where the window stopped.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.offsetLeftAndRight(dx);
                    clampChildX(child);
                    child.offsetTopAndBottom(dy);
                    clampChildY(child);
                }
                return true;
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Decodes a fresh bitmap of exactly the visible region on every draw and paints it at (0,
        // 0); super.dispatchDraw then draws the avatars on top.
        Bitmap bitmap = regionDecoder.decodeRegion(visibleRect, decodeOptions);
        canvas.drawBitmap(bitmap, 0, 0, null);
        super.dispatchDraw(canvas);
    }

    /**
     * Left empty; the image is painted in dispatchDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Does not move children; their positions come from addPhotoViews and the gesture offsets,
        // so this only adds the avatars the first time.
        addPhotoViews();
    }

    @Override
    public void onClick(View v) {
        // tag.count picks the entry. Its id, user id, age, name and class id are copied into a new
        // UserBean, which is sent under "userBean" together with "username" and type "findadd".
        ViewInfo tag = (ViewInfo) v.getTag();
        FindHerBean.RetMsgBean retMsgBean = content.getRetMsg().get(tag.count);
        UserBean user=new UserBean();
        user.setId(retMsgBean.getId());
        user.setUserid(retMsgBean.getUserid());
        user.setAge(retMsgBean.getAge());
        user.setUsername(retMsgBean.getUsername());
        user.setClassid(retMsgBean.getClassid());
        Intent intent = new Intent(getContext(), UserProfileActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("username", retMsgBean.getUserid());
        intent.putExtra("type", "findadd");
        bundle.putSerializable("userBean", user);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the measured size read below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int paintingWidth = imageWidth;
        int paintingHeight = imageHeight;
        // Centres the window on the image: for a 2000x3000 image and a 1000x1500 view, it becomes
        // (500, 750) to (1500, 2250). Every measure pass recentres it.
        visibleRect.left = paintingWidth / 2 - width / 2;
        visibleRect.top = paintingHeight / 2 - height / 2;
        visibleRect.right = visibleRect.left + width;
        visibleRect.bottom = visibleRect.top + height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes the event so that later MOVE and UP events keep arriving for the drag.
        gestureDetector.handleEvent(event);
        return true;
    }

    /**
     * Removes the old avatars and clears contentLoaded so that addPhotoViews places new ones;
     * their random positions use the current image size.
     */
    public void setContent(FindHerBean content) {
        this.content = content;
        contentLoaded = false;
        removeAllViews();
        addPhotoViews();
        invalidate();
    }

    /**
     * Creates the region decoder and reads the image size from it (the decoder has read the whole
     * stream). The stream is closed in every case. On
     * IOException the decoder and size keep their earlier values.
     */
    public void setInputStream(InputStream is) {
        try {
            regionDecoder = BitmapRegionDecoder.newInstance(is, false);
            imageWidth = regionDecoder.getWidth();
            imageHeight = regionDecoder.getHeight();
            requestLayout();
            invalidate();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    // ignore
                }
            }

        }
    }
}
