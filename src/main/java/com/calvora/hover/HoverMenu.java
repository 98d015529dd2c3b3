/*
 * Abstract menu listing sections, each pairing a tab view with the Content it opens and identified
 * by a SectionId. Subclasses provide the lookups by position and by id. SectionId compares by its
 * string, so separately created ids with the same text find the same section.
 */
package com.calvora.hover;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The sections of a {@link HoverView}: each one a tab and the {@link Content} it opens.
 */
public abstract class HoverMenu {

    /**
     * Identifier of the menu as a whole, separate from its sections' ids.
     */
    public abstract String getId();

    public abstract int getSectionCount();

    public abstract Section getSection(int index);

    /**
     * Looks up a section by value equality of its SectionId, not by instance.
     */
    public abstract Section getSection(@NonNull SectionId sectionId);

    @NonNull
    public abstract List<Section> getSections();

    /**
     * Value type wrapping a non-null string. equals and hashCode both use only that string, so it
     * works as a map key.
     */
    public static class SectionId {
        private final String mId;

        public SectionId(@NonNull String id) {
            mId = id;
        }

        @Override
        public boolean equals(Object o) {
            // False for null or any other type. Equal strings make equal ids.
            return o instanceof SectionId && mId.equals(((SectionId) o).mId);
        }

        @Override
        public int hashCode() {
            return mId.hashCode();
        }

        @Override
        public String toString() {
            // Returns the raw id text unchanged.
            return mId;
        }
    }

    /**
     * Fixed triple of id, tab view and content. None can be replaced after construction.
     */
    public static class Section {
        private final SectionId mId;
        private final View mTabView;
        private final Content mContent;

        public Section(@NonNull SectionId id, @NonNull View tabView, @NonNull Content content) {
            mId = id;
            mTabView = tabView;
            mContent = content;
        }

        @NonNull
        public SectionId getId() {
            return mId;
        }

        @NonNull
        public View getTabView() {
            return mTabView;
        }

        @NonNull
        public Content getContent() {
            return mContent;
        }
    }
}
