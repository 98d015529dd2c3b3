/*
 * Full-screen pager over the device's media list that starts at the index passed in the launching
 * intent and shows a "current/total" counter. The presenter loads the list on create and again on
 * restart, and showImages rebuilds the adapter only when the item count has changed. The delete
 * button asks for confirmation and then deletes the page on screen through LoadMediaUtil. Its
 * callback removes the item from the list shared with the adapter and sets RESULT_OK for the
 * caller, and the screen finishes once nothing is left.
 */
package com.calvora.uss.ui.more.browse;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvora.uss.R;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.base.USSBaseViewActivity;
import com.calvora.uss.ui.more.image.VideoThumbImage;
import com.calvora.uss.utils.LoadMediaUtil;
import com.calvora.uss.widget.dialog.ConfirmDialog;
import com.calvora.utils.FileUtils;
import com.calvora.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowseActivity extends USSBaseViewActivity<ImageBrowsePresenter> implements ImageBrowseContract.View {

    @BindView(R.id.img_fitxy_tv_center)
    TextView imgFitxyTvCenter;
    @BindView(R.id.img_fitxy_tb)
    TitleBar imgFitxyTb;
    @BindView(R.id.img_fitxy_vp)
    ViewPager imgFitxyVp;
    @BindView(R.id.img_fitxy_rl_bottom)
    RelativeLayout mImgFitxyRlBottom;
    private List<VideoThumbImage> mImages = new ArrayList<>();
    private ImageBrowseAdapter mAdapter;
    /**
     * Index of the page shown. It starts as the intent's "position" extra, or -1 when that extra
     * is absent, and then follows page selection.
     */
    private int mPosition;
    /**
     * Size of the last list shown; 0 means no list has been shown yet.
     */
    private int picSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Translucent status must be cleared and system-bar backgrounds enabled before
        // setStatusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.black));

        setContentView(R.layout.activity_image_brower);

        ButterKnife.bind(this);

        mPosition = getIntent().getIntExtra("position", -1);

        // Views are bound first because showImages writes to the pager and counter.
        getPresenter().loadPhotos();

    }

    boolean isPause;

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return to the screen; showImages ignores the result when the count is
        // unchanged.
        getPresenter().loadPhotos();
    }

    @Override
    protected ImageBrowsePresenter createPresenter() {
        return new ImageBrowsePresenter(this, this);
    }

    @Override
    public void showImages(List<VideoThumbImage> images) {
        // A reload of the same size is skipped so returning keeps the current page; only the count
        // is compared.
        if (this.picSize != 0 && this.picSize == images.size()) {
            return;
        }
        this.mImages = images;
        // On a reload with a different size the old index may be out of range, so browsing
        // restarts at the first item.
        if (this.picSize != 0) {
            mPosition = 0;
        }
        this.picSize = this.mImages.size();
        mAdapter = new ImageBrowseAdapter(mImages);
        imgFitxyVp.setAdapter(mAdapter);
        imgFitxyVp.setCurrentItem(mPosition);
        // The counter is 1-based, so index 0 of 5 items reads "1/5".
        imgFitxyTvCenter.setText(mPosition + 1 + "/" + mImages.size());

        imgFitxyVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                imgFitxyTvCenter.setText(position + 1 + "/" + mImages.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.img_fitxy_tv_del)
    public void onViewClicked() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(getString(R.string.tip_delete));
        dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onConfirm() {
                delete();
                FileUtils.updateMedia(ImageBrowseActivity.this, new File(StorageConstant.ROOT));
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    private void delete() {
        if (mImages.isEmpty()) {
            return;
        }
        List<VideoThumbImage> delImages = new ArrayList<>();
        // Only the page currently on screen is deleted, wrapped in a list for the batch call.
        delImages.add(mImages.get(imgFitxyVp.getCurrentItem()));
        // The list, pager and counter are changed only inside the callback given to deleteData.
        LoadMediaUtil.deleteData(this, delImages, () -> {
            mImages.remove(imgFitxyVp.getCurrentItem());
            // The adapter returns POSITION_NONE for every page, so this rebuilds all pages instead
            // of keeping the removed one.
            mAdapter.notifyDataSetChanged();

            // Lets the launching screen know that media was deleted.
            setResult(RESULT_OK);
            if (mImages.isEmpty()) {
                finish();
            } else {
                imgFitxyTvCenter.setText(imgFitxyVp.getCurrentItem() + 1 + "/" + mImages.size());
            }
        });
    }
}
