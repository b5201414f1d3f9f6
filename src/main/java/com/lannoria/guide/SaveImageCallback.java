package com.lannoria.guide;

/**
 * Result of a GuideUtils save; success receives the folder path, not the file path.
 */
public interface SaveImageCallback {
    void success(String path);

    void error(String errorMsg);
}
