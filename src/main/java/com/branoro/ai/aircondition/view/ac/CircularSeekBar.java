/*
 * Draws a circular temperature dial as an Android view and turns touches on its ring into a set
 * value in progress units from 0 to 100. Celsius or Fahrenheit is mapped to progress (15 °C or 58
 * °F is 0), progress to a canvas angle at 3.6 degrees per unit starting from the bottom, and that
 * angle to a marker point on a circle of radius banJing. onSizeChanged sets the center and radii
 * that every setter reads, so positions computed before the first layout sit around the origin.
 * onDraw paints the background, an arc from the indoor angle to the set angle, and the rotated set
 * marker, while touch handling, the setters and the power-off handler loop all share mSetTemp,
 * angle, markPoint and isMoved.
 */
package com.branoro.ai.aircondition.view.ac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.BaseFragmentActivity;
import com.branoro.ai.aircondition.tools.DensityUtil;
import com.branoro.aircondition.R;

public class CircularSeekBar extends View {

    /**
     * Called by onTouchEvent on every move and on release without a null check, so it must be set
     * before touch handling is enabled with setIsMove(true).
     */
    private OnSeekChangeListener mListener;
    /**
     * 外环画笔颜色(下)
     **/
    private Paint circleColor2;
    /**
     * Runs the power-off animation: message 0 moves mSetTemp toward mIndoorTemp, then reposts
     * itself after 10 ms until the two are equal.
     */
    private Handler mHandler;
    /**
     * 外环画笔颜色(上)
     **/
    private Paint circleColor;
    /**
     * 内环颜色
     **/
    private Paint innerColor;
    /**
     * 圆弧的半径
     **/
    private float innerRadius;
    /**
     * 手柄的半径
     **/
    private int barWidth;
    /**
     * 圆环的半径
     **/
    private float outerRadius;
    private int shinei_temp;
    /**
     * 总进度
     **/
    private int maxProgress;
    /**
     * 当前进度
     **/
    private int progress4Circle;
    /**
     * 原来的进度
     **/
    private int oldProgress4Circle;
    /**
     * 进度百分比
     **/
    private int progressPercent;
    private Bitmap mBackground;
    /**
     * 图片距离圆环的边距
     **/
    private int outerpx;
    private int outerpx2;
    /**
     * 圆点坐标
     **/
    private float cx;
    private float cy;
    /**
     * 圆点到圆环的距离
     **/
    private int banJing;
    // 是否显示进度
    private boolean SHOW_SEEKBAR;
    /**
     * Current set value in progress units (0 to 100), not degrees; setTemProgress treats 0 as
     * nothing set yet and then skips its jump check.
     */
    private float mSetTemp;
    /**
     * Indoor value in progress units, written by setIndoorProgress and used as the target of the
     * power-off animation.
     */
    private float mIndoorTemp;
    /**
     * Canvas angle of the set marker (progress angle plus 90) and end of the drawn arc; canvas
     * angles start at three o'clock and grow clockwise.
     */
    private float angle;
    /**
     * seekBar起始点X
     **/
    private float startPointX;
    /**
     * seekBar起始点Y
     **/
    private float startPointY;
    /**
     * seekBar开始点
     **/
    private float sX;
    /**
     * seekBar开始点
     **/
    private float sY;
    /**
     * Canvas angle of the indoor marker, wrapped to at most 360, where the arc starts.
     */
    private float startAngle;
    /**
     * Center of the set marker; the initial -999 keeps the marker bitmap off-screen until a set
     * value is accepted.
     */
    private float markPointX;
    private float markPointY;
    /**
     * Indoor pointer bitmap; its size fills shiNeiWidth and shiNeiHeight, which center the pointer
     * on startPoint.
     */
    private Bitmap shinei_temp_zhizhen;
    /**
     * 内环实时温度的XY坐标
     */
    private float dx;
    private float dy;
    private boolean clockwise;
    private int shiNeiWidth;
    private int shiNeiHeight;
    private int kongZhiWidth;
    private int kongZhiHeight;
    private float sdx;
    private float sdy;
    /**
     * Rotation of the set marker bitmap, clockwise from twelve o'clock, so it turns with its place
     * on the ring; a marker at the bottom gets 180.
     */
    private float degrees;
    /**
     * Same rotation rule as degrees, for the indoor pointer.
     */
    private float indoorDegrees;
    /**
     * Bounds of the arc: a square of half-side innerRadius plus 6 dp around the center.
     */
    private RectF rect;
    /**
     * Bounds the background bitmap is stretched into, 23.5 dp larger than rect on each side.
     */
    private RectF bgRect;
    private float left;
    private float top;
    private float right;
    private float bottom;
    /**
     * Set whenever setTemProgress or setTemProgress4Powoff accepts a value; ACTION_DOWN clears it
     * and ACTION_UP reports a final change only when it is true.
     */
    private boolean isMoved;
    private boolean isInFahrenheit;
    private Bitmap progressMarkPressed;
    /**
     * Touches are handled only while this is true; written through setIsMove.
     */
    private boolean isNotMove;
    /**
     * Textures the arc stroke with a bitmap; CLAMP repeats the edge pixels outside the bitmap's
     * area.
     */
    BitmapShader shader;
    /**
     * Holds the canvas most recently passed to onDraw.
     */
    Canvas canvas;

    /**
     * Layout inflation constructor; all three constructors run the same setup, and the -999 start
     * points keep both markers off-screen until the first setter call.
     */
    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleColor2 = new Paint();
        circleColor = new Paint();
        innerColor = new Paint();
        this.angle = 0;
        this.maxProgress = 100;
        this.startPointX = -999;
        this.startPointY = -999;
        this.markPointX = -999;
        this.markPointY = -999;
        this.adjustmentFactor = 100;
        this.IS_PRESSED = false;
        this.CALLED_FROM_ANGLE = false;
        this.SHOW_SEEKBAR = true;
        rect = new RectF();
        bgRect = new RectF();
        degrees = 0;
        circleColor2.setColor(Color.parseColor("#0070EB"));
        circleColor.setColor(Color.parseColor("#ffffff"));
        innerColor.setColor(Color.TRANSPARENT);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleColor.setStyle(Paint.Style.STROKE);
        circleColor2.setAntiAlias(true);
        circleColor2.setStyle(Paint.Style.STROKE);
        shiNeiWidth = -1;
        shiNeiHeight = -1;
        kongZhiWidth = -1;
        kongZhiHeight = -1;
        // Each step moves mSetTemp by the smaller of 2.5 and the remaining gap, so the last step
        // lands exactly on mIndoorTemp and the equality branch ends the loop; from 80 down to 50
        // takes 12 steps, about 120 ms plus message scheduling.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == 0) {
                    if (mIndoorTemp > mSetTemp) {
                        mSetTemp += mIndoorTemp - mSetTemp > 2.5 ? 2.5
                                : (mIndoorTemp - mSetTemp);
                        setTemProgress4Powoff(mSetTemp);
                        this.sendEmptyMessageDelayed(0, 10);
                    } else if (mIndoorTemp < mSetTemp) {
                        mSetTemp -= mSetTemp - mIndoorTemp > 2.5 ? 2.5
                                : (mSetTemp - mIndoorTemp);
                        setTemProgress4Powoff(mSetTemp);
                        this.sendEmptyMessageDelayed(0, 10);
                    } else {
                        mHandler.removeMessages(0);
                        invalidate();
                    }
                }
            }
        };

        mContext = context;
        // The bitmaps decoded here are read by onMeasure, onSizeChanged and onDraw, so this has to
        // happen during construction.
        initDrawable();
        // Ring thickness of 20 dp, for example 40 px at a density factor of 2; onSizeChanged
        // subtracts it from outerRadius to get innerRadius.
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20,
                mContext.getResources().getDisplayMetrics());
        Log.d("tag", barWidth + "");

    }

    private Context mContext;
    private float adjustmentFactor;
    private boolean IS_PRESSED;
    private boolean CALLED_FROM_ANGLE;

    /**
     * Code constructor with the same setup, which also keeps the shinei_temp argument.
     */
    public CircularSeekBar(Context context, int shinei_temp) {
        super(context);
        circleColor2 = new Paint();
        circleColor = new Paint();
        innerColor = new Paint();
        this.angle = 0;
        this.maxProgress = 100;
        this.startPointX = -999;
        this.startPointY = -999;
        this.markPointX = -999;
        this.markPointY = -999;
        this.adjustmentFactor = 100;
        this.IS_PRESSED = false;
        this.CALLED_FROM_ANGLE = false;
        this.SHOW_SEEKBAR = true;
        rect = new RectF();
        bgRect = new RectF();
        degrees = 0;
        circleColor2.setColor(Color.parseColor("#0070EB"));
        circleColor.setColor(Color.parseColor("#ffffff"));
        innerColor.setColor(Color.TRANSPARENT);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleColor.setStyle(Paint.Style.STROKE);
        circleColor2.setAntiAlias(true);
        circleColor2.setStyle(Paint.Style.STROKE);
        shiNeiWidth = -1;
        shiNeiHeight = -1;
        kongZhiWidth = -1;
        kongZhiHeight = -1;
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == 0) {
                    if (mIndoorTemp > mSetTemp) {
                        mSetTemp += mIndoorTemp - mSetTemp > 2.5 ? 2.5
                                : (mIndoorTemp - mSetTemp);
                        setTemProgress4Powoff(mSetTemp);
                        this.sendEmptyMessageDelayed(0, 10);
                    } else if (mIndoorTemp < mSetTemp) {
                        mSetTemp -= mSetTemp - mIndoorTemp > 2.5 ? 2.5
                                : (mSetTemp - mIndoorTemp);
                        setTemProgress4Powoff(mSetTemp);
                        this.sendEmptyMessageDelayed(0, 10);
                    } else {
                        mHandler.removeMessages(0);
                        invalidate();
                    }
                }
            }
        };


        mContext = context;
        initDrawable();
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20,
                mContext.getResources().getDisplayMetrics());
        Log.d("tag", barWidth + "");
        this.shinei_temp = shinei_temp;

    }

    /**
     * Styled constructor with the same setup as the other two.
     */
    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circleColor2 = new Paint();
        circleColor = new Paint();
        innerColor = new Paint();
        this.angle = 0;
        this.maxProgress = 100;
        this.startPointX = -999;
        this.startPointY = -999;
        this.markPointX = -999;
        this.markPointY = -999;
        this.adjustmentFactor = 100;
        this.IS_PRESSED = false;
        this.CALLED_FROM_ANGLE = false;
        this.SHOW_SEEKBAR = true;
        rect = new RectF();
        bgRect = new RectF();
        degrees = 0;
        circleColor2.setColor(Color.parseColor("#0070EB"));
        circleColor.setColor(Color.parseColor("#ffffff"));
        innerColor.setColor(Color.TRANSPARENT);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleColor.setStyle(Paint.Style.STROKE);
        circleColor2.setAntiAlias(true);
        circleColor2.setStyle(Paint.Style.STROKE);
        shiNeiWidth = -1;
        shiNeiHeight = -1;
        kongZhiWidth = -1;
        kongZhiHeight = -1;
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == 0) {
                    if (mIndoorTemp > mSetTemp) {
                        mSetTemp += mIndoorTemp - mSetTemp > 2.5 ? 2.5
                                : (mIndoorTemp - mSetTemp);
                        setTemProgress4Powoff(mSetTemp);
                        this.sendEmptyMessageDelayed(0, 10);
                    } else if (mIndoorTemp < mSetTemp) {
                        mSetTemp -= mSetTemp - mIndoorTemp > 2.5 ? 2.5
                                : (mSetTemp - mIndoorTemp);
                        setTemProgress4Powoff(mSetTemp);
                        this.sendEmptyMessageDelayed(0, 10);
                    } else {
                        mHandler.removeMessages(0);
                        invalidate();

                    }
                }
            }
        };

        mContext = context;
        initDrawable();
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20,
                mContext.getResources().getDisplayMetrics());
        Log.d("tag", barWidth + "");
    }

    /**
     * Decodes the background, set marker, indoor pointer and arc texture bitmaps, builds the arc
     * shader and records the marker sizes used to center each marker on its point.
     */
    public void initDrawable() {
        mBackground = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ac_circular_bar_bg);
        progressMarkPressed = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ac_control_round_set);
        shinei_temp_zhizhen = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.home_regulation_select);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ac_circular_bar);

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP
                , Shader.TileMode.CLAMP);
        shiNeiWidth = shinei_temp_zhizhen.getWidth();
        shiNeiHeight = shinei_temp_zhizhen.getHeight();
        kongZhiWidth = progressMarkPressed.getWidth();
        kongZhiHeight = progressMarkPressed.getHeight();
    }

    /**
     * Ignores the parent's measure specs and makes the view a square whose side is the smaller
     * dimension of the background bitmap; a 600 x 640 bitmap gives 600 x 600.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mwidth = mBackground.getWidth();
        int mhwith = mBackground.getHeight();
        if (mwidth < mhwith) {
            setMeasuredDimension(mwidth, mwidth);
        } else {
            setMeasuredDimension(mhwith, mhwith);
        }
    }

    /**
     * Derives all geometry from the new width; with w = h = 600 px at a density factor of 2,
     * outerpx is 20, cx = cy = 300, outerRadius 280, innerRadius 280 - 40 = 240 and banJing 10 +
     * 240 = 250.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outerpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10,
                mContext.getResources().getDisplayMetrics());
        // Integer division, so for an odd width the center is rounded down by half a pixel.
        cx = w / 2;
        cy = h / 2;
        outerRadius = w / 2 - outerpx;
        innerRadius = outerRadius - barWidth;
        int scale = DensityUtil.dip2px(mContext, 6);
        left = cx - innerRadius - scale;
        top = cy - innerRadius - scale;
        right = cx + innerRadius + scale;
        bottom = cy + innerRadius + scale;
        rect.set(left, top, right, bottom);

        int pingyi = DensityUtil.dip2px(mContext, 23.5F);
        bgRect.set(left - pingyi, top - pingyi, right + pingyi, bottom + pingyi);
        // The sizes are normally already set by initDrawable; these checks only fill them if they
        // are still -1.
        if (shiNeiWidth == -1 && shiNeiHeight == -1) {
            shiNeiWidth = shinei_temp_zhizhen.getWidth();
            shiNeiHeight = shinei_temp_zhizhen.getHeight();

        }
        if (kongZhiWidth == -1 && kongZhiHeight == -1) {
            kongZhiWidth = progressMarkPressed.getWidth();
            kongZhiHeight = progressMarkPressed.getHeight();
        }
        outerpx2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10 / 2, mContext.getResources().getDisplayMetrics());
        // Radius of the circle the set marker travels on, 5 dp outside innerRadius; the indoor
        // pointer uses this plus 3 dp.
        banJing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10 / 2, mContext.getResources().getDisplayMetrics())
                + (int) innerRadius;
        circleColor.setStrokeWidth(barWidth);
    }

    /**
     * Paints in a fixed order so later items cover earlier ones: background, arc, inner circle,
     * then the set marker at the top-left corner worked out from markPoint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        canvas.drawBitmap(mBackground, null, bgRect, null);

        if (clockwise) {// 顺时针
            // 判断外环
            if (0 < startAngle && startAngle < 90) {
                circleColor.setShader(shader);
                canvas.drawArc(rect, startAngle, angle - startAngle - 360,
                        false, circleColor);
            } else {
                circleColor.setShader(shader);

                canvas.drawArc(rect, startAngle, angle - startAngle,
                        false, circleColor);
            }


            Log.e("angle", "shunshizhen -----------");
            Log.e("angle", "startAngle=" + startAngle);
            Log.e("angle", "angle=" + angle);

            // Inner disc in innerColor, which is transparent unless setBackGroundColor changes it.
            canvas.drawCircle(cx, cy, innerRadius, innerColor);
            // Top-left corner for the indoor pointer, computed from startPoint.
            dx = getXFromAngle();
            dy = getYFromAngle();

            draw_shinei_zhizhen(canvas);
            // Top-left corner that centers the set marker bitmap on markPoint.
            sdx = getsXFromAngle();
            sdy = getsYFromAngle();
            drawMarkerAtProgress(canvas);

        } else {
            if (0 < startAngle && startAngle < 90) {
                circleColor.setShader(shader);

                canvas.drawArc(rect, startAngle, angle - startAngle - 360,
                        false, circleColor);
            } else {
                circleColor.setShader(shader);

                canvas.drawArc(rect, startAngle, angle - startAngle,
                        false, circleColor);
            }


            Log.e("angle", "nishizhen -----------");
            Log.e("angle", "startAngle=" + startAngle);
            Log.e("angle", "angle=" + angle);
            canvas.drawCircle(cx, cy, innerRadius, innerColor);

            dx = getXFromAngle();
            dy = getYFromAngle();

            draw_shinei_zhizhen(canvas);
            sdx = getsXFromAngle();
            sdy = getsYFromAngle();
            drawMarkerAtProgress(canvas);
        }

        super.onDraw(canvas);
    }

    /**
     * Places the marker bitmap with its top-left at (sdx, sdy); preRotate applies the rotation
     * about the bitmap's own center before the translation, so the marker spins in place.
     */
    public void drawMarkerAtProgress(Canvas canvas) {
        Matrix m = new Matrix();
        m.setTranslate(sdx, sdy);
        m.preRotate(degrees, progressMarkPressed.getWidth() / 2.0f, progressMarkPressed.getHeight() / 2.0f);
        canvas.drawBitmap(progressMarkPressed, m, null);
        Log.i("OnDraw", "drawMarkerAtProgress: degrees=" + degrees + "sdx: " + sdx + " sdy: " + sdy);
    }

    /**
     * Builds the same translate-then-rotate transform for the indoor pointer at (dx, dy) with
     * indoorDegrees.
     */
    public void draw_shinei_zhizhen(Canvas canvas) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        matrix.preRotate(indoorDegrees, shiNeiWidth / 2, shiNeiHeight / 2);
    }

    /**
     * Subtracts integer half-sizes, so a bitmap with an odd width is offset by up to half a pixel.
     */
    public float getXFromAngle() {
        return startPointX - shiNeiWidth / 2;
    }

    public float getYFromAngle() {
        return startPointY - shiNeiHeight / 2;
    }

    public float getsXFromAngle() {
        return markPointX - kongZhiWidth / 2;

    }

    public float getsYFromAngle() {
        return markPointY - kongZhiHeight / 2;
    }

    public float getAngle() {
        return this.angle;
    }

    /**
     * Turns a touch angle, measured clockwise from twelve o'clock, into a set value; adding or
     * subtracting 180 moves zero to six o'clock to match the dial, so a touch at nine o'clock
     * (270) becomes 90.
     */
    public void setAngle(float pAngle) {
        Log.e("Tonch", "pAngle->" + pAngle);
        // FIXME:处理角度转换的部分
        if (pAngle >= 180) {
            pAngle = pAngle - 180;
        } else {
            pAngle = pAngle + 180;
        }
        Log.e("Tonch", "pAngle->newAngle " + pAngle);
        // Fraction of a full turn times maxProgress; 90 degrees gives 0.25 and, with the default
        // maxProgress of 100, a set value of 25, which setTemProgress may still reject.
        float progress = (float) pAngle / 360;
        progress = progress * 100;
        progress = progress / 100;
        float teampprogress = progress * getMaxProgress();
        Log.e("Tonch", "progress =" + teampprogress);
        setTemProgress(teampprogress);
    }

    public void setSeekBarChangeListener(OnSeekChangeListener pOnSeekChangeListener) {
        this.mListener = pOnSeekChangeListener;
    }

    public OnSeekChangeListener getSeekBarChangeListener() {
        return mListener;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int pBarWidth) {
        barWidth = pBarWidth;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int pMaxProgress) {
        maxProgress = pMaxProgress;
    }

    public int getProgress() {
        return progress4Circle;
    }

    /**
     * Stores the rounded progress only; it neither redraws nor notifies the listener.
     */
    public void setProgress(int pProgress) {
        Log.e("testLog", "setProgress:" + pProgress);
        if (this.progress4Circle != pProgress) {
            this.progress4Circle = pProgress;
        }
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int pProgressPercent) {
        progressPercent = pProgressPercent;
    }

    public void setcircleColor2BackgroundColor(int pBackGroundColor) {
        circleColor2.setColor(pBackGroundColor);
    }

    public void setBackGroundColor(int pInnerBackGroud) {
        innerColor.setColor(pInnerBackGroud);
    }

    /**
     * onDraw puts the bitmap shader on this paint every frame, and the shader then supplies the
     * stroke colours, leaving only this colour's alpha in effect.
     */
    public void setProgressColor(int pProgressColor) {
        circleColor.setColor(pProgressColor);
    }

    /**
     * Always consumes the event; control goes through power and fan-mode gates, then the touch
     * point may be clamped before moved turns it into a set value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Device state comes from Content.currstatus when not virtual and from the
        // Content.isVirtual_* flags otherwise.
        if (!Content.isVirtual) {
            Log.d("testLog", "touch");
            // With power status 0 the touch is consumed and nothing changes.
            if (Content.currstatus != null && Content.currstatus.powerStatus == 0) {
                return true;
            }
            // Mode 5 only shows a dialog; the cast needs the view's context to be a
            // BaseFragmentActivity.
            if (Content.currstatus != null && Content.currstatus.mode == 5) {
                ((BaseFragmentActivity) mContext).showOKDialog(mContext,
                        R.string.TemperaturecanntbechangedunderFanmode);
                return true;
            }
            boolean isF;
            if (Content.currstatus != null) {
                isF = Content.currstatus.tempUnit == 1;
            }
            if (isNotMove) {
                float x = event.getX();
                float y = event.getY();
                // In Celsius a touch in the lower-right quadrant is moved to just below the
                // horizontal line through the center, so it lands near three o'clock, about set
                // value 75 (30 °C), instead of reaching the lower-right part of the ring.
                if (Content.currstatus != null && (Content.currstatus.tempUnit == 0) && x > cx && y > cy) {
                    y = cy + 1;
                    Log.e("Touch", "C-----y=" + y);
                } else if (Content.currstatus != null && (Content.currstatus.tempUnit == 1) && x > cx
                        && y > (cy - cy * Math.sin(Math.toRadians(18)) - 2)) {
                    // In Fahrenheit the allowed region stops about 18 degrees above that
                    // horizontal line; any lower touch on the right is raised to that height.
                    y = (float) (cy - cx * Math.sin(Math.toRadians(18)) - 2);
                    Log.e("Touch", "F-----y=" + y);
                }
                Log.e("Touch", "x=" + x + ", y=" + y);
                // Records the progress from before the gesture so every report during it carries
                // the same old value.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("Touch", "------ACTION_DOWN");
                    this.oldProgress4Circle = this.getProgress();
                    this.isMoved = false;
                    moved(x, y);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.e("Touch", "------ACTION_MOVE");
                    moved(x, y);
                    // Reports the current progress on every move with fromUser false, even when
                    // moved rejected the point.
                    this.mListener.onProgressChange(this, this.oldProgress4Circle, this.progress4Circle, false);
                    Log.e("Touch", "------ACTION_MOVE progress4Circle = " + progress4Circle);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.e("Touch", "------ACTION_UP isMoved = " + isMoved);
                    Log.e("Touch", "------ACTION_UP progress4Circle = " + progress4Circle);
                    // The final report, with fromUser true, is sent only if a set value was
                    // accepted during the gesture.
                    if (this.isMoved) {
                        this.mListener.onProgressChange(this, this.oldProgress4Circle, this.progress4Circle, true);
                    }
                    this.isMoved = false;
                }
            }
        } else {
            // The virtual branch applies the same gates and clamps using the isVirtual_power,
            // isVirtual_mode and isVirtual_fa flags.
            if (!Content.isVirtual_power) {
                return true;
            }
            if (Content.isVirtual_mode == 4) {
                ((BaseFragmentActivity) mContext).showOKDialog(mContext,
                        R.string.TemperaturecanntbechangedunderFanmode);
                return true;
            }
            boolean isVirtual_fa = Content.isVirtual_fa;
            if (isNotMove) {
                float x = event.getX();
                float y = event.getY();
                if (!Content.isVirtual_fa && x > cx && y > cy) {
                    y = cy + 1;
                } else if (Content.isVirtual_fa && x > cx && y > (cy - cy * Math.sin(Math.toRadians(18)) - 2)) {
                    y = (float) (cy - cx * Math.sin(Math.toRadians(18)) - 2);
                }
                Log.d("tag", "x=" + x + ", y=" + y);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.isMoved = false;
                    this.oldProgress4Circle = this.getProgress();
                    moved(x, y);
                    Log.e("Touch", "------ACTION_DOWN progress4Circle = " + progress4Circle);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    moved(x, y);
                    Log.e("Touch", "------ACTION_MOVE progress4Circle = " + progress4Circle);
                    this.mListener.onProgressChange(this, this.oldProgress4Circle, this.progress4Circle, false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (this.isMoved) {
                        Log.e("Touch", "------ACTION_UP progress4Circle = " + progress4Circle);
                        this.mListener.onProgressChange(this, this.oldProgress4Circle, this.progress4Circle, true);
                    }
                    this.isMoved = false;
                }
            }
        }
        return true;
    }

    private boolean moved(float x, float y) {
        float distance = (float) Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));
        // Accepts touches within adjustmentFactor pixels of the ring band; with radii 280 and 240
        // and the default of 100, distances from 140 to 380 px count, and other points are
        // ignored.
        if (distance < (outerRadius + adjustmentFactor) && distance > (innerRadius - adjustmentFactor)) {
            IS_PRESSED = true;
            // atan2 of (dx, -dy) gives the angle clockwise from twelve o'clock; adding 360 and
            // taking the remainder maps it into 0 to 360, so a touch straight left gives -90, then
            // 270.
            float degrees = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360) % 360;
            Log.e("Touch", "in moved x=" + x + ", y=" + y + "degrees=" + degrees);
            if (degrees < 0) {
                degrees = (float) (degrees + 2 * Math.PI);
            }
            // Rounding to whole degrees gives set values in steps of 1/3.6 of a unit.
            degrees = Math.round(degrees);
            setAngle(degrees);
            invalidate();
            return true;
        }
        return false;
    }

    public float getAdjustmentFactor() {
        return adjustmentFactor;
    }

    /**
     * Tolerance in pixels added on both sides of the ring band by moved.
     */
    public void setAdjustmentFactor(float pAdjustmentFactor) {
        adjustmentFactor = pAdjustmentFactor;
    }

    /**
     * 显示SeekBar
     */
    public void ShowSeekBar() {
        SHOW_SEEKBAR = true;
    }

    /**
     * 隐藏SeekBar
     */
    public void hideSeekBar() {
        SHOW_SEEKBAR = false;
    }

    /**
     * 设置室内温度C
     *
     * @param degrees
     */
    public void setIndoorTempC(float degrees) {
        // 15 °C is progress 0 and each degree is 5 units; 20 °C gives 25, which places the indoor
        // pointer at nine o'clock.
        setIndoorProgress((degrees - 15) * 5);
    }

    /**
     * 设置室内温度F
     *
     * @param degrees
     */
    public void setIndoorTempF(float degrees) {
        // 58 °F is progress 0 and each degree is 2.5 units; 68 °F gives 25.
        setIndoorProgress((float) ((degrees - 58) * 2.5));
    }

    /**
     * 设置室内温度
     *
     * @param temp
     */
    private void setIndoorProgress(float temp) {

        this.mIndoorTemp = temp;
        //温度根据seekbar起始位置偏移90度
        float newAngle = (float) 360 * temp / 100 + 90;

        //温度在温度圆圈起始位置时，偏移为【270-360】度，为了正确显示标注位置，新的角度需要减去360度
        if (newAngle > 360) {
            // Progress above 75 goes past 360 and is wrapped; 95 (34 °C) gives 432, wrapped to 72,
            // and onDraw checks for this (0, 90) range when it computes the arc sweep.
            newAngle -= 360;
        }
        // 计算温度标注的新位置
        double x = cx + (banJing + DensityUtil.dip2px(mContext, 3)) * Math.cos(Math.toRadians(newAngle));
        // Uses a radius 3 dp larger than the set marker's, so the indoor pointer sits just outside
        // it.
        double y = cy + (banJing + DensityUtil.dip2px(mContext, 3)) * Math.sin(Math.toRadians(newAngle));
        // The indoor angle becomes the start of the drawn arc.
        this.startAngle = newAngle;
        //使标注图片正确显示角度
        this.indoorDegrees = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360) % 360;
        startPointX = (float) x;
        startPointY = (float) y;
        invalidate();

    }

    /**
     * 设置温度C
     *
     * @param degrees
     */
    public void setCelsius(float degrees, boolean checkJump) {
        // Same mapping as setIndoorTempC; 25 °C gives 50, a canvas angle of 270, which is twelve
        // o'clock. Only 16 to 31 °C pass the range check in setTemProgress.
        setTemProgress((degrees - 15) * 5, checkJump);
    }

    /**
     * Applies the jump check by default.
     */
    public void setCelsius(float degrees) {
        setCelsius(degrees, true);
    }

    /**
     * 设置温度是否为华氏度
     *
     * @param isInFahrenheit
     */
    public void setIsInFahrenheit(boolean isInFahrenheit) {
        // Selects the Fahrenheit limit that setTemProgress4Powoff applies during the power-off
        // animation.
        this.isInFahrenheit = isInFahrenheit;
    }

    public void setFahrenheit(float degrees, boolean checkJump) {
        // 78 °F gives 50; only 60 to 90 °F pass the range check in setTemProgress.
        setTemProgress((float) ((degrees - 58) * 2.5), checkJump);

    }

    public void setFahrenheit(float degrees) {
        setFahrenheit(degrees, true);

    }

    /**
     * 休眠关机停止按钮旋转
     *
     * @param newSetTemp
     */
    private void setTemProgress4Powoff(float newSetTemp) {

        // Positions the set marker like setTemProgress but without the jump and range checks, so
        // the animation can pass any value; angle and degrees always change, but in Fahrenheit the
        // progress and marker point follow only while newAngle is below 261 (progress under 72.5).
        this.mSetTemp = newSetTemp;
        float newAngle = (float) 360 * newSetTemp / 100;
        // 弧线角度相对进度角度偏移90度
        float arcAngle = newAngle + 90;
        double x = cx + banJing * Math.cos(Math.toRadians(arcAngle));
        double y = cy + banJing * Math.sin(Math.toRadians(arcAngle));
        this.angle = arcAngle;
        // The result equals the canvas angle plus 90, modulo 360; the bottom of the ring (canvas
        // 90) gives 180.
        this.degrees = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360) % 360;
        if (isInFahrenheit) {
            if (newAngle < 261) {
                isMoved = true;
                setProgress(Math.round(newSetTemp));
                markPointX = (float) x;
                markPointY = (float) y;
                invalidate();
            }
        } else {
            isMoved = true;
            setProgress(Math.round(newSetTemp));
            markPointX = (float) x;
            markPointY = (float) y;
            invalidate();
        }

    }

    /**
     * 设置设定温度
     *
     * @param newSetTemp
     */
    private void setTemProgress(float newSetTemp) {
        // Applies the jump check by default.
        setTemProgress(newSetTemp, true);
    }

    /**
     * 设置设定温度
     *
     * @param newSetTemp
     */
    private void setTemProgress(float newSetTemp, boolean checkJump) {
        // Once mSetTemp is non-zero and checkJump is true, a change of more than 55 units (after
        // truncation) is dropped; going from 20 to 80 differs by 60 and is ignored, so one touch
        // event cannot leap across the ring.
        if (0 != this.mSetTemp) {
            int derValue = (int) Math.abs(this.mSetTemp - newSetTemp);
            if (derValue > 5.5 * 10 && checkJump) {
                return;
            }
        }
        float newAngle = (float) 360 * newSetTemp / 100;
        // 弧线角度相对进度角度偏移90度
        float arcAngle = newAngle + 90;
        // Only angles from 18 up to 297 are accepted, that is progress 5 up to 82.5; rejected
        // values return before any field is written.
        if (newAngle < 18 || newAngle >= 297) {
            return;
        }
        this.mSetTemp = newSetTemp;
        // Set value 50 gives a canvas angle of 270, so the marker point is (cx, cy - banJing) at
        // the top.
        double x = cx + banJing * Math.cos(Math.toRadians(arcAngle));
        double y = cy + banJing * Math.sin(Math.toRadians(arcAngle));

        this.angle = arcAngle;
        this.degrees = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360) % 360;
        Log.e("testLog", "newAngle:" + newAngle);
        Log.e("testLog", "setTemProgress x=" + x + ", y=" + y + "degrees=" + degrees);

        if (newAngle >= 18 && newAngle < 297) {
            if (isInFahrenheit) {
                if (newAngle < 297) {
                    isMoved = true;
                    // Progress is stored rounded, so 50.4 becomes 50; setting isMoved lets
                    // ACTION_UP report the change.
                    setProgress(Math.round(newSetTemp));
                    markPointX = (float) x;
                    markPointY = (float) y;
                    invalidate();
                }
            } else {
                isMoved = true;
                setProgress(Math.round(newSetTemp));
                markPointX = (float) x;
                markPointY = (float) y;
                invalidate();
            }
        }
    }

    /**
     * Passing true turns on touch handling in onTouchEvent; with false, touches are consumed
     * without effect.
     */
    public void setIsMove(boolean b) {
        isNotMove = b;
    }

    public void powerOff() {
        // Starts the handler loop toward mIndoorTemp, which is 0 unless an indoor temperature has
        // been set.
        mHandler.sendEmptyMessage(0);
    }

    public void setSeebarOnClickListener(OnClickListener onClickListener) {
    }

    //滑动监听器
    public interface OnSeekChangeListener {
        /**
         * oldProgress comes from ACTION_DOWN; fromUser is false for reports during a drag and true
         * for the single report on release.
         */
        void onProgressChange(CircularSeekBar pView, int pOldProgress, int pNewProgress, boolean fromUser);
    }

}
