/*
 * Nested data holders for the 我的 page answer; result, userImg, img and notice are nullable, so
 * readers must check them.
 */
package com.garrilix.common.model.walk

/** The server's answer to the 我的 page: the user's avatar and the about list. */
class ToolWalkUserModel(val result: Result?) {

    class Result(val aboutList: List<About> = emptyList(), val userImg: String?) {

        /** One row of the about list; [notice] shows a red dot when not blank. */
        class About(val id: Int, val url: String, val text: String, val img: String?, val notice: String?)
    }
}
