/*
 * Builds a closed gear outline as a Path from a center, a tooth count, a diameter and a rotation.
 * setRotation places points on a circle every π/teethCount radians, starting from the rotation,
 * and then rebuildPath joins neighboring points with quadratic curves. The control points of these
 * curves alternately dip inward and reach outward, which forms the teeth. draw fills the outline
 * with a central hole clipped out. The owner calls setRotation on every animation frame, which
 * regenerates the points and the path.
 */
package com.telmemex.corvette.app.view.loading;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * 齿轮形状类
 */
public class GearShape {
    private double angleStep;
    //齿轮大小(直径)
    private float radius;
    private PointF center;
    private float rotation;
    private List<GearPoint> points = new ArrayList<>();
    /**
     * The same Path object is reset and refilled on each rotation rather than replaced, so getPath
     * callers always see the current outline.
     */
    private Path path = new Path();
    private Path circlePath;

    /**
     * 构造函数
     * @param c 圆中心点
     * @param teethCount 齿轮个数
     * @param radius 直径
     * @param startAngle 初始弧度
     */
    public GearShape(PointF c, int teethCount, float radius, float startAngle) {
        //记录圆心坐标、直径、初始弧度
        this.center = c;
        // 计算齿轮点弧度角
        this.angleStep = (Math.PI / teethCount);
        this.radius = radius;
        setRotation(startAngle);

        //画圆，用于与齿形中心中空挖空使用
        circlePath = new Path();
        // The hole radius is 0.2 times the diameter; for example, a 58px gear gets a hole of
        // radius 11.6.
        circlePath.addCircle(c.x, c.y, 0.2f*radius, Path.Direction.CW);
    }

    /**
     * 设置旋转角
     *
     * @param r {float} 旋转角
     */
    public void setRotation(float r) {
        // 记录旋转角
        rotation = r;
        float angle = rotation;
        //设置齿轮圆点坐标，以内齿的弧度切线圆
        double periphery = 2 * Math.PI;
        points.clear();
        // 计算出所有点的坐标
        while (angle < (periphery + rotation)) {
            PointF p = new PointF((float) (center.x + (radius/2) * Math.cos(angle)), (float) (center.y + (radius/2) * Math.sin(angle)));
            points.add(new GearPoint(p, angle));
            angle += angleStep;
        }
        // 重新生成路径
        rebuildPath();
    }

    // 生成路径方法
    private void rebuildPath() {
        // 重置路径
        path.reset();
        // The path starts at the first point; each loop pass below then adds one curve ending at
        // the next point.
        path.moveTo(points.get(0).position.x, points.get(0).position.y);

        for (int i = 0 ; i < points.size() ; i++) {
            // 计算齿啮合
            // ________        ________
            //	  / \  /\
            //   /   \/  \
            int nextPointIndex;
            // 切点圆的弧度
            float curvityAngle;
            if (i < points.size() - 1) {
                nextPointIndex = i + 1;
                // The control point lies on the bisecting angle between the two points.
                curvityAngle = (points.get(i).angle + points.get(nextPointIndex).angle) / 2;
            } else {
                nextPointIndex = 0;
                // The last segment wraps around to point 0, whose angle is one full turn behind,
                // so 2π is added before taking the midpoint angle.
                curvityAngle = (float) ((points.get(i).angle + points.get(nextPointIndex).angle + Math.PI * 2) / 2);
            }
            // 因为内齿是两个点连线的中间，因此要求出两个点的距离
            float between = (float) Math.sqrt(
                    (points.get(nextPointIndex).position.x - points.get(i).position.x) * (points.get(nextPointIndex).position.x - points.get(i).position.x)
                            + (points.get(nextPointIndex).position.y - points.get(i).position.y) * (points.get(nextPointIndex).position.y - points.get(i).position.y));
            // 求两个点的中点,再求中点与圆心的距离
            float anchorPointToCircleDistance = (float) Math.sqrt(
                    ((points.get(i).position.x + points.get(nextPointIndex).position.x) / 2 - center.x) * ((points.get(i).position.x + points.get(nextPointIndex).position.x) / 2 - center.x)
                            + ((points.get(i).position.y + points.get(nextPointIndex).position.y) / 2 - center.y) * ((points.get(i).position.y + points.get(nextPointIndex).position.y) / 2 - center.y));
            float tangencyDistance;
            // Even segments pull the control point inward by one chord length to form a gap, and
            // odd segments push it outward to form a tooth tip. With 2n points, this gives n
            // teeth.
            if (i % 2 == 0) {
                tangencyDistance = anchorPointToCircleDistance - between;
            } else {
                tangencyDistance = anchorPointToCircleDistance + between;
            }
            float tangencyX = (float) (center.x + tangencyDistance * Math.cos(curvityAngle));
            float tangencyY = (float) (center.y + tangencyDistance * Math.sin(curvityAngle));

            path.quadTo(tangencyX
                    , tangencyY, points.get(nextPointIndex).position.x, points.get(nextPointIndex).position.y);
        }
    }

    /**
     * 获取齿轮路径
     * @return {Path} 路径
     */
    public Path getPath() {
        return path;
    }

    public void draw(Canvas canvas, Paint paint) {
        // save and restore keep the hole clip from carrying over to the other gear, which is drawn
        // on the same canvas.
        canvas.save();
        // Clipping out the hole circle cuts the center out of the filled gear.
        canvas.clipPath(circlePath, Region.Op.DIFFERENCE);
        canvas.drawPath(getPath(), paint);
        canvas.restore();
    }


    /**
     * Each point stores its own angle so rebuildPath can compute the bisecting angle without
     * recomputing it from coordinates.
     */
    public class GearPoint {
        public PointF position;
        public float angle;

        public GearPoint(PointF position, float angle) {
            this.position = position;
            this.angle = angle;
        }

        @Override
        public String toString() {
            return "GearPoint {" + "position=" + position + ", angle=" + angle + '}';
        }
    }
}
