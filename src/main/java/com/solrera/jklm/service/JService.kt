/*
 * Subclasses JCommonService unchanged, giving the app its own service class.
 */
package com.solrera.jklm.service

import cn.jpush.android.service.JCommonService

class JService : JCommonService()
