/*
 * Check-in result counts (consecutive days, total days, total points), each zero by default.
 */
package com.telvetra.app.mushroomstreet.home.mine

class CheckInResultBean {
    var series_check: Int=0
    var total_days: Int=0
    var total_points: Int=0
}
