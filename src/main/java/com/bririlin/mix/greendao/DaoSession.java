package com.bririlin.mix.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO's session over the app's tables, written by hand.
 */
public class DaoSession extends AbstractDaoSession {

    private final TableExtraDataDao tableExtraDataDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        DaoConfig config = daoConfigMap.get(TableExtraDataDao.class).clone();
        config.initIdentityScope(type);
        tableExtraDataDao = new TableExtraDataDao(config, this);
        registerDao(com.bririlin.mix.model.TableExtraData.class, tableExtraDataDao);
    }

    public TableExtraDataDao getTableExtraDataDao() {
        return tableExtraDataDao;
    }
}
