/*
 * Builds a hover menu with two sections, one per entry in IDS. Each section pairs a styled text
 * tab with a content screen. The tabs are labelled NetWork and Crash. All sections are created
 * once in the constructor and then served by position, by SectionId or as the whole list. Lookups
 * that match nothing return null rather than throwing.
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
import com.calvora.unishover.content.WhisperHoverContent;

import java.util.ArrayList;
import java.util.List;

public class HoverMultipleMenu extends HoverMenu {
    private static final String CHUCK_ID = "chuck_id";
    private static final String WHISPER_ID = "whisper_id";

    /**
     * The order here fixes section positions: chuck is position 0 and whisper is position 1. A new
     * id here also needs cases in createTabView and createScreen. Otherwise it falls into the
     * default branch and gets the Crash tab and crash content.
     */
    private static final String[] IDS = {CHUCK_ID, WHISPER_ID};

    /**
     * Filled only in the constructor. getSections returns this list itself, so changes made by a
     * caller alter the menu.
     */
    private List<Section> mSection = new ArrayList<>();

    private Context mContext;

    public HoverMultipleMenu(Context context) {
        this.mContext = context;
        for (String id : IDS) {
            mSection.add(new Section(
                    new SectionId(id),
                    createTabView(id),
                    createScreen(id)
            ));
        }
    }

    private View createTabView(String id) {
        TextView tab = new TextView(mContext);
        tab.setTextColor(mContext.getResources().getColor(R.color.colorTextBlack));
        // The text size is 8 in dp units, but setPadding takes raw pixels, so the 25 padding does
        // not scale with density.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        tab.setPadding(25, 25, 25, 25);
        tab.setGravity(Gravity.CENTER);
        tab.setBackgroundResource(R.drawable.vector_drawable_background);
        switch (id) {
            case CHUCK_ID:
                tab.setText("NetWork");
                break;
            case WHISPER_ID:
            // Any unknown id shares the WHISPER_ID branch and gets the Crash label.
            default:
                tab.setText("Crash");
                break;
        }
        return tab;
    }

    private Content createScreen(String id) {
        Content content = null;
        switch (id) {
            case CHUCK_ID:
                content = new ChuckHoverContent(mContext, "网络请求日志");
                break;
            case WHISPER_ID:
            default:
                content = new WhisperHoverContent(mContext, "Crash崩溃日志");
                break;
        }
        return content;
    }

    @Override
    public int getSectionCount() {
        return mSection.size();
    }

    @Override
    public Section getSection(int position) {
        // Out-of-range positions, such as -1 or 2 with two sections, return null.
        if (position>=0&&position<mSection.size()){
            return mSection.get(position);
        }else {
            return null;
        }
    }

    @Override
    public Section getSection(@NonNull SectionId id) {
        for (Section section : mSection) {
            // A linear scan using SectionId.equals. If no section matches, the method returns
            // null.
            if (id.equals(section.getId())){
                return section;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public List<Section> getSections() {
        return mSection;
    }

    @Override
    public String getId() {
        return "multiple_section_menu";
    }


}
