/*
 * Callbacks the files list raises on its screen, each carrying the FileItem the user acted on.
 * FileShowActivity implements all of them.
 */
package com.BrivaTro.asiftamal.imagetotext.listener;

import com.BrivaTro.asiftamal.imagetotext.model.FileItem;

/**
 * What the files list asks of its screen: a tap, a long press or an item of a file's menu.
 */
public interface FileActionListener {

    void onEditFile(FileItem item);

    void onOpenFileRequested(FileItem item);

    /**
     * Selection comes in select and deselect pairs, and the screen keeps its own selected list
     * from them.
     */
    void onItemSelected(FileItem item);

    void onItemDeselected(FileItem item);

    void onViewText(FileItem item);

    void onTranslateRequested(FileItem item);

    void onReadTextRequested(FileItem item);

    void onShareTxt(FileItem item);

    void onExportCsv(FileItem item);

    void onDeleteFile(FileItem item);

    void onRenameFile(FileItem item);

    void onSharePdf(FileItem item);
}
