package com.caltavan.nn.wdget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.R;
import com.caltavan.nn.ui.common.NiuniuFooter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ixrovio.adapter.BaseRecyclerAdapter;
import org.ixrovio.adapter.HeaderFooterAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The wrapper every list screen puts around its adapter: positions run headers, the inner items,
 * then footers; a view type carries the kind and the inner adapter's own type; inner changes are
 * reported shifted past the headers. The load-more footer shows its no-more-data look only while
 * the refresh layout says nothing more is to come.
 */
@RunWith(AppTestRunner.class)
public class HeaderFooterAdapterTest {

    /** An inner list whose rows have the view type of their text's length. */
    static class Words extends BaseRecyclerAdapter<String> {
        final List<String> items = new ArrayList<>(Arrays.asList("a", "bb", "ccc"));
        final List<Integer> createdTypes = new ArrayList<>();
        final List<Integer> boundPositions = new ArrayList<>();

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).length();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            createdTypes.add(viewType);
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            boundPositions.add(position);
        }
    }

    @Test
    public void headersThenInnerItemsThenFooters() {
        Words words = new Words();
        HeaderFooterAdapter adapter = HeaderFooterAdapter.wrap(words);
        View header1 = new View(RuntimeEnvironment.getApplication());
        View header2 = new View(RuntimeEnvironment.getApplication());
        View footer = new View(RuntimeEnvironment.getApplication());
        adapter.addHeaderView(header1, "h1", false);
        adapter.addHeaderView(header2, "h2", false);
        adapter.addFooterView(footer, "f", false);

        assertEquals(6, adapter.getItemCount());
        assertEquals(Arrays.asList("h1", "h2", "a", "bb", "ccc", "f"),
                Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2), adapter.getItem(3), adapter.getItem(4), adapter.getItem(5)));
        assertEquals(5, adapter.getFooterPosition(footer));

        // an inner row's view type decodes to {inner kind, the inner adapter's own type}, and the
        // inner adapter creates and binds its rows with its own type and position
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        int type = adapter.getItemViewType(4);
        assertArrayEquals(new int[]{2, 3}, HeaderFooterAdapter.decodeViewType(type));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, type);
        adapter.onBindViewHolder(holder, 4);
        assertEquals(Arrays.asList(3), words.createdTypes);
        assertEquals(Arrays.asList(2), words.boundPositions);
        // a header's and the footer's view types each lead back to their own view
        assertSame(header2, adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)).itemView);
        assertSame(footer, adapter.onCreateViewHolder(parent, adapter.getItemViewType(5)).itemView);
    }

    @Test
    public void innerChangesAreShiftedPastTheHeaders() {
        Words words = new Words();
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(words);
        adapter.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        adapter.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        final List<String> seen = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.add("insert " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                seen.add("remove " + positionStart + "+" + itemCount);
            }
        });

        words.items.add(1, "dd");
        words.notifyItemInserted(1);
        words.items.remove(0);
        words.notifyItemRemoved(0);

        assertEquals(Arrays.asList("insert 3+1", "remove 2+1"), seen);
        assertEquals("dd", adapter.getItem(2));
    }

    @Test
    public void theLoadMoreFooterReturnsToLoadingWhenMoreDataMayCome() {
        SmartRefreshLayout layout = new SmartRefreshLayout(RuntimeEnvironment.getApplication());
        NiuniuFooter footer = new NiuniuFooter(RuntimeEnvironment.getApplication());
        layout.addView(footer);

        layout.setLoadmoreFinished(true);
        assertEquals("已经被掏空啦", ((TextView) footer.findViewById(R.id.name)).getText().toString());
        layout.setLoadmoreFinished(false); // e.g. a refresh brought new data
        assertEquals("", ((TextView) footer.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.progressBar).getVisibility());
    }
}
