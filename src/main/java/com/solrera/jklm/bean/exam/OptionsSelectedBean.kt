/*
 * Describes one answer option with its text, an integer state, an index and a text size that
 * defaults to 16.
 */
package com.solrera.jklm.bean.exam

import com.solrera.jklm.bean.BaseBean

class OptionsSelectedBean : BaseBean {
    var option: String? = null
    var state = 0
    var index = 0
    var size = 16f
    constructor() : super() {}

    constructor(option: String) : super() {
        this.option = option
    }

    constructor(option: String, size: Float) : super() {
        this.option = option
        this.size = size
    }

    /**
     * The overloads differ by the type of their second argument: a Float sets size and an Int sets
     * state, so (option, 1) sets state and leaves size at 16.
     */
    constructor(option: String, state: Int) : super() {
        this.option = option
        this.state = state
    }

    constructor(index: Int, state: Int) : super() {
        this.index = index
        this.state = state
    }
}
