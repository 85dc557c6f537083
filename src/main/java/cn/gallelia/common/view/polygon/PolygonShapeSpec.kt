package cn.gallelia.common.view.polygon

/**
 * Where and how a regular polygon is drawn: centre, diameter of its circumscribed circle, number
 * of vertices, rotation in degrees and corner radius, all in pixels.
 */
class PolygonShapeSpec {
    var centerX = 0f
    var centerY = 0f
    var diameter = 0f
    var numVertex = 6
    var rotation = 0f
    var cornerRadius = 0f
}
