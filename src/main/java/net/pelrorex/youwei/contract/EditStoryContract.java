package net.pelrorex.youwei.contract;

import net.pelrorex.youwei.entity.eventbus_message.UpdateInfo;

/**
 * Description:<br>
 * 编辑故事中使用的接口
 */
public interface EditStoryContract {
    /**
     * 编辑故事Prenter层需要实现的接口
     */
    interface EditStoryPrenterContract {
        //编辑完成时添加故事信息
        void addStoryInfo();

        void addChapterInfo();

        void updateChapterInfo();

        /**
         * Takes an UpdateInfo from the eventbus_message package.
         */
        void getChapterUpdateInfo(UpdateInfo info);
    }

    /**
     * 编辑故事Model层需要实现的接口
     */
    interface EditStoryModelContract {

    }

    /**
     * 编辑故事View层需要实现的接口
     */
    interface EditStoryViewContract {
        //编辑完成时添加故事信息
        void addStoryInfo();
    }
}
