/*
 * Shows a single-choice list of filter options handed in through the launching intent, with an
 * extra catch-all entry added at the top. Tapping an item sends back its value and list position
 * with RESULT_OK and closes the screen, playing custom slide animations on entry and exit.
 * onCreate must look up the title bar before initData runs, and initData must finish before the
 * adapter receives the list.
 */
package com.calvora.uss.ui.entrance.event;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.ui.entrance.model.EntranceFilterCommonBean;
import com.calvora.widget.TitleBar;

import java.util.ArrayList;

public class EntranceFilterListChooseActivity extends USSBaseActivity {
    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    private ArrayList<EntranceFilterCommonBean> mList = new ArrayList<>();
    private EntranceEventFilterListChooseAdapter mAdapter;
    private String title;
    private int currentPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so this transition is the one used as the screen opens.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance_filter_choose);

        mTitleBar = findViewById(R.id.titleBar);
        mRecyclerView = findViewById(R.id.recycler_view);

        // Must follow the findViewById calls because initData sets the title on mTitleBar. It also
        // replaces mList, so setData below gets the list read from the extras.
        initData();

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new EntranceEventFilterListChooseAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // currentPosition is 0 when there are no extras or no "position" extra. It indexes mList
        // after the catch-all entry was inserted, so 0 selects that entry.
        mAdapter.setData(mList, currentPosition);
        mAdapter.setListener(new EntranceEventFilterListChooseAdapter.OnItemChooseListener() {
            @Override
            public void onItemChosen(String value, int position) {
                // The caller reads the chosen item from the "value" and "position" extras;
                // position counts the prepended entry.
                Intent intent = new Intent();
                intent.putExtra("value", value);
                intent.putExtra("position",position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            // The caller must supply a "list" extra whenever it sends any extras, since the next
            // line adds to it directly.
            mList = bundle.getParcelableArrayList("list");
            // Prepends an entry with key "-1", so every supplied item moves down one index.
            mList.add(0,new EntranceFilterCommonBean("-1", "不限"));
            mTitleBar.setTitle(title);
            currentPosition = bundle.getInt("position");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this exit animation covers every path that closes the screen,
        // including the item-chosen callback.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }
}
