/*
 * Holds one points-log entry, all fields strings, shown as a row by PointsLogAdapter.
 */
package com.telvetra.app.mushroomstreet.home.mine.points

class PointLogBean {
    var id: String? = null
    var create_time: String? = null
    var plus_not: String? = null
    var points: String? = null
    var points_desc: String? = null
}
