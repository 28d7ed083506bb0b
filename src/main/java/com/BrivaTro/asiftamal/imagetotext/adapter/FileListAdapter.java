/*
 * Lists saved files with a thumbnail, a text preview and a per-row popup menu; it filters rows by
 * name and lets rows be selected by long press. Every user action is passed to FileActionListener.
 * items is the caller's own list and is what is displayed; allItems is a copy taken at
 * construction and is the source the filter searches. publishResults refills items in place from
 * the filter's result. selectionMap records each row's selection by FileItem, so a row's state
 * survives filtering.
 */
package com.BrivaTro.asiftamal.imagetotext.adapter;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrivaTro.asiftamal.imagetotext.AppHelper;
import com.BrivaTro.asiftamal.imagetotext.R;
import com.BrivaTro.asiftamal.imagetotext.listener.FileActionListener;
import com.BrivaTro.asiftamal.imagetotext.model.FileItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder>  implements Filterable {

    /**
     * The constructor replaces this empty list with the caller's list.
     */
    List<FileItem> items = new ArrayList<>();
    FileActionListener actionListener;
    Context context;
    AppHelper textExtractor;
    // Long-press selection state, keyed by file, so a filter keeps each file's state
    HashMap<FileItem, Boolean> selectionMap;

    /**
     * Taken once, so files added to the caller's list later are not found by the filter.
     */
    private List<FileItem> allItems;

    /**
     * Matches a case-insensitive substring of the file name; for example, the query "Scan" becomes
     * "scan" and matches "my_scan.txt". A null or empty query restores every file.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            List<FileItem> filteredList = new ArrayList<>();

            if (charSequence != null && charSequence.length() != 0) {
                // Trimming comes after the length check, so a query of only spaces becomes "",
                // which every name contains, and all files match.
                String filterPattern = charSequence.toString().toLowerCase().trim();

                for (FileItem item : allItems) {
                    if (item.getName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            } else {
                filteredList.addAll(allItems);
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Clears and refills the caller's list itself, then redraws all rows.
            items.clear();
            items.addAll((List) filterResults.values);
            notifyDataSetChanged();
        }
    };

    public FileListAdapter(List<FileItem> items, Context context, FileActionListener actionListener) {
        this.items = items;
        this.context = context;
        this.actionListener = actionListener;
        this.textExtractor = new AppHelper(context);
        this.allItems = new ArrayList<>(items);
        this.selectionMap = new HashMap<>();

        context.getSharedPreferences("LanguageSetting", Context.MODE_PRIVATE);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int i) {
        // Holders are never reused, so each row starts with the layout's own background and
        // listeners and no state carries over from another file.
        holder.setIsRecyclable(false);

        // There are three states: true gives the primary color, false gives WhiteSmoke, and null
        // (never long-pressed) leaves the layout background in place.
        Boolean isSelected = selectionMap.get(items.get(i));
        if (isSelected != null && isSelected) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else if (isSelected != null && !isSelected) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.WhiteSmoke));

        }
        holder.titleView.setText(items.get(i).getName());
        if (items.get(i).getThumbnailPath() != null) {
            Picasso.get().load(new File(items.get(i).getThumbnailPath())).into(holder.thumbnailView);
        } else {
            holder.thumbnailView.setImageResource(items.get(i).getIcon());
        }
        // For .txt files the whole file is read on every bind and newlines become spaces. Text
        // longer than 80 characters is cut to 60 plus " ...", so 100 characters show as 64, while
        // 70 characters show in full.
        if (items.get(i).getName().endsWith(".txt")) {
            StringBuilder builder = new StringBuilder();

            builder.append(textExtractor.readFile(new File(items.get(i).getPath())));

            for (int j = 0; j < builder.length(); j++) {
                if (builder.charAt(j) == '\n') {
                    builder.setCharAt(j, ' ');
                }
            }

            String text = builder.toString();

            if (text.length() > 80) {
                text = text.substring(0, 60) + " ...";
            }
            holder.descriptionView.setText(text);


        } else {
            holder.descriptionView.setText("no text preview");

        }
        // A tap on a .txt row opens it for editing; any other file goes to onOpenFileRequested.
        // The index used is the one captured at bind.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(i).getName().endsWith(".txt")) {
                    actionListener.onEditFile(items.get(i));
                } else {
                    actionListener.onOpenFileRequested(items.get(i));
                }
            }
        });
        holder.popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu(holder.popupButton, i);
            }
        });
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rvitem_img_txt, viewGroup, false);
        final LinearLayout rootView = view.findViewById(R.id.llrootimgtxt);
        final FileViewHolder viewHolder = new FileViewHolder(view);
        // Set once per holder, this listener reads the current adapter position when pressed. It
        // flips that file's entry in selectionMap, repaints the row to match, and reports the
        // change to the listener.
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Boolean isSelected = selectionMap.get(items.get(viewHolder.getAdapterPosition()));
                if (isSelected != null && isSelected) {
                    selectionMap.put(items.get(viewHolder.getAdapterPosition()), false);
                    rootView.setBackgroundColor(context.getResources().getColor(R.color.WhiteSmoke));
                    actionListener.onItemDeselected(items.get(viewHolder.getAdapterPosition()));
                } else {
                    selectionMap.put(items.get(viewHolder.getAdapterPosition()), true);
                    rootView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    actionListener.onItemSelected(items.get(viewHolder.getAdapterPosition()));
                }
                return true;
            }
        });
        return viewHolder;
    }

    /**
     * Picks the text menu or the other-file menu from the name's extension and anchors it to the
     * row's button at the end edge.
     */
    private void showMoreMenu(ImageView popupButton, int position) {
        PopupMenu popup = new PopupMenu(context, popupButton, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        PopupMenu.OnMenuItemClickListener listener;
        if (items.get(position).getName().endsWith(".txt")) {
            inflater.inflate(R.menu.more_menu, popup.getMenu());
            listener = new TextFileMenuListener(position);
        } else {
            inflater.inflate(R.menu.more_menu_pdf, popup.getMenu());
            listener = new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.pdfdelete:
                            actionListener.onDeleteFile(items.get(position));
                            return true;
                        case R.id.pdfshare:
                            actionListener.onSharePdf(items.get(position));
                            return true;
                        case R.id.pdfrename:
                            actionListener.onRenameFile(items.get(position));
                            return true;
                        default:
                            return false;
                    }
                }
            };
        }

        popup.setOnMenuItemClickListener(listener);
        popup.show();
    }

    /**
     * Maps each text-file menu entry to its listener callback, with doc_share going to
     * onReadTextRequested. It returns true only for the entries it handles.
     */
    class TextFileMenuListener implements PopupMenu.OnMenuItemClickListener {
        int position;
        TextFileMenuListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.read:
                    actionListener.onViewText(items.get(position));
                    return true;
                case R.id.translate:
                    actionListener.onTranslateRequested(items.get(position));
                    return true;
                case R.id.doc_share:
                    actionListener.onReadTextRequested(items.get(position));
                    return true;
                case R.id.txt_share:
                    actionListener.onShareTxt(items.get(position));
                    return true;
                case R.id.csv_share:
                    actionListener.onExportCsv(items.get(position));
                    return true;
                case R.id.delete:
                    actionListener.onDeleteFile(items.get(position));
                    return true;
                case R.id.rename:
                    actionListener.onRenameFile(items.get(position));
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Above Android M, the root gets the ripple drawable, which is the background unselected rows
     * keep.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descriptionView;
        LinearLayout rootLayout;

        ImageView thumbnailView;
        ImageView popupButton;

        public FileViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtFileNameimgtxt);
            descriptionView = itemView.findViewById(R.id.txtFileDiscpimgtxt);
            rootLayout = itemView.findViewById(R.id.llrootimgtxt);
            thumbnailView = itemView.findViewById(R.id.imgfileimgtxt);
            popupButton = itemView.findViewById(R.id.imbPopUp);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                rootLayout.setBackgroundResource(R.drawable.ripple);
            }
        }
    }
}
