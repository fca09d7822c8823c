/*
 * Robolectric tests that pin down the behaviour screens rely on from the custom views: paging and
 * errors in the list, page-state switching, the dialog's edit confirm, text templates, progress
 * layer order and input rules. Each test builds its views on the activity made in setUp. The list
 * tests also count load-more requests in a field that the list's listener increments and the tests
 * read after scrolling to the end.
 */
package win.zwping.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import win.zwping.code.cview.SwitchPageStateLayout;
import win.zwping.code.review.PEditText;
import win.zwping.code.review.PProgressBar;
import win.zwping.code.review.PRecyclerView;
import win.zwping.code.review.PTextView;
import win.zwping.frame.comm.CommPop;

/** The rules the maker's views hold for the screens: paging, page states, the dialog's edit, templates, progress layers, input rules. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    /**
     * Rebuilt by setUp before every test, so no view or state carries over from one test to the
     * next.
     */
    private Activity ac;

    @Before
    public void setUp() {
        // setup() takes the activity through its lifecycle to a resumed state, and the AppCompat
        // theme is applied before any view is made so the views can resolve its attributes.
        ac = Robolectric.buildActivity(Activity.class).setup().get();
        ac.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    }

    /**
     * Makes n items named prefix plus index, for example page("a", 3) gives a0, a1, a2. An n of
     * zero gives an empty list. Stands in for one page of results.
     */
    private static List<String> page(String prefix, int n) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(prefix + i);
        return l;
    }

    /**
     * Each row binds its item as the text of simple_list_item_1. The load-more listener only
     * counts calls, and the list becomes the content view so it is attached and laid out.
     */
    private PRecyclerView list() {
        PRecyclerView prv = new PRecyclerView(ac);
        prv.setLayoutManager(new LinearLayoutManager(ac));
        prv.setAdapterSup("", android.R.layout.simple_list_item_1,
                h -> ((TextView) h.helper().itemView).setText(h.item()));
        prv.setOnLoadMoreListener(() -> loadMoreAsked++);
        ac.setContentView(prv);
        return prv;
    }

    /**
     * JUnit makes a new test instance for each method, so the count starts at zero in every test.
     */
    private int loadMoreAsked;

    /** Reaches the list's end: binds its load-more row. */
    private void scrollToEnd(PRecyclerView prv) {
        com.solrera.jklm.Screens.bindLastRow(prv);
        // Running the main looper's pending work lets a posted load-more callback fire before the
        // count is checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void paging_firstPageReplaces_nextAppends_shortPageEndsLoadMore() {
        PRecyclerView prv = list();
        prv.setNewData(new ArrayList<>(Arrays.asList("old")));
        // A refresh always asks for page 1, whatever data is already held.
        assertEquals(1, prv.getCurPage(true, 10));

        prv.setSucDataSmartFill(true, page("a", 10), 10, null);
        assertEquals(page("a", 10), prv.getAdapterSup().getData());
        // As asserted, the next page is the number of items held divided by the page size, plus
        // one: 10/10+1 = 2, then 20/10+1 = 3.
        assertEquals(2, prv.getCurPage(false, 10));

        prv.setSucDataSmartFill(false, page("b", 10), 10, null);
        assertEquals(20, prv.getAdapterSup().getData().size());
        assertEquals("b0", prv.getAdapterSup().getData().get(10));
        assertEquals(3, prv.getCurPage(false, 10));
        // a full page keeps load-more going: reaching the end asks for the next page
        prv.getAdapterSup().setEnableLoadMore(true);
        scrollToEnd(prv);
        assertEquals(1, loadMoreAsked);

        // Three items is fewer than the page size of 10, so the list is treated as finished and
        // the count stays at 1.
        prv.setSucDataSmartFill(false, page("c", 3), 10, null);
        assertEquals(23, prv.getAdapterSup().getData().size());
        // a short page ends load-more: reaching the end asks for nothing more
        scrollToEnd(prv);
        assertEquals(1, loadMoreAsked);

        // a refresh replaces everything again
        prv.setSucDataSmartFill(true, page("d", 4), 10, null);
        assertEquals(page("d", 4), prv.getAdapterSup().getData());
    }

    @Test
    public void paging_errorOnFirstPageShowsTheEmptyErrorView() {
        PRecyclerView prv = list();
        View empty = new View(ac);
        prv.getAdapterSup().setEmptyView(empty);
        // A first-page error with no data leaves the data empty and shows the adapter's empty
        // view, counted as 1.
        prv.setSmartError(true, null);
        assertTrue(prv.getAdapterSup().getData().isEmpty());
        assertEquals(1, prv.getAdapterSup().getEmptyViewCount());

        // an error on a later page keeps what is shown
        prv.setSucDataSmartFill(true, page("a", 10), 10, null);
        // With false for a later page, the error leaves the 10 loaded rows in place.
        prv.setSmartError(false, null);
        assertEquals(10, prv.getAdapterSup().getData().size());
    }

    @Test
    public void switchPageState_statesAndRetry() {
        SwitchPageStateLayout ly = new SwitchPageStateLayout(ac);
        View content = new View(ac);
        ly.addView(content);
        // One-element array so the lambda can change a captured value.
        int[] retries = {0};
        ly.setOnRetryClickListener(v -> retries[0]++);

        ly.showLoading();
        assertEquals(SwitchPageStateLayout.LOADING, ly.getState());
        assertEquals(View.VISIBLE, ly.getLoadingView().getVisibility());
        // Content is made INVISIBLE, not GONE, while loading.
        assertEquals(View.INVISIBLE, content.getVisibility());

        ly.showError();
        assertEquals(View.VISIBLE, ly.getErrorView().getVisibility());
        assertEquals(View.GONE, ly.getLoadingView().getVisibility());
        // Clicking the error view calls the retry listener and also puts the layout back into
        // LOADING.
        ly.getErrorView().performClick();
        assertEquals(1, retries[0]);
        assertEquals(SwitchPageStateLayout.LOADING, ly.getState());

        // never shown content: the smart error shows the error
        ly.showErrorOfSmart();
        assertEquals(SwitchPageStateLayout.ERROR, ly.getState());

        ly.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, ly.getErrorView().getVisibility());
        // once content was shown, a failed refresh keeps it
        ly.showErrorOfSmart();
        assertEquals(SwitchPageStateLayout.CONTENT, ly.getState());

        ly.showEmpty();
        assertEquals(View.VISIBLE, ly.getEmptyView().getVisibility());
    }

    @Test
    public void commPop_confirmHandsBackTheEditedContent() {
        String[] got = {null};
        CommPop pop = new CommPop(ac).showEdit().setMessage("请输入新的昵称")
                .setOnConfirmListener((p, content) -> got[0] = content);
        // The spaces around the text are trimmed before the content is handed to the listener.
        pop.getEditText().setText("  new name ");
        pop.confirm();
        assertEquals("new name", got[0]);

        // A dialog without showEdit hands back an empty string, not null.
        CommPop plain = new CommPop(ac).setContent("确认删除吗 ?").setOnConfirmListener((p, content) -> got[0] = content);
        plain.confirm();
        assertEquals("", got[0]);
    }

    @Test
    public void pTextView_aTemplateShowsNothingUntilFilled() {
        // Text with %s placeholders shows empty until setFormat fills the placeholders in order.
        PTextView t = new PTextView(ac, Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "满%s元减%s元").build());
        assertEquals("", t.getText().toString());
        t.setFormat("100", "10");
        assertEquals("满100元减10元", t.getText().toString());
    }

    @Test
    public void pProgressBar_progressIsDrawnOverTheSecondaryProgress() {
        PProgressBar bar = new PProgressBar(ac, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.p_horizontal_background_color, "#eeeeee")
                .addAttribute(R.attr.p_horizontal_progress_color, "#ff0000")
                .addAttribute(R.attr.p_horizontal_secondary_progress_color, "#ffcccc").build());
        LayerDrawable layers = (LayerDrawable) bar.getProgressDrawable();
        // The last layer is drawn on top, so its id being progress means the progress covers the
        // secondary progress.
        assertEquals(android.R.id.progress, layers.getId(layers.getNumberOfLayers() - 1));
    }

    @Test
    public void pEditText_inputRules() {
        PEditText et = new PEditText(ac);
        et.setText("");
        // With no rule type set, getCommRegex passes even on empty text while getDefCommRegex
        // fails.
        assertTrue("no rule: anything goes", et.getCommRegex());
        assertFalse(et.getDefCommRegex());

        // For type 0, ten digits fail and eleven digits pass even with spaces around them, so the
        // text is trimmed before it is matched.
        et.setRegexType(0);
        et.setText("1380000000");
        assertFalse(et.getCommRegex());
        et.setText(" 13800000001 ");
        assertTrue(et.getCommRegex());

        // For type 1, five digits fail, six pass and nineteen fail, so the accepted length has
        // both a lower and an upper bound.
        et.setRegexType(1);
        et.setText("12345");
        assertFalse(et.getCommRegex());
        et.setText("123456");
        assertTrue(et.getCommRegex());
        et.setText("1234567890123456789");
        assertFalse(et.getCommRegex());

        // Text of only spaces fails for type 3.
        et.setRegexType(3);
        et.setText("   ");
        assertFalse(et.getCommRegex());

        // Once the max length is 4, longer text is cut on set, so "123456" reads back as "1234".
        et.setMaxLength(4);
        assertEquals(4, et.getMaxLength());
        et.setText("123456");
        assertEquals("1234", et.getContent());
    }
}
