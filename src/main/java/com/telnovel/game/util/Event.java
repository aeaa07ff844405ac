/*
 * Defines the fixed Chinese strings that analytics events use as names, parameter values and
 * labels. They are grouped by screen or feature: settings, card tools, strategy guides, gift
 * packs, picture and list pages, ads, sharing, comments, search and video. Everything is a public
 * static final String, so the class holds no state and needs no instance. Each value is a
 * compile-time constant that the compiler copies into every class that reads it, so a changed
 * value takes effect only after those classes are recompiled. Values containing %s or %d are
 * patterns and must pass through String.format with matching arguments before use.
 */
package com.telnovel.game.util;

/**
 * 所有的事件类
 */
public class Event {

    /**
     * 命名规则：NAME开头的为统计的一、二级分类，PARAMS为具体的参数，LABEL为点击后的标签
     */
    // 统计参数的键
    public static final String NAME = "name";
    /**
     * Unlike the Chinese values further down, these four are ASCII key names. The other constants
     * are values that sit under one of these keys.
     */
    public static final String PARAMS = "params";
    /**
     * Label values appear under both LABEL_ and LABLE_ prefixes, so a search for only one prefix
     * misses part of the labels.
     */
    public static final String LABEL = "label";
    /**
     * Its text differs from PARAMS, so anything stored under this key stays apart from entries
     * stored under PARAMS even when the values are equal.
     */
    public static final String PARAMS_SUCCESS = "params_success";

    /**
     * 设置
     */
    // 设置
    public static final String NAME_SETTING = "设置";
    // 下载管理
    public static final String PARAMS_SETTING_DOWNLOAD = "下载管理";
    // 手机绑定
    public static final String PARAMS_SETTING_BIND = "手机绑定";
    // 手机绑定成功
    public static final String PARAMS_SETTING_BIND_SUCCESS = "手机绑定成功";
    // 手机绑定手机解绑成功
    public static final String PARAMS_SETTING_UNBLIND_SUCCESS = "手机解绑成功";
    // 分享绑定
    public static final String PARAMS_SETTING_SHARE_BIND = "分享绑定";
    // 分享绑定选择
    public static final String PARAMS_SETTING_SHARE_BIND_CHOOSE = "分享绑定选择";

    // 我的收藏
    public static final String PARAMS_SETTING_MYFAV = "我的收藏";

    // 清除缓存
    public static final String PARAMS_SETTING_CLEAR = "清除缓存";
    // 精彩应用推荐
    public static final String PARAMS_SETTING_APPACC = "精彩应用推荐";
    // 意见反馈
    public static final String PARAMS_SETTING_FEEDBACK = "意见反馈";
    // 分享
    public static final String PARAMS_SETTING_SHARE = "分享";
    // 关于我们
    public static final String PARAMS_SETTING_ABOUTUS = "关于我们";
    // 客户端升级
    public static final String PARAMS_SETTING_UPDATE = "版本更新";
    // 设置
    public static final String LABEL_SETTING = "设置";
    // 分享绑定
    public static final String LABEL_SETTING_BIND = "分享绑定";

    /**
     * 卡牌模拟
     */
    // 2级表内点击/卡牌对比
    public static final String NAME_CARDVS = "2级表内点击/卡牌对比";
    // 垃圾桶
    public static final String LABEL_CARDVS_CLEAR = "垃圾桶";
    // 卡牌选择框点击
    public static final String LABEL_CARDVS_IMAGE = "卡牌选择框点击";
    // 2级表内点击/卡牌选择
    public static final String NAME_CARD_SELECT = "2级表内点击/卡牌选择 ";
    // 2级表内点击/diy卡牌
    public static final String NAME_DIYCARD = "2级表内点击/diy卡牌 ";
    // diy卡牌模版1
    public static final String NAME_DIYCARD_TEP_FASHU = "diy卡牌模版1--法术 ";
    // diy卡牌模版2
    public static final String NAME_DIYCARD_TEP_SUICONG = "diy卡牌模版2 --随从";
    // diy卡牌模版3
    public static final String NAME_DIYCARD_TEP_WUDI = "diy卡牌模版3 --无敌";
    // 保存
    public static final String PARAMS_DIYCARD_SAVE = "保存";
    // 主页轮播图内容
    public static final String NAME_MAIN_PAGER_CONTENT = "首页轮播图内容 ";
    // 2级表内点击/神像系统
    public static final String NAME_STATUE = "2级表内点击/神像系统";
    // 2级表内点击/兵种道具
    public static final String NAME_ARM = "2级表内点击/兵种道具";
    // 推荐
    public static final String PARAMS_STATRGY_COMMENT = "推荐";
    // 2级表内点击/模拟竞技场
    public static final String NAME_JJC = "2级表内点击/模拟竞技场";
    // 模拟竞技场
    public static final String PARAMS_JJC = "模拟竞技场";
    // 卡牌排行榜
    public static final String NAME_JJC_KAPAIPAIHANG = "卡牌排行榜";
    // 职业选择
    public static final String NAME_JJC_ZHIYEXUANZE = "职业选择";
    // 卡牌排行榜
    public static final String PARAMS_JJC_KAPAIPAIHANG = "卡牌排行榜";
    // 职业类型选择
    public static final String PARAMS_JJC_ZHIYEXUANZE = "职业类型选择";
    // 卡牌竞技场
    public static final String LABEL_JJC = "卡牌竞技场";
    // 卡牌排行榜
    public static final String LABEL_JJC_KAPAIPAIHANG = "卡牌排行榜";
    // 职业选择
    public static final String LABEL_JJC_ZHIYEXUANZE = "职业选择";
    // 阵型模拟
    public static final String FORMATION_SIMULATION = "阵型模拟";
    // 阵型模拟具体阵型
    public static final String PARAMS_FORMATION_SIMULATION_NAME = "具体阵型";
    // 阵型模拟具体级别
    public static final String PARAMS_FORMATION_SIMULATION_LEVEL = "具体级别";
    // 阵型模拟级别选择
    public static final String LABLE_FORMATION_SIMULATION_LEVEL = "阵型模拟级别选择";
    // 阵型模拟保存确认次数
    public static final String LABLE_FORMATION_SIMULATION_SAVE = "阵型模拟保存确认次数";
    // 阵型分享选择
    public static final String LABLE_FORMATION_SIMULATION_SELECT = "阵型分享选择";
    // 卡牌收藏
    public static final String NAME_CARDCOLLECTION = "2级表内点击/卡牌收藏";
    // 编辑次数
    public static final String LABEL_CARDCOLLECTION_EDIT = "编辑次数";
    // 阵型收藏编辑次数
    public static final String LABLE_COLLECT_FORMATION_EDIT = "阵型收藏编辑次数";
    // 我的阵型编辑次数
    public static final String LABLE_MYFORMATION_EDIT = "我的阵型编辑次数";
    // 添加收藏次数
    public static final String LABEL_CARDCOLLECTION_COLLECTION = "添加收藏次数";
    // 取消收藏次数
    public static final String LABEL_CARDCOLLECTION_COLLECTION_DEL = "取消收藏次数";
    /**
     * 攻略
     */
    // 攻略首页
    public static final String PARAMS_STRATEGT_MAIN = "攻略首页标签";
    // 攻略大全
    public static final String PARAMS_STRATEGT_LIST = "攻略大全";
    // 大全标签
    public static final String PARAMS_STRATEGT_LIST_LABEL = "攻略大全标签";
    // 攻略首页
    public static final String NAME_STRATEGT_MAIN = "攻略首页";
    // 攻略大全
    public static final String NAME_STRATEGT_LIST = "攻略大全";
    // 攻略首页
    public static final String LABEL_STRATEGT_MAIN = "攻略首页";
    // 攻略大全
    public static final String LABEL_STRATEGT_LIST = "攻略大全";
    // 大全2级Tab手游
    public static final String NAME_STRATEGT_TAB_SYOU = "大全2级Tab手游/%s栏";
    // 大全2级Tab端游
    public static final String NAME_STRATEGT_TAB_DYOU = "大全2级Tab端游/%s栏";
    // 攻略大全成功进入应用
    public static final String PARAMS_SUCCESS_ENTER_17173 = "攻略大全成功进入应用";
    // 攻略大全成功安装应用
    public static final String PARAMS_SUCCESS_INSTALL_17173 = "攻略大全成功安装应用";

    /**
     * 礼包中心
     */
    // 礼包中心标签
    public static final String PARAMS_GIFT = "福利礼包标签";
    // 进入专区成功进入应用
    public static final String PARAMS_GIFT_ZONE_SUCCESS_ENTER = "进入专区按钮成功进入应用";
    // 进入专区成功安装应用
    public static final String PARAMS_GIFT_ZONE_SUCCESS_INSTALL = "进入专区按钮成功安装应用";
    // 领号/淘号按钮成功安装应用
    public static final String PARAMS_GIFT_SUCCESS_INSTALL = "领号/淘号按钮成功安装应用";
    // 领号/淘号按钮成功进入应用
    public static final String PARAMS_GIFT_SUCCESS_ENTER = "领号/淘号按钮成功进入应用";
    // 下载游戏按钮成功安装应用
    public static final String PARAMS_GIFT_GAME_SUCCESS_INSTALL = "下载游戏按钮成功安装应用";
    // 下载游戏
    public static final String PARAMS_GIFT_DOWNLOAD_GAME = "下载游戏";
    // 领号
    public static final String PARAMS_GIFT_LING_SHOU = "手游领号";
    // 淘号
    public static final String PARAMS_GIFT_TAO_SHOU = "手游淘号";
    // 领号
    public static final String PARAMS_GIFT_LING_DUAN = "端游领号";
    // 淘号
    public static final String PARAMS_GIFT_TAO_DUAN = "端游淘号";
    // 进入专区
    public static final String PARAMS_GIFT_ZONE = "进入专区";
    // 图片详情-分享
    public static final String LABEL_SHARE_IMAGES = "图片详情-分享";

    /**
     * 图片资讯详情
     */
    // 图片资讯详情的名称
    public static final String NAME_PIC = "图片详情页操作";
    // 图片资讯详情的切换按钮
    public static final String PARAMS_PIC_CHANDE = "切换";
    //点击切换按钮
    public static final String LABLE_PIC_CHANDE = "切换";
    // 图片资讯详情的下载按钮
    public static final String LABLE_PIC_DOWNLOAD = "下载";
    // 图片资讯详情的分享名称
    public static final String NAME_SHARE_IMAGES = "图片详情-分享";
    // 图片资讯详情的分享点击次数
    public static final String PARAMS_SHARE_IMAGES = "图片详情-分享的点击次数";

    /**
     * 列表
     */
    //列表
    public static final String NAME_LIST = "列表类";
    // 列表标签分享
    public static final String PARAMS_LIST_SHARE = "分享";
    // 收藏标签
    public static final String PARAMS_LIST_COLL = "收藏";
    // 取消收藏标签
    public static final String PARAMS_LIST_CANCEL_COLL = "取消收藏";
    // 推荐标签
    public static final String PARAMS_LIST_RECOMMEND = "推荐";
    // 下载标签
    public static final String PARAMS_LIST_DOWNLOAD = "下载";
    // 新闻列表
    public static final String PARAMS_LIST_NEWS_LIST = "新闻列表";
    // 视频列表
    public static final String PARAMS_LIST_VIDEOS_LIST = "视频列表";
    // 直播列表
    public static final String PARAMS_LIST_LIVES_LIST = "直播列表";
    // 攻略列表
    public static final String PARAMS_LIST_STRATEGYS_LIST = "攻略列表";
    // 图片列表
    public static final String PARAMS_LIST_PICS_LIST = "图片列表";
    // 新闻点击列表的点击次数
    public static final String PARAMS_LIST_NEWS_LIST_CLICK = "新闻点击";

    /**
     * 卡牌速查
     */
    // 2级表内点击/卡牌速查
    public static final String NAME_CARDLIST = "2级表内点击/卡牌速查";
    // 从列表进入详情名称
    public static final String NAME_CARDLIST_DETAIL = "卡牌详情页内操作";
    // 小搜索点击
    public static final String LABEL_CARDLIST_SEARCH = "小搜索点击";
    // 类型Tab选择
    public static final String LABEL_CARDLIST_TYPE = "类型Tab选择";
    // 稀有度Tab选择
    public static final String LABEL_CARDLIST_RARITY = "稀有度Tab选择";
    // 职业Tab选择
    public static final String LABEL_CARDLIST_CAREER = "职业Tab选择";
    // 点击跳转卡牌详情
    public static final String LABEL_CARDLIST_DETAIL = "点击跳转卡牌详情";
    // 从列表进入详情标签
    public static final String PARAMS_CARDLIST_DETAIL = "点击跳转卡牌详情";
    // 类型Tab选择
    public static final String PARAMS_CARDLIST_TYPE = "类型Tab选择";
    // 稀有度Tab选择
    public static final String PARAMS_CARDLIST_RARITY = "稀有度Tab选择";
    // 职业Tab选择
    public static final String PARAMS_CARDLIST_CAREER = "职业Tab选择";
    // 具体卡牌名称
    public static final String PARAMS_CARDDETAIL_NAME = "具体卡牌名称";
    // 卡牌名称
    public static final String PARAMS_CARD_NAME = "卡牌名称";
    //卡牌速查点击详情进入详情页对比
    public static final String LABEL_CARDLIST_DETAIL_VS = "对比";

    /**
     * 福利礼包
     */
    // 福利礼包
    public static final String NAME_GIFT = "福利礼包";
    // 礼包2级Tab手游
    public static final String NAME_GIFT_TAB_SYOU = "礼包2级Tab手游/%s表";
    // 礼包详情名称
    public static final String NAME_GIFT_DETAIL = "礼包详情页操作";
    // 礼包2级Tab
    public static final String NAME_GIFT_TAB_MOBILE = "礼包2级Tab%s";
    // 礼包2级Tab
    public static final String NAME_GIFT_TAB_DYOU = "礼包2级Tab端游/%s表";
    // 礼包标签
    public static final String LABEL_GIFT = "福利礼包";
    // 礼包详情页兑换
    public static final String PARAMS_GIFT_DUIHUAN = "礼包详情-兑换方法点击次数";
    // 对比
    public static final String LABEL_CARDDETAIL_VS = "对比";

    // 卡牌详情页收藏
    public static final String LABEL_CARDDETAIL_COLLECTION = "收藏";
    // 礼包详情-兑换方法
    public static final String NAME_GIFT_DUIHUAN = "礼包详情-兑换方法";
    /**
     * Same text as NAME_GIFT_DUIHUAN, so the name and the label of this event carry one identical
     * string.
     */
    public static final String LABEL_GIFT_DUIHUAN = "礼包详情-兑换方法";

    /**
     * 广告类统计
     */
    public static final String NAME_ADV = "广告类统计";
    // 广告名称
    public static final String PARAMS_ADV_NAME = "广告名称";

    // 启动页广告
    public static final String NAME_ADV_START = "广告-启动页";
    /**
     * Ad constants follow one pattern: NAME_ADV_* reads "广告-X" while the matching LABEL reads
     * "X广告". The name and the label of the same ad slot are therefore never equal strings.
     */
    public static final String LABEL_ADV_START = "启动页广告";

    // 启动页-点击广告
    public static final String LABEL_ADV_START_CLICK = "点击广告";
    /**
     * The label and the parameter for a start-page ad click share the text "点击广告". They stay equal
     * only if both are edited together.
     */
    public static final String PARAMS_ADV_START_CLICK = "点击广告";

    // 启动页-已捆绑安装
    public static final String LABEL_ADV_START_INSTALL = "已捆绑安装";
    /**
     * Same paired-value rule as the click constants above, here for an app installed together with
     * the start-page ad.
     */
    public static final String PARAMS_ADV_START_INSTALL = "已捆绑安装";

    // 启动页-未点击广告
    public static final String LABEL_ADV_START_UNCLICK = "未点击广告";
    /**
     * Counterpart of the click pair, for a start-page ad that was shown but not clicked. Both
     * slots again hold one text.
     */
    public static final String PARAMS_ADV_START_UNCLICK = "未点击广告";

    // 弹出式广告
    public static final String NAME_ADV_ALERT = "广告-弹出式";
    /**
     * This label names the main page, while NAME_ADV_ALERT and PARAMS_ADV_ALERT name only the ad
     * type. All three values differ.
     */
    public static final String LABEL_ADV_MAIN_ALERT = "主页弹出式广告";
    // 弹出式广告的名称
    public static final String PARAMS_ADV_ALERT = "弹出式广告";

    // 礼包页广告
    public static final String LABEL_ADV_GIFTS = "礼包页广告";

    // 图片类广告
    public static final String NAME_ADV_PIC = "广告-图片类";
    /**
     * Group-level label for picture ads. The list-ad label and parameter below share a separate,
     * more specific text.
     */
    public static final String LABEL_ADV_PICS = "图片类广告";
    public static final String LABEL_ADV_PIC = "图片列表原生广告";
    public static final String PARAMS_ADV_PIC_LIST = "图片列表原生广告";

    // 视频类广告
    public static final String NAME_ADV_VIDEO = "广告-视频类";
    /**
     * Group-level label for video ads, distinct from the list-page label and parameter that
     * follow.
     */
    public static final String LABEL_ADV_VIDEOS = "视频类广告";
    public static final String LABEL_ADV_VIDEO_LIST = "视频列表页原生广告";
    public static final String PARAMS_ADV_VIDEO_LIST = "视频列表页原生广告";

    // 视频详情页播放器位横屏、竖屏广告
    public static final String LABEL_ADV_VIDEO_HORIZONTAL = "视频详情页播放器位横屏广告";
    /**
     * Horizontal and vertical player ads get different texts, so the two screen orientations can
     * be told apart by value.
     */
    public static final String LABEL_ADV_VIDEO_VERTICAL = "视频详情页播放器位竖屏广告";

    /**
     * Each of these parameters matches its label above character for character.
     */
    public static final String PARAMS_ADV_VIDEO_HORIZONTAL = "视频详情页播放器位横屏广告";
    public static final String PARAMS_ADV_VIDEO_VERTICAL = "视频详情页播放器位竖屏广告";

    /**
     * The carousel ad block defines only a name and a label. Its parameters appear under the
     * strategy-page carousel constants below.
     */
    public static final String NAME_ADV_GALLARY = "广告-轮播式";
    public static final String LABEL_ADV_GALLARY = "轮播式广告";
    /**
     * Text of the left button on the popup ad, "去看看" (go take a look).
     */
    public static final String LABEL_ADV_ALERT_LEFT = "去看看";
    /**
     * Text of the right button on the popup ad, "下次再说" (maybe next time).
     */
    public static final String LABEL_ADV_ALERT_RIGHT = "下次再说";

    // 攻略首页轮播广告
    public static final String LABEL_ADV_STRATEGYMAIN_GALLARY = "攻略首页轮播式广告";
    /**
     * Unlike most pairs here, this parameter's text "主页轮播式广告" differs from
     * LABEL_ADV_STRATEGYMAIN_GALLARY, so comparing the label with the parameter fails.
     */
    public static final String PARAMS_ADV_STRATEGYMAIN_GALLARY = "主页轮播式广告";

    // 攻略大全轮播广告
    public static final String LABEL_ADV_STRATEGYTAB_GALLARY_INSTALL = "攻略大全轮播式广告成功安装应用";
    /**
     * The click pair and the install pair differ only by the suffix "成功安装应用", which marks a
     * completed app install rather than a click.
     */
    public static final String LABEL_ADV_STRATEGYTAB_GALLARY = "攻略大全轮播式广告";
    public static final String PARAMS_ADV_STRATEGYTAB_GALLARY = "攻略大全轮播式广告";
    public static final String PARAMS_ADV_STRATEGYTAB_GALLARY_INSTALL = "攻略大全轮播式广告成功安装应用";

    // 九宫格广告
    public static final String NAME_ADV_MENUS = "广告-九宫格";
    /**
     * Holds "九宫格名称" (grid name), a text separate from the grid ad label on the next line.
     */
    public static final String LABEL_ADV_MENUS_NAME = "九宫格名称";
    public static final String LABEL_ADV_MENUS = "九宫格广告";
    /**
     * Kept with the ad constants but prefixed PARAMS_STRATEGY_ rather than PARAMS_ADV_, so a
     * search by the ad prefix misses it.
     */
    public static final String PARAMS_STRATEGY_MENUS = "九宫格";

    // 新闻广告
    public static final String NAME_ADV_NEWS = "广告-新闻类";
    public static final String LABEL_ADV_NEWS = "新闻类广告";
    /**
     * The news ad parameters begin with "新闻", which LABEL_ADV_NEWS_BANNER and LABEL_ADV_NEWS_LIST
     * leave out. A news ad parameter and its label therefore never hold the same string.
     */
    public static final String PARAMS_ADV_NEWS_HEADER = "新闻列表页顶部广告";
    public static final String PARAMS_ADV_NEWS_LIST = "新闻列表页原生广告";
    /**
     * Label for the list-page top ad. Its text is the parameter text on the line above, minus the
     * leading "新闻".
     */
    public static final String LABEL_ADV_NEWS_BANNER = "列表页顶部广告";
    public static final String LABEL_ADV_NEWS_LIST = "列表页原生广告";

    // 数据库广告
    public static final String NAME_ADV_DB = "广告-数据库类";
    /**
     * Group-level label for database ads, followed by list-page and detail-page pairs whose label
     * and parameter texts are identical.
     */
    public static final String LABEL_ADV_DB = "数据库类广告";
    // 列表页
    public static final String PARAMS_ADV_DB_LIST = "数据库列表页广告";
    public static final String LABEL_ADV_DB_LIST = "数据库列表页广告";
    // 详情页
    public static final String PARAMS_ADV_DB_DETAIL = "数据库详情页广告";
    /**
     * The install texts reuse the "数据库详情页" prefix of the click texts and swap only the ending for
     * "成功安装应用".
     */
    public static final String PARAMS_ADV_DB_DETAIL_INSTALL = "数据库详情页成功安装应用";
    public static final String LABEL_ADV_DB_DETAIL = "数据库详情页广告";
    public static final String LABEL_ADV_DB_DETAIL_INSTALL = "数据库详情页成功安装应用";

    /**
     * Named LABLE_COMMENT_ yet placed among the ad constants. Its text "分类" (category) names no ad
     * group.
     */
    public static final String LABLE_COMMENT_CLASSIFICATION = "分类";
    // 新闻详情页面
    public static final String LABEL_ADV_NEWSDETAIL_TOP = "新闻详情页顶部广告";
    /**
     * The top and bottom news detail ads get separate texts, and each parameter below repeats its
     * label exactly.
     */
    public static final String LABEL_ADV_NEWSDETAIL_BOTTOM = "新闻详情页底部广告";
    public static final String PARAMS_ADV_NEWSDETAIL_TOP = "新闻详情页顶部广告";
    public static final String PARAMS_ADV_NEWSDETAIL_BOTTOM = "新闻详情页底部广告";
    // 新闻详情页面安装成功
    public static final String LABEL_ADV_NEWSDETAIL_INSTALL = "新闻详情页广告成功安装应用";
    /**
     * Install counterpart of the news detail ad texts, identical in both the label and the
     * parameter slot.
     */
    public static final String PARAMS_ADV_NEWSDETAIL_INSTALL = "新闻详情页广告成功安装应用";

    //视频详情页面
    public static final String LABEL_ADV_VIDEO_DETAIL = "视频详情页底部广告";


    /**
     * Same text as LABEL_ADV_VIDEO_DETAIL. The blank lines before it carry no meaning.
     */
    public static final String PARAMS_ADV_VIDEO_DETAIL = "视频详情页底部广告";

    // 视频详情页面成功安装应用
    public static final String LABEL_ADV_VIDEO_DETAIL_INSTALL = "视频详情页成功安装应用";

    /**
     * Install counterpart of the video detail ad, with the same text in both slots.
     */
    public static final String PARAMS_ADV_VIDEO_DETAIL_INSTALL = "视频详情页成功安装应用";

    // 基本新闻分享
    public static final String NAME_SHARE_NEWS = "基本新闻-分享";
    /**
     * The share and comment groups all follow one pattern: NAME and LABEL hold the same text, and
     * PARAMS appends "的点击次数" (click count). For example, "基本新闻-分享" becomes "基本新闻-分享的点击次数".
     */
    public static final String PARAMS_SHARE_NEWS = "基本新闻-分享的点击次数";
    public static final String LABEL_SHARE_NEWS = "基本新闻-分享";

    // 基本新闻评论
    public static final String NAME_COMMENT_NEWS = "基本新闻-评论";
    /**
     * Comment-button texts for basic news. They differ from the share texts only in "评论" versus
     * "分享".
     */
    public static final String PARAMS_COMMENT_NEWS = "基本新闻-评论的点击次数";
    public static final String LABEL_COMMENT_NEWS = "基本新闻-评论";

    // 视频详情页分享
    public static final String NAME_SHARE_VIDEOS = "视频详情-分享";
    /**
     * Video detail share texts, built with the same NAME, PARAMS and LABEL pattern as the news
     * share group.
     */
    public static final String PARAMS_SHARE_VIDEOS = "视频详情-分享的点击次数";
    public static final String LABEL_SHARE_VIDEOS = "视频详情-分享";

    // 视频详情页评论
    public static final String NAME_COMMENT_VIDEO = "视频详情-评论";
    /**
     * Video detail comment texts. They differ from the video share texts only in "评论" versus "分享".
     */
    public static final String PARAMS_COMMENT_VIDEO = "视频详情-评论的点击次数";
    public static final String LABEL_COMMENT_VIDEO = "视频详情-评论";

    // 攻略新闻分享
    public static final String NAME_SHARE_STR_NEWS = "攻略新闻-分享";
    /**
     * Share texts for strategy news, with PARAMS adding the click-count suffix as in the groups
     * above.
     */
    public static final String PARAMS_SHARE_STR_NEWS = "攻略新闻-分享的点击次数";
    public static final String LABEL_SHARE_STR_NEWS = "攻略新闻-分享";
    /**
     * A second label with the same text as LABEL_SHARE_STR_NEWS. Despite COMMENT in its name, it
     * carries the share text, not the comment text.
     */
    public static final String LABEL_COMMENT_SHARE_NEWS = "攻略新闻-分享";

    // 攻略新闻评论
    public static final String NAME_COMMENT_STR_NEWS = "攻略新闻-评论";
    /**
     * Comment texts for strategy news. This group completes the four content types that have share
     * and comment entries.
     */
    public static final String PARAMS_COMMENT_STR_NEWS = "攻略新闻-评论的点击次数";
    public static final String LABEL_COMMENT_STR_NEWS = "攻略新闻-评论";

    // N级表内点击
    public static final String NAME_COMMENT_N = "%d级表内点击/";
    /**
     * Takes an int and then a string. String.format(NAME_COMMENT_N_AND_S, 3, "卡组库") yields
     * "3级表内点击/卡组库", which equals NAME_CARD_GROUP_THIRD. The line above takes only the level:
     * formatting it with 2 yields "2级表内点击/". Passing too few arguments throws
     * MissingFormatArgumentException.
     */
    public static final String NAME_COMMENT_N_AND_S = "%d级表内点击/%s";

    // 搜索结果点击
    public static final String NAME_SEARCH = "搜索结果点击";
    /**
     * String.format(NAME_SEARCH_S, "x") yields "搜索结果/x". A null argument is rendered by %s as the
     * text "null", not left empty.
     */
    public static final String NAME_SEARCH_S = "搜索结果/%s";
    // 搜索框
    public static final String PARAMS_SEARCH = "搜索框";

    // 新闻列表
    public static final String NAME_NEWS_LIST = "2级表内点击/新闻列表";
    /**
     * Same text as PARAMS_LIST_NEWS_LIST. The LABEL_LIST_* constants repeat the PARAMS_LIST_*_LIST
     * texts one for one.
     */
    public static final String LABEL_LIST_NEWS = "新闻列表";
    // 视频列表
    public static final String LABEL_LIST_VIDEOS = "视频列表";
    // 直播列表
    public static final String LABEL_LIST_LIVES = "直播列表";
    // 攻略列表
    public static final String LABEL_LIST_STRATEGYS = "攻略列表";
    // 图片列表
    public static final String LABEL_LIST_PICS = "图片列表";

    // 卡牌组推荐
    public static final String NAME_CARD_GROUP_RECOMMEND = "套牌推荐 ";
    // 卡牌组推荐的标签选择
    public static final String PARAM_CARD_GROUP_SELECT = "筛选词条";
    // 卡牌组推荐的点击卡牌选择
    public static final String LABLE_CARD_GROUP_RECOMMEND = "套牌推荐 ";

    // 套牌卡牌筛选/套牌推荐
    public static final String NAME_CARD_SELECT_TAG = "套牌推荐/卡牌选择页%d列式";
    // 卡牌搜索/卡牌选择
    public static final String NAME_CARD_SEARCH_TAG = "卡牌速查/卡牌选择页%d列式";
    // 首页轮播图
    public static final String NAME_MAIN_PAGER = "首页轮播图%s位 ";
    // 卡组库
    public static final String NAME_CARD_GROUP = "卡组库 ";
    // 卡组库
    public static final String NAME_CARD_GROUP_THIRD = "3级表内点击/卡组库";
    // 卡组库
    public static final String NAME_CARD_GROUP_SECONDE = "卡组库--%s";

    // 点播视频的标签Tab
    public static final String LABEL_VIDEO_COMMENT = "点播视频-评论tab";
    /**
     * The three tab labels share the "点播视频-" prefix and differ only in the tab word: comments,
     * details or related.
     */
    public static final String LABEL_VIDEO_DETAILS = "点播视频-详情tab";
    public static final String LABEL_VIDEO_RELATED = "点播视频-相关tab";
    
    //全屏视频
    public static final String LABEL_VIDEO_FULL = "点播视频-全屏播放 ";
    /**
     * This value and its neighbours end with a space that belongs to the string. Exact comparisons
     * and any text built from them keep that space.
     */
    public static final String PARAMS_VIDEO_FULL = "点播视频的详情页-点击全屏播放次数 ";
    /**
     * Same text as LABEL_VIDEO_FULL, trailing space included.
     */
    public static final String NAME_VIDEO_FULL = "点播视频-全屏播放 ";    
}
