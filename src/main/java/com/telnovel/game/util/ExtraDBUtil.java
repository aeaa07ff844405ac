/*
 * Keeps an eagerly built singleton holding one FinalDb, created with the application instance.
 * get17173DbInstance returns that database, creating it again only if the field is null.
 */
package com.telnovel.game.util;

import com.telnovel.game.MainApplication;

import net.tsz.afinal.FinalDb;

public class ExtraDBUtil {
    private static ExtraDBUtil instance = new ExtraDBUtil();

    FinalDb m17173Db = null;

    private ExtraDBUtil() {
        m17173Db = FinalDb.create(MainApplication.getInstance());
    }

    public static ExtraDBUtil getInstance() {
        if (instance == null) {
            instance = new ExtraDBUtil();
        }
        return instance;
    }

    public FinalDb get17173DbInstance() {
        if (m17173Db == null) {
            m17173Db = FinalDb.create(MainApplication.getInstance());
        }
        return m17173Db;
    }

}
