/*
 * Resolves and creates the app's working paths: download and voice folders under a base directory,
 * per-game folders under a Games folder, per-version native library folders under a private lib
 * directory, and a MediaStore Uri for saving pictures. init must run before the path getters,
 * because they read the context and base directory it sets; with no explicit directory the base is
 * the app cache directory. Several getters create missing folders as they go, and the class also
 * holds the library and asset files currently marked as loaded.
 */
package com.lannoria.www.sdkcompose;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

public class PathManager {
    private static final String VOICE_RECORD = "zg_voice";
    private static final String DOWNLOAD = "Download";
    private static final String LIB = "lib";
    private static final String GAMES = "Games";
    public static final String GAME = "game";
    public static final String ASSETS_ZIP = "assets.zip";
    private static PathManager sInstance;
    private File mAppDir;
    private File mAppDownloadDir;
    private Context mContext;
    private File voiceDir;
    /**
     * 当前加载的so
     */
    private File loadLib;
    /**
     * 当前加载的资源
     */
    private File loadAssets;

    /**
     * Creates the single instance on first use; synchronized so that overlapping first calls share
     * one object.
     */
    public static synchronized PathManager getInstance() {
        if (sInstance == null) {
            sInstance = new PathManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        init(context, null);
    }

    public void init(Context context, File externalDir) {
        mContext = context;
        // A null directory falls back to the cache directory, and the download and voice folders
        // are created under whichever base is chosen.
        if (externalDir == null) {
            externalDir = buildAppHostPath();
        }
        mAppDir = externalDir;
        mAppDownloadDir = mkdirs(new File(mAppDir, DOWNLOAD));
        voiceDir = mkdirs(new File(mAppDir, VOICE_RECORD));
    }

    private File buildAppHostPath() {
        return mContext.getCacheDir();
    }

    public File getDownloadFile(String fileName) {
        return new File(mAppDownloadDir, fileName);
    }

    public File getExternalFile(String fileName) {
        return new File(mAppDir, fileName);
    }

    /**
     * Recreates the voice folder if it has been deleted since init.
     */
    public File getVoiceDir() {
        if (!voiceDir.exists()) {
            voiceDir.mkdirs();
        }

        return voiceDir;
    }

    public Uri getPictureUri(Context context, String displayName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);

        // From Android Q the image goes under Pictures/<package name>; older versions set only the
        // display name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = "Pictures/" + context.getPackageName();
            contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativePath);
        }

        ContentResolver resolver = context.getContentResolver();
        // Returns the Uri that ContentResolver.insert gives for the new row.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    public File getDownloadDir() {
        return mAppDownloadDir;
    }

    public File getExternalDir() {
        return mAppDir;
    }

    public File getDefaultLib() {
        File file;
        // System.mapLibraryName turns game into libgame.so on Android; Gingerbread and later read
        // the native library directory, while older versions build dataDir/lib by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            file = new File(mContext.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(GAME));
        } else {
            file = new File(mContext.getApplicationInfo().dataDir + File.separatorChar + LIB, System.mapLibraryName(GAME));
        }
        return file;
    }

    public File getLoadLib() {
        return loadLib;
    }

    public void setLoadLib(File loadLib) {
        this.loadLib = loadLib;
    }

    public File getLoadAssets() {
        return loadAssets;
    }

    public File getGameRootDir() {
        return mkdirs(new File(mAppDir, GAMES));
    }

    public File getGameLib(int gameId, int gameVersionCode) {
        return new File(getGameLibDir(gameId, gameVersionCode), System.mapLibraryName(GAME));
    }

    public File getGameLibDir(int gameId, int gameVersionCode) {
        File dir = buildGameLibDir(gameId, gameVersionCode);
        return mkdirs(dir);
    }

    public File getGameUpdateAssets(int gameId, int version) {
        // Gives Games/<gameId>/assets_<version>.zip under the base directory, for example
        // assets_5.zip for version 5; the game folder is created but the zip is not.
        return new File(getGameDir(gameId), String.format("assets_%s.zip", version));
    }

    public File getGameDir(int gameId) {
        return mkdirs(new File(getGameRootDir(), String.valueOf(gameId)));
    }

    public File getGameAssets(int gameId) {
        return new File(getGameDir(gameId), ASSETS_ZIP);
    }

    public void setLoadAssets(File loadAssets) {
        this.loadAssets = loadAssets;
    }

    private File buildGameLibDir(int gameId, int gameVersionCode) {
        // getDir creates an app-private folder, app_lib on Android, and the id and version become
        // subfolders, so game 12 at version 3 gives .../app_lib/12/3.
        return new File(mContext.getDir(LIB, Context.MODE_PRIVATE).getAbsolutePath() + File.separator + gameId + File.separator + gameVersionCode);
    }

    private File mkdirs(String path) {
        return mkdirs(new File(path));
    }

    /**
     * Returns the same File whether or not creation succeeded, so a missing folder only shows up
     * when a caller uses it.
     */
    private File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }
}
