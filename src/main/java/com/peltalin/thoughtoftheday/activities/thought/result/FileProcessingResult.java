/*
 * Mutable carrier for three strings that is handed to FileListeners.onFileSaved: a save result,
 * the asyncTaskCaller tag and a file name. Each value can be replaced through its setter after
 * construction, so a receiver reads whatever was set last.
 */
package com.peltalin.thoughtoftheday.activities.thought.result;

public class FileProcessingResult {

    private String _fileSaveResult;
    private String _asyncTaskCaller;
    private String _filename;

    /**
     * Stores the arguments exactly as given, with no checks, so any of them may be null.
     */
    public FileProcessingResult(String fileSaveResult,String asyncTaskCaller,String filename) {
        this._fileSaveResult = fileSaveResult;
        this._asyncTaskCaller = asyncTaskCaller;
        this._filename = filename;
    }

    public String getFileSaveResult() {
        return _fileSaveResult;
    }

    public void setFileSaveResult(String _fileSaveResult) {
        this._fileSaveResult = _fileSaveResult;
    }

    public String getAsyncTaskCaller() {
        return _asyncTaskCaller;
    }

    public void setAsyncTaskCaller(String _asyncTaskCaller) {
        this._asyncTaskCaller = _asyncTaskCaller;
    }

    public String getFilename() {
        return _filename;
    }

    public void setFilename(String _filename) {
        this._filename = _filename;
    }
}
