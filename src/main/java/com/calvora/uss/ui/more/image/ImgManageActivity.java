/*
 * Grid screen for managing media that loads items into four columns, or one when empty, once
 * storage write permission is held. Arrange mode shows check boxes and a bottom bar with
 * select-all and delete. A long press enters that mode with the pressed item selected, and a tap
 * opens ImageBrowseActivity at that index. The adapter holds the selected count, which the title
 * shows as "selected n/total". On restart the presenter reloads, and updateImages replaces the
 * list only if its size changed. Deletion goes through the presenter, which reports back through
 * deleteImages.
 */
package com.calvora.uss.ui.more.image;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseViewActivity;
import com.calvora.uss.ui.more.browse.ImageBrowseActivity;
import com.calvora.uss.widget.recyclerview.OnItemClickListener;
import com.calvora.uss.widget.recyclerview.SpacesItemDecoration;
import com.calvora.utils.PermissionsUtils;
import com.calvora.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ImgManageActivity extends USSBaseViewActivity<ImgManagePresenter> implements ImgManageContract.View {

    @BindView(R.id.img_manage_tb)
    TitleBar imgManageTb;
    @BindView(R.id.img_manage_tv_arrange)
    TextView imgManageTvArrange;
    @BindView(R.id.img_manage_rv)
    RecyclerView imgManageRv;
    @BindView(R.id.img_manage_cb)
    CheckBox imgManageCb;
    @BindView(R.id.img_manage_tv_del)
    TextView imgManageTvDel;
    @BindView(R.id.img_manage_rl_bottom)
    RelativeLayout imgManageRlBottom;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 200;

    private List<VideoThumbImage> mImages = new ArrayList<>();
    private ImgManageAdapter mAdapter;
    /**
     * True while arrange (selection) mode is on.
     */
    private boolean isBottomShow = false;

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_manage);

        ButterKnife.bind(this);

        imgManageRv.addItemDecoration(new SpacesItemDecoration(4, 2, false));

        // Loading waits for onRequestPermissionsResult when write permission is not yet held.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getPresenter().loadImagesData();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes after returning, for example from the browser screen, where items may have
        // been deleted.
        getPresenter().updateImages();
    }

    @Override
    protected ImgManagePresenter createPresenter() {
        return new ImgManagePresenter(this, this);
    }

    @OnClick({R.id.img_manage_tv_arrange, R.id.img_manage_tv_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_manage_tv_arrange:
                switchArrangeState();
                break;
            case R.id.img_manage_tv_del:
                // The full list is passed; selection travels in each item's selected flag.
                getPresenter().deleteImagesData(mImages);
                break;
        }
    }

    @OnCheckedChanged(R.id.img_manage_cb)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Select-all sets the count to the list size and clearing sets it to 0, and every item's
        // flag follows.
        if (isChecked) {
            mAdapter.setCount(mImages.size());
        } else {
            mAdapter.setCount(0);
        }
        for (int i = 0; i < mImages.size(); i++) {
            mImages.get(i).setSelected(isChecked);
            // A non-null payload lets the adapter rebind only part of each cell.
            mAdapter.notifyItemChanged(i, 0);
        }

        showImagesCount();
    }

    private void switchArrangeState() {
        // There is nothing to toggle before the first list has been shown.
        if (null == mAdapter) {
            return;
        }
        if (isBottomShow) {
            imgManageRlBottom.setVisibility(View.GONE);
            imgManageTvArrange.setText(getString(R.string.arrange));
            mAdapter.setShowCheck(false);
            mAdapter.setCount(0);
            // When select-all is on, unchecking it below clears the flags through
            // onCheckedChanged; otherwise they are cleared here.
            if (!imgManageCb.isChecked()) {
                for (VideoThumbImage thumbImage : mImages) {
                    thumbImage.setSelected(false);
                }
            }
            // This fires onCheckedChanged only if the box was checked.
            imgManageCb.setChecked(false);
            // Set after the uncheck, whose callback writes the selected count into the title.
            imgManageTb.setTitle(R.string.account_center_media_manage);
        } else {
            imgManageRlBottom.setVisibility(View.VISIBLE);
            imgManageTvArrange.setText(R.string.common_cancel);
            // For example, a long press in a 12-item grid sets the count to 1 first, so the title
            // reads "selected 1/12".
            imgManageTb.setTitle(getString(R.string.selected) + mAdapter.getCount() + "/" + mImages.size());

            mAdapter.setShowCheck(true);
        }
        // Rebinds every cell so its check box appears or disappears.
        for (int i = 0; i < mImages.size(); i++) {
            mAdapter.notifyItemChanged(i, 0);
        }
        // Toggled last, after the views show the new mode.
        isBottomShow = !isBottomShow;
    }

    @Override
    public void showImages(List<VideoThumbImage> images) {
        this.mImages = images;

        // An empty list hides the arrange button and uses a single-column grid.
        if (mImages.isEmpty()) {
            imgManageTvArrange.setVisibility(View.GONE);
            imgManageRv.setLayoutManager(new GridLayoutManager(getContext(), 1));
        } else {
            imgManageRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }

        mAdapter = new ImgManageAdapter(getContext(), mImages);
        // Keeps the current mode if the list is replaced while arrange mode is on.
        mAdapter.setShowCheck(isBottomShow);
        mAdapter.setOnImageItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), ImageBrowseActivity.class);
                intent.putExtra("position", position);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Long press only enters arrange mode; while the mode is on it does nothing.
                if (!isBottomShow) {
                    mImages.get(position).setSelected(true);
                    // The count is set before the switch so the title shows one selected.
                    mAdapter.setCount(1);
                    switchArrangeState();
                }
            }
        });
        imgManageRv.setAdapter(mAdapter);
    }

    @Override
    public void deleteImages() {
        mAdapter.notifyDataSetChanged();
        mAdapter.setCount(0);
        // Unchecking fires onCheckedChanged, which also clears every flag; the guard skips that
        // when the box is already clear.
        if (imgManageCb.isChecked()) {
            imgManageCb.setChecked(false);
        }
        showImagesCount();
        // When nothing is left, this leaves the arrange layout and restores the title.
        updateUI();
    }

    @Override
    public void showImagesCount() {
        imgManageTb.setTitle(getString(R.string.selected) + mAdapter.getCount() + "/" + mImages.size());
    }

    @Override
    public void updateImages(List<VideoThumbImage> images) {
        // Only a size change triggers the update; a result of the same size keeps the current
        // items and selection.
        if (images.size() == mImages.size()) {
            return;
        }
        mImages.clear();
        mImages.addAll(images);
        mAdapter.notifyDataSetChanged();
        updateUI();
    }

    private void updateUI() {
        // An emptied list hides the bottom bar and arrange button and restores the default title.
        if (mImages.isEmpty()) {
            imgManageTvArrange.setVisibility(View.GONE);
            imgManageRv.setLayoutManager(new GridLayoutManager(getContext(), 1));
            imgManageRlBottom.setVisibility(View.GONE);
            imgManageTvArrange.setText(getString(R.string.arrange));
            imgManageTb.setTitle(R.string.account_center_media_manage);
        } else {
            imgManageRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                boolean granted = true;
                for (int r : grantResults) {
                    // 0 is PackageManager.PERMISSION_GRANTED, and any other result counts as
                    // denied; an empty result array leaves granted true.
                    if (r != 0) {
                        granted = false;
                    }
                }
                if (granted) {
                    getPresenter().loadImagesData();
                } else {
                    // On denial a permissions dialog is shown instead of loading.
                    PermissionsUtils.showPermissionsDialog(getContext());
                }
                break;
        }

    }
}
