package cn.gallelia.common.view.polygon

import android.graphics.Path

/**
 * Builds the closed path of the regular polygon a spec describes, the first vertex at the top
 * turned by the spec's rotation. Rounded corners come from the paint's CornerPathEffect.
 */
class RegularPolygonShape {

    fun getPolygonPath(spec: PolygonShapeSpec?): Path {
        val path = Path()
        spec ?: return path
        val radius = spec.diameter / 2
        val step = 2 * Math.PI / spec.numVertex
        val start = Math.toRadians(spec.rotation.toDouble()) - Math.PI / 2
        for (i in 0 until spec.numVertex) {
            val x = spec.centerX + (radius * Math.cos(start + step * i)).toFloat()
            val y = spec.centerY + (radius * Math.sin(start + step * i)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        return path
    }
}
