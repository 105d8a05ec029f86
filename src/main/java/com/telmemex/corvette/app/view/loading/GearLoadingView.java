/*
 * A loading indicator that draws two meshed gears and turns them while the view is attached and
 * visible. At construction it reads the size, tooth counts and color from XML attributes and
 * builds two GearShape objects on the diagonal of a gearSize square. A looping ValueAnimator
 * produces an angle. The update listener turns the big gear forward and the small gear backward,
 * scaled by the tooth ratio, then calls invalidate so onDraw repaints both. The animator is
 * created on attach or when the view becomes visible, and it is discarded on detach or when the
 * view is hidden.
 */
package com.telmemex.corvette.app.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telmemex.corvette.R;

public class GearLoadingView extends View {
    
    private Paint paint;
    private ValueAnimator animator;
    //View大小
    private int gearSize;
    //齿轮齿的个数
    private int teethCount;
    private int teethCountSmall;
    private GearShape bigGear;
    private GearShape smallGear;
    //初始弧度
    private float firstStartAngle;
    private float secondStartAngle;
    
    //属性动画监听器，每次对属性值更新后调用
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = (Float) animation.getAnimatedValue();
            //大齿轮刷新
            bigGear.setRotation(firstStartAngle + animatedValue);
            //小齿轮刷新
            smallGear.setRotation(secondStartAngle - animatedValue * teethCount / teethCountSmall);
            // 重新绘制
            invalidate();
        }
    };
    
    public GearLoadingView(Context context) {
        this(context, null);
    }
    
    private void initAttributes(Context context, AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GearLoadingView);
        //获取配置信息
        gearSize = typedArray.getDimensionPixelSize(R.styleable.GearLoadingView_gearSize, (int)(context.getResources().getDisplayMetrics().density*60 + 0.5));
        teethCount = typedArray.getInt(R.styleable.GearLoadingView_gearCount, 12);
        teethCountSmall = typedArray.getInt(R.styleable.GearLoadingView_gearSmallCount, 8);
        int colorInt = typedArray.getColor(R.styleable.GearLoadingView_gearColor, Color.parseColor("#E2E2E2"));
        typedArray.recycle();
        //构建齿轮
        buildGears();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colorInt);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.FILL);
    }
    
    
    private void buildGears() {
        //算出齿角度
        float angleStep = (float) (Math.PI / teethCount);
        float angleStepSmall = (float) (Math.PI / teethCountSmall);
        //算出初始值，使齿啮合更完美
        firstStartAngle = (float) (Math.PI /2 * 3.5 % (2 * angleStep) - 0.5 * angleStep);
        secondStartAngle = (float) (Math.PI /2 * 1.5 % (2*angleStepSmall) - 1.5 * angleStepSmall);
        
        // ================ 算出大小齿轮的圆形部份的半径 ===============
        //绘制外形的外接正方形径向大小是 gearSize
        double sqrt2 = Math.sqrt(2);
        double ratio = 1 + teethCountSmall*1.0 / teethCount;
        // The radii come out in proportion to the tooth counts and add up to gearSize/(1+√2). For
        // example, with size 120 and 12 and 8 teeth, the big radius is 120/(2.414*1.667), about
        // 29, and the small radius is 120/(2.414*2.5), about 19.
        int bigCircleRadius = (int) (gearSize / ((1 + sqrt2) * ratio));
        double smallRatio = 1 + teethCount*1.0 / teethCountSmall;
        int smallCircleRadius = (int)(gearSize / ((1 + sqrt2) * smallRatio));
        
        //算出大小齿轮圆心的偏移值
        int bigGearOffset = (int) (gearSize / (2 * sqrt2) - bigCircleRadius);
        int smallGearOffset = (int) (gearSize / (sqrt2 * 2) - smallCircleRadius);
        // 新建大齿轮
        bigGear = new GearShape(new PointF(gearSize/2 - bigGearOffset, gearSize/2 - bigGearOffset), teethCount, 2 * bigCircleRadius, firstStartAngle);
        // 新建小齿轮
        smallGear = new GearShape(new PointF(gearSize/2 + smallGearOffset, gearSize/2 + smallGearOffset), teethCountSmall, 2 * smallCircleRadius, secondStartAngle);
    }
    
    public GearLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public GearLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always a gearSize square.
        setMeasuredDimension(gearSize, gearSize);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制两个齿轮
        bigGear.draw(canvas, paint);
        smallGear.draw(canvas, paint);
    }

    public void startAnimation(){
        if(animator == null) {
            //旋转弧度从0到小齿轮齿数倍的2π，无限循环
            animator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI) * teethCountSmall);
            animator.addUpdateListener(updateListener);
            animator.setDuration(teethCountSmall * 3000);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else if(!animator.isStarted()){
            animator.start();
        }
    }
    
    public void stopAnimation(){
        if(animator != null) {
            animator.removeUpdateListener(updateListener);
            animator.removeAllUpdateListeners();
            animator.cancel();
            // Dropping the animator means the next startAnimation builds a new one whose angle
            // begins at 0, putting the gears back in their starting pose.
            animator = null;
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView can be this view or an ancestor, so hiding a parent also stops the
        // animation.
        if(visibility == View.VISIBLE){
            startAnimation();
        } else {
            stopAnimation();
        }
    }
}
