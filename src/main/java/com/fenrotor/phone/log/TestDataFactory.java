/*
 * Builds lists of model objects filled with fixed, loop-index-derived or random placeholder
 * values. createRecommendList nests the others: a header made of notices and banners, then content
 * entries that each hold a fresh comic list, ending with one entry that holds topics.
 * createChapterDetailList likewise wraps chapters that each receive a new image list. Fields set
 * through Random differ on every call, so only the index-derived fields are stable between runs.
 */
package com.fenrotor.phone.log;

import com.fenrotor.phone.model.ChapterDetail;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.model.CommentTotalEntity;
import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.JsonResult;
import com.fenrotor.phone.model.RankingListDetail;
import com.fenrotor.phone.model.RankingListItem;
import com.fenrotor.phone.model.RecommendBaseItem;
import com.fenrotor.phone.model.RecommendElement;
import com.fenrotor.phone.model.RecommendItemContent;
import com.fenrotor.phone.model.RecommendItemHeader;
import com.fenrotor.phone.model.RelatedRecommend;
import com.fenrotor.phone.model.SortListDetail;
import com.fenrotor.phone.model.TextNotifyItem;
import com.fenrotor.phone.model.WrappedChapterDetail;

import java.util.ArrayList;
import java.util.Random;

public class TestDataFactory {
    /**
     * Builds six default-constructed entities with no fields set; only the loop bounds 1 to 6
     * decide the count.
     */
    public static ArrayList<CommentTotalEntity> createCommentList() {
        ArrayList<CommentTotalEntity> entityList = new ArrayList<CommentTotalEntity>();
        for (int i = 1; i <= 6; i++) {
            CommentTotalEntity entity = new CommentTotalEntity();
            entityList.add(entity);
        }
        return entityList;

    }

    /**
     * 首页推荐列表
     */
    public static ArrayList<RecommendBaseItem> createRecommendList() {
        // The result puts the header at index 0, followed by the content list: 1 + 5 + 1 = 7
        // elements in total.
        ArrayList<RecommendBaseItem> list = new ArrayList<RecommendBaseItem>();
        RecommendItemHeader header = new RecommendItemHeader();
        // The header receives 2 notice items and 3 banner items, each list newly built for this
        // call.
        header.setTextItems(createTextNotifyList());
        header.setGalleryItems(createBannerList());
        list.add(header);
        list.addAll(createRecommendContentList());
        return list;
    }
    
    /**
     * 创建banner列表
     */
    public static ArrayList<RecommendElement> createBannerList() {
        ArrayList<RecommendElement> list = new ArrayList<RecommendElement>();
        for (int i = 0; i < 3; i++) {
            RecommendElement el = new RecommendElement();
            // Ids run 0 to 2 and comic ids 10000 to 10002, while every banner shares the same wap
            // URL string.
            el.setId(i);
            // A banner type of 0 here, against 1 in createTopicList, is the only field besides the
            // item count that separates banners from topics.
            el.setBannerType(0);
            el.setDefaultImageUrl("defaultImageUrl" + i);
            el.setBigImageUrl("bigImageUrl" + i);
            el.setSmallImageUrl("smallImageUrl" + i);
            el.setLinkType(0);
            el.setComicId(10000 + i);
            el.setSpecialTopicTitle("title" + i);
            el.setWapUrl("wapUrl");
            list.add(el);
        }
        return list;
    }

    /**
     * 创建主题列表
     */
    public static ArrayList<RecommendElement> createTopicList() {
        ArrayList<RecommendElement> list = new ArrayList<RecommendElement>();
        // Four items, with ids 0 to 3 and comic ids 10000 to 10003; otherwise they are built
        // exactly like the banners.
        for (int i = 0; i < 4; i++) {
            RecommendElement el = new RecommendElement();
            el.setId(i);
            el.setBannerType(1);
            el.setDefaultImageUrl("defaultImageUrl" + i);
            el.setBigImageUrl("bigImageUrl" + i);
            el.setSmallImageUrl("smallImageUrl" + i);
            el.setLinkType(0);
            el.setComicId(10000 + i);
            el.setSpecialTopicTitle("title" + i);
            el.setWapUrl("wapUrl");
            list.add(el);
        }
        return list;
    }

    /**
     * 创建公告列表
     */
    public static ArrayList<TextNotifyItem> createTextNotifyList() {
        ArrayList<TextNotifyItem> list = new ArrayList<TextNotifyItem>();
        // Two notices: ids 100 and 101, comic ids 10000 and 10001, special topic ids 2000 and
        // 2001, and the same topic title for both.
        for (int i = 0; i < 2; i++) {
            TextNotifyItem item = new TextNotifyItem();
            item.setId(100 + i);
            item.setContent("公告" + i);
            item.setLinkType(0);
            item.setComicId(10000 + i);
            item.setSpecialTopicId(2000 + i);
            item.setSpecialTopicTitle("示例服务器升级了");
            item.setWapUrl("wapUrl" + i);
            list.add(item);
        }
        return list;
    }

    /**
     * 创建推荐内容列表
     */
    public static ArrayList<RecommendItemContent> createRecommendContentList() {
        ArrayList<RecommendItemContent> list = new ArrayList<RecommendItemContent>();
        // Five entries with ids 300 to 304 and item view type 0, each holding its own newly built
        // six-item comic list, giving 30 separate comic objects.
        for (int i = 0; i < 5; i++) {
            RecommendItemContent content = new RecommendItemContent();
            content.setId(300 + i);
            content.setTitle("示例编辑推荐");
            content.setItemViewType(0);
            content.setTitleIconUrl("titleIconUrl" + i);
            content.setTitleWithIcon("例编辑推荐");
            content.setArgName("theme" + i);
            content.setArgValue(2);
            content.setComicListItems(createComicList());
            list.add(content);
        }
        // This final entry uses view type 1 and id 400, and carries four topic items instead of a
        // comic list, with empty title fields.
        RecommendItemContent lastContent = new RecommendItemContent();
        lastContent.setId(400);
        lastContent.setTitle("");
        lastContent.setItemViewType(1);
        lastContent.setTitleIconUrl("");
        lastContent.setTitleWithIcon("");
        lastContent.setArgName("");
        lastContent.setArgValue(1);
        lastContent.setThemeItems(createTopicList());
        list.add(lastContent);
        return list;
    }

    /**
     * 首页列表中漫画条目列表
     */
    public static ArrayList<ComicListItem> createComicList() {
        ArrayList<ComicListItem> comicItems = new ArrayList<ComicListItem>();
        // Six items with comic ids 100 to 105 and update times 52000 to 52005; the accredit and
        // exclusive values are the same for all.
        for (int i = 0; i < 6; i++) {
            ComicListItem item = new ComicListItem();
            item.setCover("cover url" + i);
            item.setName("漫画" + i);
            item.setComicId(100 + i);
            item.setUpdateTime(52000 + i);
            item.setUpdateTips("更新章节提示" + i);
            item.setAccreditDisplayCode(0);
            item.setAccredit(2);
            item.setDescription("漫画描述" + i);
            item.setExclusive(1);
            item.setNickname("nickName");
            comicItems.add(item);
        }
        return comicItems;
    }

    public static ArrayList<RankingListItem> createRankingList() {
        ArrayList<RankingListItem> rankingItems = new ArrayList<RankingListItem>();
        // Ranking ids run 1 to 6, and the same index forms the last part of the cover address and
        // the suffix of each text.
        for (int i = 1; i <= 6; i++) {
            RankingListItem item = new RankingListItem();
            item.setRankingId(i);
            item.setCover("http://192.168.1." + i + "/img" + i + ".png");
            item.setRankingDescription1("最具人气的排行榜" + i);
            item.setRankingDescription2("看看最近流行什么" + i);
            item.setRankingName(" 某种排行榜 " + i);
            rankingItems.add(item);
        }
        return rankingItems;
    }

    public static ArrayList<RankingListDetail> createRankingDetailList() {
        ArrayList<RankingListDetail> detailList = new ArrayList<RankingListDetail>();

        // The index 100 to 104 serves at once as comic id, ranking level and address part, giving
        // five details.
        for (int i = 100; i < 105; i++) {
            RankingListDetail detail = new RankingListDetail();
            detail.setComicId(i);
            detail.setCover("http://192.168.1." + i + "/img" + i + ".png");
            detail.setComicName("吐槽排行榜的NO " + i);
            detail.setAuthor("第" + i + "号 孙悟空");
            detail.setRankingLevel(i);
            // A new Random on each pass gives a comment count from 0 to 999999, so this value
            // cannot be relied on across calls.
            detail.setCommentNum(new Random().nextInt(1000000));
            detail.setComicDescription("搞笑 动作 " + i);
            detail.setComicUrl("http://192.168.1." + i + "/detail.jsp");
            detail.setExplainUrl("http://192.168.2." + i + "/expalin.php");
            // Parity decides the flags: even indexes 100, 102 and 104 get 1, 0 and 1 for these
            // three setters, while odd indexes get 0, 1 and 0.
            detail.setIsDujiaType(i % 2 == 0 ? 1 : 0);
            detail.setIsShouquanType(i % 2 == 0 ? 0 : 1);
            detail.setIsOver(i % 2 == 0 ? 1 : 0);
            detailList.add(detail);
        }
        
        return detailList;
    }
    
    public static ArrayList<SortListDetail> createSortDetailList() {
        ArrayList<SortListDetail> detailList = new ArrayList<SortListDetail>();
        
        // Four details for indexes 100 to 103, with the same parity rule for the three flags as in
        // the ranking list.
        for (int i = 100; i < 104; i++) {
            SortListDetail detail = new SortListDetail();
            detail.setComicId(i);
            detail.setCover("http://192.168.1." + i + "/img" + i + ".png");
            detail.setComicName("吐槽排行榜的NO " + i);
            detail.setAuthor("第" + i + "号 孙悟空");
            detail.setSortingLevel(i);
            detail.setCommentNum(new Random().nextInt(1000000));
            detail.setComicDescription("搞笑 动作 " + i);
            detail.setComicUrl("http://192.168.1." + i + "/detail.jsp");
            detail.setRandomUrl("http://192.168.2." + i + "/random.php");
            detail.setIsDujiaType(i % 2 == 0 ? 1 : 0);
            detail.setIsShouquanType(i % 2 == 0 ? 0 : 1);
            detail.setIsOver(i % 2 == 0 ? 1 : 0);
            detailList.add(detail);
        }
        
        
        return detailList;
    }

    public static ArrayList<ComicListItem> createComicItemsWithTags() {
        ArrayList<ComicListItem> param = new ArrayList<ComicListItem>();
        // Eight items with comic ids 1 to 8.
        for (int i = 1; i < 9; i++) {
            ComicListItem c = new ComicListItem();
            c.setComicId(i);
            c.setName("十万个冷笑话" + i);
            // Each item gets its own two-element tag array, so changing one item's tags leaves the
            // others unchanged.
            c.setTags(new String[]{"搞笑", "动作"});
            // Adding 1 shifts nextInt's range of 0 to 999999 up to 1 to 1000000, so the update
            // time is never 0.
            c.setUpdateTime(new Random().nextInt(1000000) + 1); // 最新更新时间
            c.setDescription("最新   第一话到第十二话 " + i);
            // i % 3 over i = 1 to 8 gives the display codes 1, 2, 0, 1, 2, 0, 1, 2.
            c.setAccreditDisplayCode(i % 3);

            param.add(c);
        }
        
        return param;
    }

    public static ArrayList<RelatedRecommend> createRelatedRecommendList(String comicName) {
        return null;
    }

    public static ArrayList<WrappedChapterDetail> createChapterDetailList(int comicId) {
        ArrayList<WrappedChapterDetail> detailList = new ArrayList<WrappedChapterDetail>();
        // This one JsonResult is set on all five wrappers, so a change made to it through one
        // chapter is seen by every chapter.
        JsonResult res = new JsonResult();
        res.setCode(800001);
        res.setMessage("");
        for (int i = 0; i < 5; i++) {
            ChapterDetail d = new ChapterDetail();
            // The total of 5 matches the five entries createImageList returns, as does the total
            // image count on the wrapper; these must be changed together.
            d.setImageTotal(5);
            d.setChapterIndex(i);
            d.setImages(createImageList());
            WrappedChapterDetail wd = new WrappedChapterDetail();
            wd.setComicId(comicId);
            // Chapter ids and chapter indexes both run 0 to 4, while every wrapper carries the
            // comicId passed in and starts as not downloaded.
            wd.setChapterId(i);
            wd.setDownLoaded(false);
            wd.setJsonResult(res);
            wd.setTotalImageCount(5);
            wd.setChapterDetail(d);
            detailList.add(wd);
        }
        return detailList;
    }

    /**
     * Returns five images with ids 0 to 4, all 600 wide with differing heights, and each balance
     * URL equal to its URL.
     */
    public static ArrayList<Image> createImageList() {
        ArrayList<Image> imgList = new ArrayList<Image>();
        Image image = new Image();
        image.setImageId(0);
        image.setWidth(600);
        image.setHeight(1068);
        image.setBalanceUrl("http://img6.comics.example/14/10/83116/wp/3892974_1413371261_JgNNH9681ugQ.c3966_50.jpg");
        image.setUrl("http://img6.comics.example/14/10/83116/wp/3892974_1413371261_JgNNH9681ugQ.c3966_50.jpg");
        imgList.add(image);

        // Reassigning the variable to a new Image leaves the one already added untouched; reusing
        // the old object would make the list entries share one image.
        image = new Image();
        image.setImageId(1);
        image.setWidth(600);
        image.setHeight(954);
        image.setBalanceUrl("http://img6.comics.example/14/10/83116/wp/3892974_1413371264_CwfjaVvu3EE5.75057_50.jpg");
        image.setUrl("http://img6.comics.example/14/10/83116/wp/3892974_1413371264_CwfjaVvu3EE5.75057_50.jpg");
        imgList.add(image);

        image = new Image();
        image.setImageId(2);
        image.setWidth(600);
        image.setHeight(784);
        image.setBalanceUrl("http://img6.comics.example/14/10/83116/wp/3892974_1413371270_t32r31RF8Q17.1e6b4_50.jpg");
        image.setUrl("http://img6.comics.example/14/10/83116/wp/3892974_1413371270_t32r31RF8Q17.1e6b4_50.jpg");
        imgList.add(image);

        image = new Image();
        image.setImageId(3);
        image.setWidth(600);
        image.setHeight(1056);
        image.setBalanceUrl("http://img6.comics.example/14/10/83116/wp/3892974_1413371275_oWJ7G2M8K6jk.afc38_50.jpg");
        image.setUrl("http://img6.comics.example/14/10/83116/wp/3892974_1413371275_oWJ7G2M8K6jk.afc38_50.jpg");
        imgList.add(image);

        image = new Image();
        image.setImageId(4);
        image.setWidth(600);
        image.setHeight(986);
        image.setBalanceUrl("http://img6.comics.example/14/10/83116/wp/3892974_1413371276_0VEAmbQxrqI9.0fa47_50.jpg");
        image.setUrl("http://img6.comics.example/14/10/83116/wp/3892974_1413371276_0VEAmbQxrqI9.0fa47_50.jpg");
        imgList.add(image);

        return imgList;
    }

}
