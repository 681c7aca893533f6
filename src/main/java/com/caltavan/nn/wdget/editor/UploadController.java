/*
 * Defines an upload service that takes UploadItem lists or single items and reports progress,
 * success and failure to a registered listener.
 */
package com.caltavan.nn.wdget.editor;

import java.io.File;
import java.util.List;

public interface UploadController {

    void startUpload(List<UploadItem> items);
    void addItem(UploadItem item);

    void setListener(UploadListener listener);
    void removeListener(UploadListener listener);

    interface UploadListener {
        void onProgress(UploadItem item, int progress);
        void onSuccess(List<UploadItem> items);
        void onFailure(List<UploadItem> failedItems, Exception exception);
    }

    public static class UploadItem {

        public UploadItem(String name, File file) {
            this.name = name;
            this.file = file;
        }

        public final String name;
        public final File file;
        public String remoteUrl;

        /**
         * Equality and hash use only the name, so two items with the same name but different files
         * count as the same item; remoteUrl is not compared.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof UploadItem)) return false;

            UploadItem that = (UploadItem) o;

            return name.equals(that.name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

}
