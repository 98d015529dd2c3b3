/*
 * Builds a hover menu with exactly one section, id "1". That section pairs a "Log" text tab with
 * one content screen and is created once in the constructor. Lookups by position or by id return
 * that section or null. The whole list is a one-element view of it.
 */
package com.calvora.unishover.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvora.hover.Content;
import com.calvora.hover.HoverMenu;
import com.calvora.unishover.R;
import com.calvora.unishover.content.ChuckHoverContent;

import java.util.Collections;
import java.util.List;

public class HoverSingleMenu extends HoverMenu {
    private HoverMenu.Section mSection;

    private Context mContext;

    public HoverSingleMenu(Context context) {
        this.mContext = context;
        mSection = new Section(
                new SectionId("1"), createTabView(), createScreen()
        );
    }

    private View createTabView() {
        TextView tab = new TextView(mContext);
        tab.setPadding(25, 25, 25, 25);
        tab.setBackgroundResource(R.drawable.vector_drawable_background);
        tab.setTextColor(mContext.getResources().getColor(R.color.colorTextBlack));
        // Uses the same styling as the multi-section tabs: 8 dp text and 25 px padding on the
        // shared background drawable.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
        tab.setGravity(Gravity.CENTER);
        tab.setText("Log");
        return tab;
    }

    private Content createScreen() {
        return new ChuckHoverContent(mContext,"Screen 1");
    }

    @Override
    public String getId() {
        return "single_section_menu";
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public Section getSection(int position) {
        // Only position 0 is valid. Any other value, including a negative one, yields null.
        return position == 0 ? mSection : null;
    }

    @Override
    public Section getSection(@NonNull SectionId id) {
        return id.equals(mSection.getId()) ? mSection : null;
    }

    @NonNull
    @Override
    public List<Section> getSections() {
        // singletonList is immutable, so callers cannot add or remove sections through it.
        return Collections.singletonList(mSection);
    }
}
