/*
 * Binds an image-manage holder's checkbox, square thumbnail and video overlay by resource id as
 * soon as the binding is built, and clears those fields on unbind. Unbind may run only once for
 * each binding; a second call finds the target already null and throws.
 */
package com.calvora.uss.ui.more.image;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvora.album.widget.SquareImageView;
import com.calvora.uss.R;

public class ImgManageAdapter$ImgManageHolder_ViewBinding implements Unbinder {
	private ImgManageAdapter.ImgManageHolder target;

	@UiThread
	public ImgManageAdapter$ImgManageHolder_ViewBinding(ImgManageAdapter.ImgManageHolder target, View source) {
		this.target = target;

		// findRequiredViewAsType fails if the id is missing from the item layout or the view has
		// another type, and the quoted field name goes into that error.
		target.imgManageItemSiv = Utils.findRequiredViewAsType(source, R.id.img_manage_item_siv, "field 'imgManageItemSiv'", SquareImageView.class);
		target.imgManageItemCb = Utils.findRequiredViewAsType(source, R.id.img_manage_item_cb, "field 'imgManageItemCb'", CheckBox.class);
		target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ImgManageAdapter.ImgManageHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The target is cleared before the fields so that a repeated unbind is caught by the check
		// above.
		this.target = null;

		target.imgManageItemSiv = null;
		target.imgManageItemCb = null;
		target.rlVideo = null;
	}
}
