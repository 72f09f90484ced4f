// Local stand-in for the app's server: its own small data set, its state and the answers of every API path.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.zip.InflaterInputStream;

import static stubserver.Json.o;

/** One lock (this) guards all state: handle() and the other entry points are synchronized. */
final class Api {
    private static final String[] CATES = {"热血", "搞笑", "恋爱", "悬疑"};
    private static final String[] COLORS = {"ff6600", "3399ff", "cc3399", "66aa33"};
    private static final int PAGES = 3;

    private static final class Comic {
        int id, cate, recClicks, unpublished;
        String name, author, desc, week;
        boolean end;
        final List<Chap> chaps = new ArrayList<Chap>();
    }

    private static final class Chap {
        int id, comicId, index, praise, share, clicks;
        String name;
        long time;
        final List<Comment> comments = new ArrayList<Comment>();
    }

    private static final class Comment {
        int id, praise;
        User user;
        String content;
        long time;
    }

    private static final class User {
        int id;
        String nick, key;
    }

    private static final class Tucao {
        int id, comicId, chapterId, imageId, x, y, praise;
        String owner, nick, content = "";
        long time, lastPraise;
        byte[] png;
        final Set<String> praisedBy = new HashSet<String>();
    }

    private static final class Msg {
        int id;
        String owner, imageUrl, content;
        long time;
    }

    private final String base;
    private final int apkKb;
    /** The placeholder PNG that the server serves at a path. */
    private final Function<String, byte[]> images;
    private final long start = System.currentTimeMillis() / 1000;
    private final List<Comic> comics = new ArrayList<Comic>();
    private final Map<Integer, Comic> comicById = new HashMap<Integer, Comic>();
    private final Map<Integer, Chap> chapById = new HashMap<Integer, Chap>();
    private final Map<Integer, Comment> commentById = new HashMap<Integer, Comment>();
    private final Map<String, User> userByKey = new HashMap<String, User>();
    private final Map<String, User> userByOpen = new HashMap<String, User>();
    private final Map<Integer, Tucao> tucaoById = new LinkedHashMap<Integer, Tucao>();
    private final List<Msg> msgs = new ArrayList<Msg>();
    private final Map<String, Integer> msgRead = new HashMap<String, Integer>();
    private final Map<String, Integer> searches = new HashMap<String, Integer>();
    private final Map<String, List<Object>> events = new HashMap<String, List<Object>>();
    private int nextId = 1;
    /** The recommend list's version rises each time its content (e.g. a praise count) changes. */
    private int recommendVersion;
    private String recommendShown;

    Api(String base, int apkKb, Function<String, byte[]> images) {
        this.base = base;
        this.apkKb = apkKb;
        this.images = images;
        User[] readers = new User[5];
        for (int r = 0; r < readers.length; r++) readers[r] = newUser("读者" + (r + 1));
        // Comic 125 lists in its detail a newest chapter that comic/chapter does not serve yet; no list shows it.
        for (int i = 1; i <= 25; i++) {
            Comic c = new Comic();
            c.unpublished = i == 25 ? 1 : 0;
            c.id = 100 + i;
            c.cate = (i - 1) % 4 + 1;
            c.name = String.format("漫画%02d", i);
            c.author = String.format("作者%02d", (i + 1) / 2);
            c.desc = c.name + "：一部" + CATES[c.cate - 1] + "漫画，作者" + c.author + "。";
            c.end = i % 8 == 0;
            StringBuilder w = new StringBuilder();
            for (int d = 0; d < 7; d++) {
                boolean on = d == 0 || d == 3 || d == 1 && i % 3 == 1 || d == 2 && i % 3 == 2
                        || d == 4 && i % 4 == 1 || d == 5 && i % 2 == 0;
                if (on) w.append(w.length() > 0 ? "," : "").append(d);
            }
            c.week = w.toString();
            int n = 3 + i % 2;
            for (int k = 1; k <= n; k++) {
                Chap h = new Chap();
                h.id = c.id * 10 + k;
                h.comicId = c.id;
                h.index = k - 1;
                h.name = "第" + k + "话";
                h.time = start - ((i - 1) * 6L + (n - k) * 7L * 24) * 3600;
                h.praise = (i * 7 + k * 3) % 20;
                c.chaps.add(h);
                chapById.put(h.id, h);
                int seed = i == 1 && k == 1 ? 35 : k == 1 && c.unpublished == 0 ? 2 : 0;
                for (int m = 0; m < seed; m++)
                    addComment(h, readers[m % 5], "第" + (m + 1) + "条评论：" + c.name + "真好看", h.time + m * 600L);
            }
            if (i <= 24) comics.add(c);
            comicById.put(c.id, c);
        }
        for (Comic c : byPraise(comics).subList(0, 8)) searches.put(c.name, 8 - searches.size());
        for (int m = 0; m < 2; m++) {
            Tucao t = newTucao(comics.get(0).chaps.get(0), 10111, "u" + readers[m].id, readers[m].nick);
            t.x = 60 + 120 * m;
            t.y = 100 + 80 * m;
            t.time = start - 3600 * (2 - m);
        }
    }

    synchronized String handle(StubServer.Req r) {
        try {
            return route(r);
        } catch (RuntimeException e) {
            return fail(-1, "服务器错误：" + e);
        }
    }

    synchronized byte[] tucaoPng(int id) {
        Tucao t = tucaoById.get(id);
        return t == null ? null : t.png;
    }

    synchronized int events(String key) {
        List<Object> l = events.get(key);
        return l == null ? 0 : l.size();
    }

    synchronized int praise(int chapterId) {
        return chapById.get(chapterId).praise;
    }

    synchronized void read(int chapterId) {
        Chap h = chapById.get(chapterId);
        if (h != null) h.clicks++;
    }

    private String route(StubServer.Req r) {
        long now = System.currentTimeMillis() / 1000;
        String who = who(r);
        User me = userByKey.get(r.s("key"));
        if (me != null) store(who + "/" + r.path, r.s("key"));
        Comic c;
        Chap h;
        Tucao t;
        List<Object> list = new ArrayList<Object>();
        if (r.path.startsWith("bfd/")) return bfd(r, r.path.substring(4), "rec_" + nextId++, list);
        if (r.path.equals("zhuge/upload")) return zhuge(r);
        switch (r.path) {
            case "update/list":
            case "update/endlist":
                boolean end = r.path.endsWith("endlist");
                for (Comic x : comics)
                    if (x.end == end && (end || ("," + x.week + ",").contains("," + r.i("weekday", 0) + ",")))
                        list.add(weekItem(x));
                return ok(o("version", 1, "items", page(list, r, 20)));
            case "comic/detail":
                if ((c = comicById.get(r.i("comicId", 0))) == null) return fail(-1, "漫画不存在");
                for (Chap x : c.chaps) {
                    List<Object> cs = new ArrayList<Object>();
                    for (Comment m : x.comments.subList(0, Math.min(3, x.comments.size())))
                        cs.add(o("userId", m.user.id, "commentId", m.id, "nickname", m.user.nick, "face", img("face", m.user.id),
                                "content", m.content, "submitTime", String.valueOf(m.time), "totalPraise", m.praise));
                    list.add(o("chapterId", x.id, "chapterName", x.name, "chapterCover", img("chapter", x.id), "imageTotal", PAGES,
                            "size", pageBytes(x.id), "upadteTime", x.time, "clickNum", x.clicks, "chapterComment", cs));
                }
                Chap last = last(c);
                return ok(o("comic", o("name", c.name, "author", c.author, "cover", img("cover", c.id), "lastUpdateTime", last.time,
                        "description", c.desc, "updateWeek", c.week, "cate_id", c.cate, "cate_name", CATES[c.cate - 1],
                        "lastUpdateChapterName", last.name, "avatar", img("avatar", c.author.substring(2)), "is_end", c.end ? 1 : 0,
                        "smallCover", img("small", c.id)), "chapterList", list));
            case "comic/chapter":
                if ((c = comicById.get(r.i("comicId", 0))) == null) return fail(-1, "漫画不存在");
                for (Chap x : c.chaps.subList(0, c.chaps.size() - c.unpublished)) {
                    List<Object> images = new ArrayList<Object>();
                    for (int n = 1; n <= PAGES; n++) {
                        String u = base + "img/page/" + x.id + "/" + n;
                        images.add(o("imageId", String.valueOf(x.id * 10 + n), "height", "600", "width", "400",
                                "img05", u + "_05.png", "img50", u + ".png"));
                    }
                    list.add(o("chapterId", x.id, "comicId", c.id, "chapterIndex", x.index, "imageTotal", PAGES,
                            "coverUrl", img("chapter", x.id), "imageList", images));
                }
                return ok(list);
            case "recommend/gallery":
                return ok(o("itemViewType", 2, "version", 1, "galleryItems", banners()));
            case "recommend/list":
                list.add(o("itemViewType", 2, "galleryItems", banners()));
                list.add(row(0, 1, 0, "人气推荐", byPraise(comics).subList(0, 6)));
                List<Object> themes = new ArrayList<Object>();
                for (Comic x : group(2).subList(0, 3))
                    themes.add(o("linkType", 1, "themeCover", img("theme", x.id), "comicId", x.id, "wapUrl", "", "categoryId", 2));
                list.add(o("isTimePage", 0, "itemViewType", 1, "title", "精选主题", "titleIconUrl", img("icon", "r2"),
                        "categoryId", 2, "titleColor", COLORS[1], "themeItems", themes));
                list.add(row(0, 3, 1, "最近更新", comics.subList(0, 6)));
                list.add(row(3, 4, 0, "完结佳作", group(4)));
                if (!Json.s(list).equals(recommendShown)) {
                    recommendShown = Json.s(list);
                    recommendVersion++;
                }
                return ok(o("version", recommendVersion, "datalist", list));
            case "recommend/updatelist":
                int g = r.i("argValue", 0);
                List<Chap> chaps = new ArrayList<Chap>();
                for (Comic x : group(g)) {
                    if (g == 3) chaps.addAll(x.chaps);
                    else chaps.add(last(x));
                }
                if (g == 3) Collections.sort(chaps, new Comparator<Chap>() {
                    public int compare(Chap a, Chap b) {
                        return Long.compare(b.time, a.time);
                    }
                });
                for (Chap x : chaps) {
                    c = comicById.get(x.comicId);
                    list.add(o("update_time", String.valueOf(x.time), "cover", img("cover", c.id), "comic_id", c.id, "name", c.name,
                            "chapter_id", x.id, "chapter_name", x.name, "share_count", x.share, "praise_count", x.praise,
                            "comment_count", x.comments.size()));
                }
                return ok(o("returnData", o("itemViewType", g == 3 ? 1 : 0, "list", page(list, r, 20))));
            case "sort/list":
                for (int k = 1; k <= CATES.length; k++)
                    list.add(o("id", k, "sortId", k, "sortName", CATES[k - 1], "cover", img("sort", k), "icon", img("icon", k),
                            "iconSortName", CATES[k - 1], "comicNum", group(10 + k).size()));
                list.add(o("id", 5, "sortId", 5, "sortName", "全部", "cover", img("sort", 5), "icon", img("icon", 5),
                        "iconSortName", "全部", "comicNum", group(15).size()));
                return ok(o("version", 1, "items", list));
            case "sort/cate":
                for (Comic x : group(10 + r.i("sortId", 0)))
                    list.add(o("comicId", x.id, "name", x.name, "cover", img("cover", x.id), "author", x.author, "description", x.desc));
                return ok(o("items", page(list, r, 20)));
            case "search/hotkey":
                List<Map.Entry<String, Integer>> hot = new ArrayList<Map.Entry<String, Integer>>(searches.entrySet());
                Collections.sort(hot, new Comparator<Map.Entry<String, Integer>>() {
                    public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                        return b.getValue() - a.getValue();
                    }
                });
                for (Map.Entry<String, Integer> e : hot.subList(0, Math.min(8, hot.size())))
                    list.add(o("tag", e.getKey(), "search_num", String.valueOf(e.getValue()), "bgColor", COLORS[list.size() % 4]));
                return ok(o("stateCode", 1, "message", "ok", "returnData", list));
            case "search/relative":
                for (Comic x : find(r.s("currword"))) if (list.size() < 10) list.add(o("name", x.name));
                return ok(list);
            case "search/index":
                String q = r.s("q").trim();
                if (q.length() > 0 && r.i("page", 1) <= 1) searches.put(q, searches.containsKey(q) ? searches.get(q) + 1 : 1);
                for (Comic x : find(q)) list.add(listItem(x));
                return ok(page(list, r, 20));
            case "version/newVersion":
                int code = Integer.getInteger("stub.versionCode", 1000);
                return ok(o("code", code, "name", "9." + code, "updateTime", start, "updateContent", "修复已知问题;提升阅读体验",
                        "apkUrl", base + "apk/app.apk", "apkName", "app.apk", "forceUpdate", "false", "size", apkKb));
            case "comic/like":
                if ((h = chapById.get(r.i("chapterId", 0))) == null) return fail(-1, "章节不存在");
                int n = Math.max(1, r.i("praiseCount", 1));
                h.praise = r.i("option", 1) == 1 ? h.praise + n : Math.max(0, h.praise - n);
                return ok(praiseItem(h));
            case "share/submit":
                if ((h = chapById.get(r.i("chapterId", 0))) == null) return fail(-1, "章节不存在");
                h.share++;
                return ok(praiseItem(h));
            case "comic/likeList":
                if ((c = comicById.get(r.i("comicId", 0))) == null) return fail(-1, "漫画不存在");
                for (Chap x : c.chaps) list.add(praiseItem(x));
                return ok(list);
            case "comment/list":
                if ((h = chapById.get(r.i("chapterId", 0))) != null) for (Comment m : h.comments) list.add(comment(m));
                return ok(page(list, r, 30));
            case "comment/submit":
                if (me == null) return fail(-20602, "登录已失效，请重新登录");
                if ((h = chapById.get(r.i("chapterId", 0))) == null) return fail(-1, "章节不存在");
                if (r.s("content").trim().isEmpty()) return fail(-1, "评论内容不能为空");
                Map<String, Object> item = comment(addComment(h, me, r.s("content"), now));
                item.put("totalPraise", h.praise);
                item.put("totalComment", h.comments.size());
                item.put("totalShare", h.share);
                list.add(item);
                return ok(o("item", list));
            case "comment/likeComment":
                Comment m = commentById.get(r.i("commentId", 0));
                if (m == null) return fail(-1, "评论不存在");
                m.praise = r.i("option", 1) == 1 ? m.praise + 1 : Math.max(0, m.praise - 1);
                return ok(o("commentId", m.id, "totalPraise", m.praise));
            case "tucao/list":
                int ch = r.i("chapterId", 0);
                Map<Integer, List<Object>> byImage = new TreeMap<Integer, List<Object>>();
                for (Tucao x : tucaoById.values()) {
                    if (x.chapterId != ch) continue;
                    if (!byImage.containsKey(x.imageId)) byImage.put(x.imageId, new ArrayList<Object>());
                    byImage.get(x.imageId).add(tucao(x, who));
                }
                for (Map.Entry<Integer, List<Object>> e : byImage.entrySet()) list.add(o("imageId", e.getKey(), "value", e.getValue()));
                return ok(o("chapterId", ch, "items", list));
            case "tucao/upload":
                byte[] png = r.files.get("file");
                if (png == null || png.length == 0) return fail(-1, "没有吐槽图片");
                if ((h = chapById.get(r.i("chapterId", 0))) == null) return fail(-1, "章节不存在");
                t = newTucao(h, r.i("imageId", 0), who, me == null ? "游客" : me.nick);
                t.png = png;
                t.content = r.s("content");
                String[] pos = r.s("pos").split(",");
                t.x = pos.length > 1 ? StubServer.Req.num(pos[0], 0) : 0;
                t.y = pos.length > 1 ? StubServer.Req.num(pos[1], 0) : 0;
                return ok(o("tucao", tucao(t, who)));
            case "tucao/like":
                if ((t = tucaoById.get(r.i("tucaoId", 0))) == null) return fail(-1, "吐槽不存在");
                if (r.i("option", 1) == 1) {
                    if (t.praisedBy.add(who)) {
                        t.praise++;
                        t.lastPraise = now;
                        Msg g2 = new Msg();
                        g2.id = nextId++;
                        g2.owner = t.owner;
                        g2.time = now;
                        g2.imageUrl = img("tucao", t.id);
                        g2.content = (me == null ? "游客" : me.nick) + "赞了你的吐槽";
                        msgs.add(0, g2);
                    }
                } else if (t.praisedBy.remove(who)) {
                    t.praise--;
                }
                return ok(o("tucaoId", String.valueOf(t.id), "totalPraise", String.valueOf(t.praise), "message", "ok",
                        "isPraised", t.praisedBy.contains(who) ? 1 : 0, "createTime", now));
            case "tucao/remove":
                if ((t = tucaoById.get(r.i("tucaoId", 0))) == null) return fail(-1, "吐槽不存在");
                if (!t.owner.equals(who)) return fail(-1, "只能删除自己的吐槽");
                tucaoById.remove(t.id);
                return ok(o("message", "删除成功"));
            case "tucao/messageNew":
                int seen = msgRead.containsKey(who) ? msgRead.get(who) : 0;
                int hasNew = 0;
                for (Msg x : msgs) if (x.owner.equals(who) && x.id > seen) hasNew = 1;
                return ok(o("hasNew", hasNew));
            case "tucao/message":
                for (Msg x : msgs) {
                    if (!x.owner.equals(who)) continue;
                    if (!msgRead.containsKey(who) || msgRead.get(who) < x.id) msgRead.put(who, x.id);
                    list.add(o("messageId", String.valueOf(x.id), "pulishTime", String.valueOf(x.time), "imageUrl", x.imageUrl,
                            "content", x.content));
                }
                return ok(page(list, r, 20));
            case "member/openlogin":
                String openId = r.s("openId"), site = r.s("siteMark");
                if (openId.isEmpty() || r.s("accessToken").isEmpty()) return fail(-1, "登录参数错误");
                User u = userByOpen.get(site + ":" + openId);
                if (u == null) {
                    u = newUser(("weixin".equals(site) ? "微信" : "qq".equals(site) ? "QQ" : "微博") + "用户" + nextId);
                    userByOpen.put(site + ":" + openId, u);
                }
                userByKey.remove(u.key);
                u.key = UUID.randomUUID().toString().replace("-", "");
                userByKey.put(u.key, u);
                return ok(user(u));
            case "member/autologin":
                return me == null ? fail(-1, "登录已过期，请重新登录") : ok(user(me));
            case "sns/oauth2/access_token":
                String wx = r.s("code");
                if (wx.isEmpty()) return Json.s(o("errcode", 40029, "errmsg", "invalid code"));
                String id = Integer.toHexString(wx.hashCode());
                return Json.s(o("access_token", "wxat" + UUID.randomUUID().toString().replace("-", ""), "expires_in", "7200",
                        "openid", "wxo" + id, "refresh_token", "wxrt" + id, "scope", "snsapi_userinfo", "unionid", "wxu" + id));
            default:
                return null;
        }
    }

    /** The recommendation SDK's server: collect stores the tracking requests, the others answer [status, msg, id, items]. */
    private String bfd(StubServer.Req r, String p, String tid, List<Object> list) {
        if (p.equals("collect")) {
            for (Object x : (List<?>) Json.parse(r.text)) {
                Map<?, ?> m = (Map<?, ?>) x;
                store("bfd/" + m.get("method"), m);
                Comic c = "MFeedBack".equals(m.get("method")) ? comicById.get(StubServer.Req.num(String.valueOf(m.get("iid")), 0)) : null;
                if (c != null) c.recClicks++;
            }
            return Json.s(Arrays.asList(0, "ok"));
        }
        if (p.equals("rec")) {
            Map<?, ?> m = (Map<?, ?>) Json.parse(r.text);
            store("bfd/rec", m);
            if (m.get("method") == null) return Json.s(Arrays.asList(1, "no method", tid, list));
            return Json.s(Arrays.asList(0, "ok", tid, recs(find(m.containsKey("kw") ? String.valueOf(m.get("kw")) : ""))));
        }
        if (p.equals("2.0/Search.do")) {
            for (Comic c : find(r.s("bidlst"))) list.add(recItem(c));
            return Json.s(Arrays.asList(0, "ok", Arrays.asList(Arrays.asList(0, "ok", tid, list))));
        }
        if (p.equals("2.0/P.do")) {
            for (String bid : r.s("bidlst").split("\\|")) {
                Comic c = comicById.get(StubServer.Req.num(bid, 0));
                list.add(Arrays.asList(0, bid, tid + "_" + bid, recs(c == null ? new ArrayList<Comic>() : Collections.singletonList(c))));
            }
            return Json.s(Arrays.asList(0, "ok", list));
        }
        if (p.equals("2.0/DFeedBack.do")) {
            for (String bid : r.s("p_bid").split("\\|")) store("bfd/DFeedBack", bid);
            return Json.s(Arrays.asList(0, "ok"));
        }
        return p.startsWith("2.0/") && p.endsWith(".do") ? Json.s(Arrays.asList(0, "ok", tid, recs(find(r.s("kw"))))) : null;
    }

    /** Up to 6 comics like the hits (their categories, not the hits), most clicked from recommendations first, then by praise. */
    private List<Object> recs(List<Comic> hits) {
        List<Comic> all = byPraise(comics);
        Collections.sort(all, new Comparator<Comic>() {
            public int compare(Comic a, Comic b) {
                return b.recClicks - a.recClicks;
            }
        });
        Set<Integer> cates = new HashSet<Integer>();
        for (Comic c : hits) cates.add(c.cate);
        List<Object> out = new ArrayList<Object>();
        for (Comic c : all)
            if (out.size() < 6 && !hits.contains(c) && (cates.isEmpty() || cates.contains(c.cate))) out.add(recItem(c));
        return out;
    }

    private Map<String, Object> recItem(Comic c) {
        return o("iid", c.id, "img", img("cover", c.id), "title", c.name, "author", Collections.singletonList(c.author));
    }

    /** The analytics SDK's upload: form method, compress=1, event = Base64 of the deflated JSON {..., data: [events]}. */
    private String zhuge(StubServer.Req r) {
        try {
            if (!r.s("method").equals("event_statis_srv.upload")) throw new IllegalArgumentException(r.s("method"));
            byte[] b = Base64.getDecoder().decode(r.s("event"));
            if (r.s("compress").equals("1")) {
                InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(b));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int n; (n = in.read(b = new byte[4096])) > 0; ) out.write(b, 0, n);
                b = out.toByteArray();
            }
            for (Object x : (List<?>) ((Map<?, ?>) Json.parse(new String(b, StandardCharsets.UTF_8))).get("data")) {
                Map<?, ?> e = (Map<?, ?>) x;
                store("zhuge/" + (e.containsKey("eid") ? e.get("eid") : e.get("et")), e);
            }
            return Json.s(o("return_code", 0, "return_message", "success"));
        } catch (Exception e) {
            return Json.s(o("return_code", -1, "return_message", String.valueOf(e)));
        }
    }

    private void store(String key, Object event) {
        if (!events.containsKey(key)) events.put(key, new ArrayList<Object>());
        events.get(key).add(event);
    }

    private static String ok(Object p) {
        return "[" + Json.s(p) + "]";
    }

    private static String fail(int code, String message) {
        return Json.s(o("stateCode", code, "message", message));
    }

    /** The bytes of a chapter's page images, as the server serves them. */
    private int pageBytes(int chapterId) {
        int n = 0;
        for (int k = 1; k <= PAGES; k++) n += images.apply("img/page/" + chapterId + "/" + k + ".png").length;
        return n;
    }

    private String img(String kind, Object id) {
        return base + "img/" + kind + "/" + id + ".png";
    }

    private String who(StubServer.Req r) {
        User u = userByKey.get(r.s("key"));
        return u != null ? "u" + u.id : "d" + r.s("deviceId");
    }

    private User newUser(String nick) {
        User u = new User();
        u.id = nextId++;
        u.nick = nick;
        u.key = UUID.randomUUID().toString().replace("-", "");
        userByKey.put(u.key, u);
        return u;
    }

    private Map<String, Object> user(User u) {
        return o("key", u.key, "user", o("nickname", u.nick, "userid", u.id, "face", img("face", u.id)));
    }

    private Comment addComment(Chap h, User u, String content, long time) {
        Comment m = new Comment();
        m.id = nextId++;
        m.user = u;
        m.content = content;
        m.time = time;
        h.comments.add(0, m);
        commentById.put(m.id, m);
        return m;
    }

    private Map<String, Object> comment(Comment m) {
        return o("nickname", m.user.nick, "face", img("face", m.user.id), "submitTime", m.time, "content", m.content,
                "totalPraise", m.praise, "commentId", m.id);
    }

    private Tucao newTucao(Chap h, int imageId, String owner, String nick) {
        Tucao t = new Tucao();
        t.id = nextId++;
        t.comicId = h.comicId;
        t.chapterId = h.id;
        t.imageId = imageId;
        t.owner = owner;
        t.nick = nick;
        t.time = System.currentTimeMillis() / 1000;
        tucaoById.put(t.id, t);
        return t;
    }

    private Map<String, Object> tucao(Tucao t, String who) {
        String u = img("tucao", t.id);
        return o("tucaoId", t.id, "comicId", t.comicId, "chapterId", t.chapterId, "imageId", t.imageId, "content", t.content,
                "imageUrl", u, "smallUrl", u, "nickname", t.nick, "totalPraise", t.praise, "pulishTime", t.time,
                "lastestTucaoPraiseTime", t.lastPraise, "isPraised", t.praisedBy.contains(who) ? 1 : 0, "posX", t.x, "posY", t.y);
    }

    private static Map<String, Object> praiseItem(Chap h) {
        return o("chapterId", h.id, "chapterName", h.name, "totalPraise", h.praise, "totalComment", h.comments.size(),
                "totalShare", h.share);
    }

    private static Chap last(Comic c) {
        return c.chaps.get(c.chaps.size() - 1);
    }

    private static int praise(Comic c) {
        int s = 0;
        for (Chap h : c.chaps) s += h.praise;
        return s;
    }

    private Map<String, Object> listItem(Comic c) {
        return o("comicId", String.valueOf(c.id), "cover", img("cover", c.id), "name", c.name, "author", c.author,
                "lastUpdateChapterName", last(c).name);
    }

    private Map<String, Object> weekItem(Comic c) {
        int comments = 0;
        for (Chap h : c.chaps) comments += h.comments.size();
        return o("comicId", c.id, "cover", img("cover", c.id), "name", c.name, "author", c.author,
                "lastUpdateChapterName", last(c).name, "cate_id", c.cate, "cate_name", CATES[c.cate - 1], "chapterNum", c.chaps.size(),
                "icon_status", c.end ? 8 : last(c).time > start - 2 * 86400 ? 1 : 0, "hotStatus", praise(c) >= 40 ? 1 : 0,
                "praiseCount", praise(c), "commentCount", comments, "smallCover", img("small", c.id));
    }

    private Map<String, Object> row(int type, int cat, int timePage, String title, List<Comic> cs) {
        List<Object> items = new ArrayList<Object>();
        for (Comic c : cs) {
            Map<String, Object> item = listItem(c);
            if (type == 3) item.putAll(o("chapterId", last(c).id, "chapterName", last(c).name, "totalPraise", last(c).praise,
                    "totalComment", last(c).comments.size(), "totalShare", last(c).share));
            items.add(item);
        }
        return o("isTimePage", timePage, "itemViewType", type, "title", title, "titleIconUrl", img("icon", "r" + cat),
                "titleBgIcon", img("titlebg", cat), "titleWithIcon", "", "argName", "category", "argValue", cat,
                "categoryId", cat, "titleColor", COLORS[cat - 1], "comicListItems", items);
    }

    private List<Object> banners() {
        List<Object> list = new ArrayList<Object>();
        for (int k = 0; k < 4; k++) {
            Comic c = comics.get(k * 5);
            boolean web = k == 3;
            String u = img("banner", k + 1), link = web ? base + "wap/event.html" : "";
            list.add(o("bannerType", 0, "defaultImageUrl", u, "bigImageUrl", u, "smallImageUrl", u, "linkType", web ? 3 : 1,
                    "comicId", web ? 0 : c.id, "wapUrl", link, "linkUrl", link, "argName", "", "argTheme", "", "argValue", "",
                    "categoryId", 0, "subjectId", 0));
        }
        return list;
    }

    /** Recommend groups 1 (by praise), 2 (theme), 3 (latest), 4 (finished); 11..14 are the sort categories, 15 is all. */
    private List<Comic> group(int g) {
        if (g == 1) return byPraise(comics);
        List<Comic> out = new ArrayList<Comic>();
        for (Comic c : comics)
            if (g == 2 && c.id % 2 == 1 || g == 3 || g == 4 && c.end || g == 10 + c.cate || g == 15) out.add(c);
        return out;
    }

    private static List<Comic> byPraise(List<Comic> cs) {
        List<Comic> out = new ArrayList<Comic>(cs);
        Collections.sort(out, new Comparator<Comic>() {
            public int compare(Comic a, Comic b) {
                return praise(b) - praise(a);
            }
        });
        return out;
    }

    private List<Comic> find(String word) {
        List<Comic> out = new ArrayList<Comic>();
        String w = word.trim().toLowerCase();
        if (w.isEmpty()) return out;
        for (Comic c : comics) if (c.name.toLowerCase().contains(w)) out.add(c);
        return out;
    }

    private static List<Object> page(List<Object> all, StubServer.Req r, int defSize) {
        int size = Math.max(1, Math.min(100, r.i("size", defSize))), from = (Math.max(1, r.i("page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<Object>() : all.subList(from, Math.min(all.size(), from + size));
    }
}
