package lib.kit.core.util

import android.os.Bundle
import lib.core.common.model.Param
import lib.core.common.util.BundleUtils

/** BundleUtils.bundleOf under the name its caller uses. */
fun BundleHelper(vararg params: Param): Bundle = BundleUtils.bundleOf(*params)
