/*
 * Lists preset points in landscape and forwards set, invoke and delete taps to the parent
 * fragment, which must be a MonitorFragment or a SingleMonitorFragment. Data may arrive through
 * bindData before or after the view exists. The adapter is created on the first data and attached
 * to the list whenever both exist, and the progress bar gives way to the list at that moment.
 * update and addOption act only once an adapter exists. The adapter's selected position decides
 * which preset invoke and delete work on.
 */
package com.calvora.uss.ui.video.monitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garroto.vmssdk.Model.PrePoint;
import com.calvora.framework.ui.BaseFragment;
import com.calvora.uss.R;
import com.calvora.uss.ui.video.adapter.PresetListAdapter;

import java.util.List;

/**
 * Description : 横屏点线预置点控制页面
 */
public class PresetLandscapeFragment extends BaseFragment {

    /**
     * Set by ButterKnife.bind in onViewCreated and null before then, which bindData and addOption
     * check.
     */
    @BindView(R.id.rv_preset_list)
    RecyclerView mRvPresetList;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Created by the first bindData and kept across view recreation, so onViewCreated can attach
     * it to a new list.
     */
    private PresetListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preset_lanscape, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mRvPresetList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Data arrived before the view: attach the stored adapter and replace the progress bar
        // with the list.
        if (mAdapter != null) {
            mRvPresetList.setAdapter(mAdapter);
            mProgressBar.setVisibility(View.GONE);
            mRvPresetList.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_setting, R.id.tv_invoking, R.id.tv_delete})
    public void onViewClicked(View v) {

        // Without a parent the tap is ignored; a parent of any other type is ignored as well.
        if (getParentFragment() == null) {
            return;
        }
        if (getParentFragment() instanceof MonitorFragment) {
            MonitorFragment fragment = (MonitorFragment) getParentFragment();
            switch (v.getId()) {
                case R.id.tv_setting:
                    fragment.addPreset(v);
                    break;
                case R.id.tv_invoking:
                    // A selected position below zero counts as no selection, so a toast is shown
                    // instead of calling the parent.
                    if (mAdapter != null && mAdapter.getSelectedPosition() >= 0) {
                        fragment.invokePreset(v, mAdapter.getSelectedPosition());
                    } else {
                        // The invoke case asks the user to add a preset first, while the delete
                        // case asks them to select one.
                        Toast.makeText(getContext(), "请先添加预置点", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.tv_delete:
                    if (mAdapter != null && mAdapter.getSelectedPosition() >= 0) {
                        fragment.deletePreset(v, mAdapter.getSelectedPosition());
                    } else {
                        Toast.makeText(getContext(), "请先选择预置点", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else if (getParentFragment() instanceof SingleMonitorFragment) {
            // Same three actions and the same selection checks, but routed to the single-monitor
            // parent.
            SingleMonitorFragment fragment = (SingleMonitorFragment) getParentFragment();
            switch (v.getId()) {
                case R.id.tv_setting:
                    fragment.addPreset(v);
                    break;
                case R.id.tv_invoking:
                    if (mAdapter != null && mAdapter.getSelectedPosition() >= 0) {
                        fragment.invokePreset(v, mAdapter.getSelectedPosition());
                    } else {
                        Toast.makeText(getContext(), "请先添加预置点", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.tv_delete:
                    if (mAdapter != null && mAdapter.getSelectedPosition() >= 0) {
                        fragment.deletePreset(v, mAdapter.getSelectedPosition());
                    } else {
                        Toast.makeText(getContext(), "请先选择预置点", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    }

    /**
     * The first call creates the adapter with the given list and attaches it if the view exists;
     * later calls only replace the adapter's list.
     */
    void bindData(List<PrePoint> presetList) {
        if (mAdapter == null) {
            mAdapter = new PresetListAdapter(presetList);
            if (mRvPresetList != null) {
                mRvPresetList.setAdapter(mAdapter);
            }
        } else {
            mAdapter.setPrePointList(presetList);
        }
        // The progress bar is bound together with the list, so checking the list also covers the
        // bar.
        if (mRvPresetList != null) {
            mProgressBar.setVisibility(View.GONE);
            mRvPresetList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws all rows from the adapter's current list without replacing it; before the first
     * bindData this does nothing.
     */
    void update() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the given position as selected, redraws the list and scrolls to it if the list view
     * exists. Does nothing before the first bindData.
     */
    void addOption(int selectedPosition) {
        if (mAdapter != null) {
            mAdapter.setSelectedPosition(selectedPosition);
            // A full refresh redraws both the old and the new selected rows.
            mAdapter.notifyDataSetChanged();
            if (mRvPresetList != null) {
                mRvPresetList.smoothScrollToPosition(selectedPosition);
            }
        }
    }

}
