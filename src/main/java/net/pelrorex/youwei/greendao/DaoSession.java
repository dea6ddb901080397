/*
 * Creates and holds one DAO for each of five entity types, all sharing one database handle. The
 * constructor copies each DAO's configuration from the supplied map, gives each copy an identity
 * scope of the requested type, builds the DAO on that copy, and registers it under its entity
 * class with the greenDAO base session. clear empties those identity scopes, and the getters hand
 * out the same DAO instances for the life of the session.
 */
package net.pelrorex.youwei.greendao;

import java.util.Map;

import net.pelrorex.youwei.entity.KeyWord;
import net.pelrorex.youwei.entity.StoryReadRecord;
import net.pelrorex.youwei.entity.TapsAdd;
import net.pelrorex.youwei.entity.UserChapter;
import net.pelrorex.youwei.entity.UserStory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig keyWordDaoConfig;
    private final DaoConfig storyReadRecordDaoConfig;
    private final DaoConfig tapsAddDaoConfig;
    private final DaoConfig userChapterDaoConfig;
    private final DaoConfig userStoryDaoConfig;

    private final KeyWordDao keyWordDao;
    private final StoryReadRecordDao storyReadRecordDao;
    private final TapsAddDao tapsAddDao;
    private final UserChapterDao userChapterDao;
    private final UserStoryDao userStoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned so this session's identity scope is kept apart from the shared map
        // entry and from other sessions; if the map lacks one of the five DAO classes, get returns
        // null and this line throws NullPointerException.
        keyWordDaoConfig = daoConfigMap.get(KeyWordDao.class).clone();
        keyWordDaoConfig.initIdentityScope(type);

        storyReadRecordDaoConfig = daoConfigMap.get(StoryReadRecordDao.class).clone();
        storyReadRecordDaoConfig.initIdentityScope(type);

        tapsAddDaoConfig = daoConfigMap.get(TapsAddDao.class).clone();
        tapsAddDaoConfig.initIdentityScope(type);

        userChapterDaoConfig = daoConfigMap.get(UserChapterDao.class).clone();
        userChapterDaoConfig.initIdentityScope(type);

        userStoryDaoConfig = daoConfigMap.get(UserStoryDao.class).clone();
        userStoryDaoConfig.initIdentityScope(type);

        // Each DAO is built after its config's identity scope is set, since the DAO receives that
        // config when constructed.
        keyWordDao = new KeyWordDao(keyWordDaoConfig, this);
        storyReadRecordDao = new StoryReadRecordDao(storyReadRecordDaoConfig, this);
        tapsAddDao = new TapsAddDao(tapsAddDaoConfig, this);
        userChapterDao = new UserChapterDao(userChapterDaoConfig, this);
        userStoryDao = new UserStoryDao(userStoryDaoConfig, this);

        // Registration lets the base session's generic entity methods find the right DAO from an
        // object's class.
        registerDao(KeyWord.class, keyWordDao);
        registerDao(StoryReadRecord.class, storyReadRecordDao);
        registerDao(TapsAdd.class, tapsAddDao);
        registerDao(UserChapter.class, userChapterDao);
        registerDao(UserStory.class, userStoryDao);
    }
    
    /**
     * Drops cached entities in all five identity scopes; rows in the database are not touched.
     */
    public void clear() {
        keyWordDaoConfig.clearIdentityScope();
        storyReadRecordDaoConfig.clearIdentityScope();
        tapsAddDaoConfig.clearIdentityScope();
        userChapterDaoConfig.clearIdentityScope();
        userStoryDaoConfig.clearIdentityScope();
    }

    public KeyWordDao getKeyWordDao() {
        return keyWordDao;
    }

    public StoryReadRecordDao getStoryReadRecordDao() {
        return storyReadRecordDao;
    }

    public TapsAddDao getTapsAddDao() {
        return tapsAddDao;
    }

    public UserChapterDao getUserChapterDao() {
        return userChapterDao;
    }

    public UserStoryDao getUserStoryDao() {
        return userStoryDao;
    }

}
