/*
 * Enumerates the download and install states an app entry can show.
 */
package com.telnovel.game.adapt;

public class AppListAdapter
{

    public static enum AppDownloadType
    {
        DOWNLOAD, DOWNLOADING, INSTALL, ALREADYINSTALL;

        private AppDownloadType()
        {
        }
    }

}
