/*
 * Wires the picker activity's views for ButterKnife. The constructor finds each required view in
 * the given root and assigns it to the matching field. It also attaches a click listener to
 * iv_search that calls onSearch. unbind undoes both, nulling the fields and removing the listener,
 * and may run only once.
 */
package com.calvora.uss.ui.video.channel;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;
import com.calvora.uss.widget.USSPagerTabLayout;
import com.calvora.widget.TitleBar;

public class ChannelPickerActivity_ViewBinding implements Unbinder {
  private ChannelPickerActivity target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View viewIvSearch;

  @UiThread
  public ChannelPickerActivity_ViewBinding(ChannelPickerActivity target) {
    // The one-argument form binds against the window's decor view, so lookups cover the whole
    // layout set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelPickerActivity_ViewBinding(final ChannelPickerActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", USSPagerTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    target.rlCheckMore = Utils.findRequiredViewAsType(source, R.id.rl_check_more, "field 'rlCheckMore'", RelativeLayout.class);
    viewIvSearch = Utils.findRequiredView(source, R.id.iv_search, "method 'onSearch'");
    // DebouncingOnClickListener ignores a click that comes right after another, so a double tap
    // starts the search screen once.
    viewIvSearch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSearch(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelPickerActivity target = this.target;
    // A second unbind throws, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mTitleBar = null;
    target.tvNum = null;
    target.tvComplete = null;
    target.rlCheckMore = null;

    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;
  }
}
