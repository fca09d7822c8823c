/*
 * Returns the current top activity cast to BaseAc, and the cast throws if it is any other type.
 */
package com.solrera.jklm.v.cv

import com.solrera.jklm.base.BaseAc

import win.zwping.code.Util

fun invitedTypeImgAc(): BaseAc = Util.getTopActivity() as BaseAc
