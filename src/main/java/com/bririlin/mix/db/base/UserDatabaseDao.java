package com.bririlin.mix.db.base;

import android.text.TextUtils;

import com.bririlin.mix.greendao.DaoMaster;
import com.bririlin.mix.greendao.DaoSession;
import com.bririlin.mix.session.SessionStore;
import com.welnozo.openim.android.foundation.dao.Dao;

import org.greenrobot.greendao.AbstractDaoSession;

/**
 *  用户数据库数据
 *
 *  此类中下面API字段与登录用户相关，因此数据库文件名中包含用户名称。
 *  当切换用户，或用户由未登录转为登录状态时，之前的数据库都会被丢弃，随之创建新的数据库。
 */
public abstract class UserDatabaseDao<Entity, ID> extends Dao<Entity, ID> {
    /**
     * The session user whose database this Dao opened.
     */
    private String userId = SessionStore.getInstance().getUserId();
    /**
     * Initialized during construction from the inherited helper, before any subclass constructor
     * body runs.
     */
    protected DaoSession session = new DaoMaster(helper.getWritableDb()).newSession();

    protected UserDatabaseDao() {}

    @Override
    protected AbstractDaoSession getDaoSession() {
        return session;
    }

    @Override
    protected final String getDbName() {
        // The user id is part of the file name, for example user "u1" gives "koala_user:u1.db".
        // getUserInfo() must not be null here.
        return  String.format("%s_user:%s.db", "koala", SessionStore.getInstance().getUserInfo().getUserId());
    }

    @Override
    protected final String getDbSuffix() {
        return null;
    }

    /**
     * True whenever userId is empty or differs from the current session user.
     */
    @Override
    public final boolean needsRebuild() {
        return TextUtils.isEmpty(userId) || !TextUtils.equals(SessionStore.getInstance().getUserId(), userId);
    }
}
