package com.fenletia.listsection;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter that shows its sections one after another, in the order they were added.
 * A view type is the section's index times VIEW_TYPE_COUNT plus the kind of row.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_ITEM = 2;
    public static final int VIEW_TYPE_LOADING = 3;
    public static final int VIEW_TYPE_FAILED = 4;
    private static final int VIEW_TYPE_COUNT = 5;

    private final List<Section> sections = new ArrayList<>();

    /**
     * Adds the section after the others; the tag only names it for the caller.
     */
    public void addSection(String tag, Section section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    /**
     * The section's index and the row's offset within that section, or null past the end.
     */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int total = sections.get(i).getSectionItemsTotal();
            if (position >= start && position < start + total) {
                return new int[]{i, position - start};
            }
            start += total;
        }
        return null;
    }

    private static int rowKind(Section section, int offset) {
        if (section.hasHeader() && offset == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (section.hasFooter() && offset == section.getSectionItemsTotal() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        switch (section.getState()) {
            case LOADING:
                return VIEW_TYPE_LOADING;
            case FAILED:
                return VIEW_TYPE_FAILED;
            default:
                return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        return place[0] * VIEW_TYPE_COUNT + rowKind(sections.get(place[0]), place[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / VIEW_TYPE_COUNT);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType % VIEW_TYPE_COUNT) {
            case VIEW_TYPE_HEADER:
                return section.getHeaderViewHolder(inflater.inflate(section.headerLayoutId, parent, false));
            case VIEW_TYPE_FOOTER:
                return section.getFooterViewHolder(inflater.inflate(section.footerLayoutId, parent, false));
            case VIEW_TYPE_LOADING:
                return section.getLoadingViewHolder(inflater.inflate(section.loadingLayoutId, parent, false));
            case VIEW_TYPE_FAILED:
                return section.getFailedViewHolder(inflater.inflate(section.failedLayoutId, parent, false));
            default:
                return section.getItemViewHolder(inflater.inflate(section.itemLayoutId, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        Section section = sections.get(place[0]);
        switch (rowKind(section, place[1])) {
            case VIEW_TYPE_HEADER:
                section.onBindHeaderViewHolder(holder);
                break;
            case VIEW_TYPE_FOOTER:
                section.onBindFooterViewHolder(holder);
                break;
            case VIEW_TYPE_FAILED:
                section.onBindFailedViewHolder(holder);
                break;
            case VIEW_TYPE_ITEM:
                section.onBindItemViewHolder(holder, getSectionPosition(position));
                break;
            default:
                break;
        }
    }

    /**
     * The section that the adapter position belongs to, or null past the end.
     */
    public Section getSectionForPosition(int position) {
        int[] place = locate(position);
        return place == null ? null : sections.get(place[0]);
    }

    /**
     * The row's index within its section's content, or -1 for a header, footer, loading or
     * failed row (or a position past the end).
     */
    public int getSectionPosition(int position) {
        int[] place = locate(position);
        if (place == null) {
            return -1;
        }
        Section section = sections.get(place[0]);
        if (rowKind(section, place[1]) != VIEW_TYPE_ITEM) {
            return -1;
        }
        return place[1] - (section.hasHeader() ? 1 : 0);
    }
}
