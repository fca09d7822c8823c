package shared.app.core.helper

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A gap of [height] px under each item that the predicate accepts (view, adapter position). */
class ItemDividerDecoration : RecyclerView.ItemDecoration() {
    private var height = 0
    private var predicate: (View, Int) -> Boolean = { _, _ -> true }

    fun setDivider(height: Int, predicate: (View, Int) -> Boolean) {
        this.height = height
        this.predicate = predicate
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val p = parent.getChildAdapterPosition(view)
        if (p != RecyclerView.NO_POSITION && predicate(view, p)) outRect.set(0, 0, 0, height)
    }
}
