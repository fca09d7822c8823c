/*
 * A horizontal list of up to four images. `data` holds the chosen paths plus a trailing "+" entry,
 * which the adapter draws as an add tile, and realData strips that entry. Tapping an image opens a
 * gallery preview. Tapping "+" requests camera and storage permissions, then opens a multi-select
 * picker limited to the remaining slots. The delete button removes an item and restores "+" when
 * the list was full. The setData overloads switch to a display-only adapter with no delete button
 * and no "+" tile.
 */
package com.solrera.jklm.v.rv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.permission.AndPermission
import com.solrera.jklm.R
import app.helper.AlbumImageLoaders
import app.helper.AlbumImageLoaders.GlideAlbumLoader
import lib.common.core.recycler.adapter.ItemHolder
import lib.code.core.utils.ActivityUtils
import lib.code.core.utils.DensityUtils
import j.a.a.e.ScreenUtil
import lib.code.core.utils.SplitUtils
import common.utils.ToastUtils
import j.a.a.e.ViewSizeUtils
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView

/**
 * 多图上传
 */
class NineImg : PRecyclerView {

    /**
     * "+" marks the add tile and stays last while fewer than four images are chosen.
     */
    var data: MutableList<String> = arrayOf("+").toMutableList()

    private fun openCamera() {
        AndPermission.with(ActivityUtils.getTopActivity()).runtime()
                .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted { permissions: MutableList<String?>? ->
                    Album.initialize(
                            AlbumConfig.newBuilder(getContext())
                                    .setAlbumLoader(GlideAlbumLoader())
                                    .build()
                    )
                    // Album is initialized with the Glide loader each time permission is granted,
                    // before the picker is built.
                    Album.image(getContext())
                            .multipleChoice()
                            .columnCount(4)
                            .selectCount(4 - realData().size)
                            .camera(true)
                            .widget(AlbumImageLoaders.title(context, "提问图片"))
                            .filterMimeType { it.contains("octet-stream") }
                            .onResult { result ->
                                var list = realData()
                                // New paths go after the existing ones, so the order is kept.
                                for (albumFile: AlbumFile in result) {
                                    list.add(albumFile.path)
                                }
                                // Builds a fresh list; "+" is re-added only when the total is not
                                // exactly 4, e.g. 2 existing plus 2 picked leaves no add tile.
                                data = arrayListOf<String>().apply { addAll(list) }
                                if (data.size != 4) data.add("+")
                                setNewData(data)
                            }
                            .start()
                }.onDenied { permissions: MutableList<String?>? ->
                    if (AndPermission.hasAlwaysDeniedPermission(ActivityUtils.getTopActivity(), "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        // A permanent denial must be changed in the phone settings, so it gets a
                        // different message from a plain denial.
                        ToastUtils.showShort("权限被完拒，请前往手机设置界面开启权限")
                    } else {
                        ToastUtils.showShort("权限被拒接，请重试")
                    }
                }
                .start()
    }

    /**
     * Builds a new list on each call, so changing the result does not change data.
     */
    fun realData(): ArrayList<String> {
        var list = arrayListOf<String>()
        data.forEach {
            if (it != "+") list.add(it)
        }
        return list
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setPadding(DensityUtils.dp2px(getContext(), 8.5f), 0, DensityUtils.dp2px(getContext(), 8.5f), 0)
        setLinearLayoutManager(LinearLayoutManager.HORIZONTAL, true, true)
        // Tile size in dp: screen width in dp minus 80, divided by 4, e.g. 360dp gives 70.
        val width = (DensityUtils.px2dp(context, ScreenUtil.getScreenWidth(context)) - 80) / 4

        setAdapterSup(String(), R.layout.item_nine_img) { h: ItemHolder<String?>? ->
            ViewSizeUtils.setViewSize(h!!.helper()?.itemView, width, width)
            // The delete button shows only on real images, never on the "+" tile.
            h.helper().setGone(R.id.exit_piv, h.item() != "+")
                    .addOnClickListener(R.id.exit_piv)
            if (h.item() != "+") h.helper().getView<PImageView>(R.id.piv).displayImage(h.item()) // 非+号显示图片，否则显示 + icon
            else h.helper().getView<PImageView>(R.id.piv).displayResourceImage(R.mipmap.nine_img_add)
        }?.apply {
            // The adapter is given the data list itself, so the child-click handler's add and
            // remove act on the same list.
            setNewData(this@NineImg.data)
        }
        adapterSup.setOnItemClickListener { a, v, p ->
            if (data[p] != "+") { // 查看大图
                Album.gallery(getContext())
                        .widget(AlbumImageLoaders.title(context, "提问图片"))
                        .checkedList(realData())
                        .currentPosition(p)
                        .start()
                return@setOnItemClickListener
            }
            openCamera() // 打开相机
        }
        adapterSup.setOnItemChildClickListener { a: BaseQuickAdapter<Any, BaseViewHolder>, v: View, p: Int ->
            if (realData().size == 4) data.add("+")
            a.remove(p)
        }
    }

    fun setData(arrayUrl: String?) {
        // Splits on commas and shows the parts read-only through the list overload.
        setData(SplitUtils.split(arrayUrl, ","))
    }

    /**
     * Adds pre_url to relative entries only; entries already starting with "http" are kept as they
     * are.
     */
    fun setData(arrayUrl: String?, pre_url:String) {
        val list = arrayListOf<String>()
        // If the split returns null, the list stays empty and an empty display is set.
        SplitUtils.split(arrayUrl, ",")?.forEach {
            if (!it.startsWith("http")) list.add(pre_url + it) else list.add(it)
        }
        setData(list)
    }

    /**
     * 直接呈现数据
     */
    @JvmName("setDataList")
    fun setData(data: List<String?>?) {
        val width = (DensityUtils.px2dp(context, ScreenUtil.getScreenWidth(context)) - 80) / 4

        // Replaces the adapter; the parameter shadows the field, so `data` and realData keep the
        // earlier pick state.
        setAdapterSup(String(), R.layout.item_nine_img) { h: ItemHolder<String?>? ->
            ViewSizeUtils.setViewSize(h!!.helper()?.itemView, width, width)
            h.helper().setGone(R.id.exit_piv, false)
            h.helper().getView<PImageView>(R.id.piv).displayImage(h.item())
        }.apply {
            setNewData(data)
        }

        // Initialized here because this gallery is opened without going through openCamera.
        Album.initialize(
                AlbumConfig.newBuilder(getContext())
                        .setAlbumLoader(GlideAlbumLoader())
                        .build()
        )

        // The preview opens on the passed list at the tapped position.
        adapterSup.setOnItemClickListener { a, v, p ->
            Album.gallery(getContext())
                    .widget(AlbumImageLoaders.title(context, "提问图片"))
                    .checkedList(data as ArrayList<String?>)
                    .currentPosition(p)
                    .start()
            return@setOnItemClickListener
        }
    }
}
