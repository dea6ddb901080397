// Stand-in for the app's backend: the in-memory data and every ApiService endpoint, written for tests and the start command.
package backend;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

class Store {
    static class User { int uid; String phone, password, name, avatar = "", signature = "", qq, wx, wb; }
    /** Same field names as the app's Actor, so Gson reads and writes it as is. */
    static class Actor { int actor_id, number, location, status = 1; String name = "", avatar = ""; }
    static class TagIn { int tag_id; Integer status; }
    static class Story {
        int id, uid, published, status = 1; long taps, created, modified;
        String name = "", description = "", cover = "";
        List<Actor> actors = new ArrayList<>(); List<Integer> tags = new ArrayList<>(); List<Chapter> chapters = new ArrayList<>();
    }
    static class Chapter { int id, number, messageCount; long created, modified; String background = "", xml; }
    static class Comment { int id, storyId, uid, parentId; long time; String content; Set<Integer> likes = new LinkedHashSet<>(); }
    static class Record { int uid, storyId, chapterId, messageId, messageNumber, status = 1; long created, modified; }
    static class Notice { int id, uid, storyId, commentId, chapterId; long time; String category, comment, parentComment; List<Integer> senders = new ArrayList<>(); }
    static class Sms { String code; long sent; List<Long> history = new ArrayList<>(); }
    static class Xml { int code; String text; Xml(int c, String t) { code = c; text = t; } }

    static final String[][] CATEGORIES = {{"0", "热门"}, {"1", "悬疑"}, {"2", "言情"}, {"3", "科幻"}, {"4", "校园"}, {"5", "恐怖"}, {"6", "搞笑"}, {"7", "古风"}};

    final Backend backend;
    final Map<Integer, User> users = new TreeMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Story> stories = new TreeMap<>();
    final Map<Integer, Comment> comments = new TreeMap<>();
    final Map<String, Record> records = new HashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, Long> verified = new HashMap<>();
    /** STS AccessKeyId -> {secret, security token, expiry millis}. */
    final Map<String, String[]> sts = new HashMap<>();
    final Random random = new Random();
    int nextUser = 1, nextStory = 1, nextChapter = 1, nextActor = 1, nextMessage = 1, nextComment = 1, nextNotice = 1;

    Store(Backend backend) { this.backend = backend; }

    Object route(String path, Map<String, String> p, byte[] file) {
        Matcher m = Pattern.compile("^/(story/chapters|story|share)/(\\d+)$").matcher(path);
        if (m.matches()) {
            int id = Integer.parseInt(m.group(2));
            return m.group(1).equals("story") ? storyDetail(id, i(p, "uid")) : m.group(1).equals("share") ? sharePage(id) : chapterList(id);
        }
        switch (path) {
            case "/home/index": return ok(page(hotList(), p, "pre_page", "storyList", true));
            case "/tag/index": return categories();
            case "/tag/storys": return tagStories(p);
            case "/tap/taps-increase": return taps(p);
            case "/comment/index": return commentIndex(p);
            case "/comment/commit": return commentCommit(p);
            case "/like/comment-like": return like(p, true);
            case "/like/comment-dislike": return like(p, false);
            case "/sms/send-sms": return sendSms(p.get("mobilePhone"));
            case "/sms/verify-sms": return verifySms(p.get("mobilePhone"), p.get("number"));
            case "/user/signup": return signup(p.get("mobilePhone"), p.get("password"));
            case "/user/mobile-phone-login": return login(p.get("mobilePhone"), p.get("password"));
            case "/user/logout": return logout(p);
            case "/user/update-user-info": return updateUser(p);
            case "/user/qq-login": return social("qq", p.get("openId"), p.get("accessToken"));
            case "/user/weixin-login": return social("wx", p.get("openId"), p.get("accessToken"));
            case "/user/weibo-login": return social("wb", p.get("weiboUid"), p.get("accessToken"));
            case "/sts/token": return stsToken(i(p, "uid"));
            case "/user/storys": return ownStories(p);
            case "/user/others-info": return othersInfo(i(p, "uid"));
            case "/user/others-storys": return othersStories(p);
            case "/story/batch-create": return saveStories(p, true);
            case "/story/batch-update": return saveStories(p, false);
            case "/chapter/commit-message-content": return commitChapter(p, file);
            case "/chapter-message-content/view": return chapterView(i(p, "story_id"), i(p, "chapter_id"));
            case "/search/stories": return searchStories(p);
            case "/search/users": return searchUsers(p);
            case "/user-read-story-record/batch-process": return syncRecords(p);
            case "/user-read-story-record/index": return recordIndex(p);
            case "/user-read-story-record/stories-update": return storiesUpdate(p);
            case "/notify/index": return noticeIndex(p);
            case "/notify/check-update": return noticeCheck(p);
            case "/site/agreement": return "<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h1>用户协议</h1></body></html>";
            case "/site/copyright": return "<html><head><meta charset=\"utf-8\"><title>版权声明</title></head><body><h1>版权声明</h1></body></html>";
            default: return null;
        }
    }

    // ---- envelope, paging, parameters, times

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) r.put((String) kv[k], kv[k + 1]);
        return r;
    }
    static Map<String, Object> ok(Object data) { return m("status", 200, "message", "ok", "data", data); }
    static Map<String, Object> err(int code, String msg) { return m("status", code, "message", msg, "data", null); }
    /** An error whose data is the message text: the app's typed parse then fails and its onFailure toast shows. */
    static Map<String, Object> errText(int code, String msg) { return m("status", code, "message", msg, "data", msg); }

    Map<String, Object> page(List<?> all, Map<String, String> p, String perKey, String listKey, boolean stories) {
        int per = i(p, perKey) > 0 ? i(p, perKey) : 20, pg = Math.max(1, i(p, "page"));
        List<Object> items = new ArrayList<>();
        for (int k = (pg - 1) * per; k < Math.min(all.size(), pg * per); k++) items.add(stories ? storyView((Story) all.get(k)) : all.get(k));
        return m("pageCount", (all.size() + per - 1) / per, "currentPage", pg, listKey, items);
    }

    static int i(Map<String, String> p, String k) {
        try { return Integer.parseInt(p.get(k).trim()); } catch (Exception e) { return 0; }
    }
    static long l(Map<String, String> p, String k) {
        try { return Long.parseLong(p.get(k).trim()); } catch (Exception e) { return 0; }
    }
    static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.equals("null") ? "" : v;
    }
    static long now() { return System.currentTimeMillis() / 1000; }
    /** Times are seconds; anything past year 5000 in seconds is read as milliseconds. */
    static long sec(long t) { return t > 100000000000L ? t / 1000 : t; }
    /** Times the app parses (DateUtil.StringToTimestamp): ISO text in UTC. */
    static String iso(long t) { return fmt("yyyy-MM-dd'T'HH:mm:ss'Z'", t, TimeZone.getTimeZone("UTC")); }
    /** Times the app only shows (comments, notifications): local "yyyy-MM-dd HH:mm", as DateUtil.getData writes. */
    static String shown(long t) { return fmt("yyyy-MM-dd HH:mm", t, TimeZone.getDefault()); }
    static String fmt(String f, long t, TimeZone zone) {
        SimpleDateFormat df = new SimpleDateFormat(f, Locale.US);
        df.setTimeZone(zone);
        return df.format(new Date(sec(t) * 1000));
    }

    /** Groups form fields name[i][field] by i. */
    static TreeMap<Integer, Map<String, String>> groups(Map<String, String> p, String name) {
        TreeMap<Integer, Map<String, String>> g = new TreeMap<>();
        Pattern pt = Pattern.compile("^" + name + "\\[(\\d+)\\]\\[(\\w+)\\]$");
        for (Map.Entry<String, String> e : p.entrySet()) {
            Matcher mm = pt.matcher(e.getKey());
            if (!mm.matches()) continue;
            int k = Integer.parseInt(mm.group(1));
            if (!g.containsKey(k)) g.put(k, new HashMap<String, String>());
            g.get(k).put(mm.group(2), e.getValue());
        }
        return g;
    }

    User auth(Map<String, String> p) {
        Integer uid = tokens.get(p.get("access-token"));
        return uid != null && uid == i(p, "uid") ? users.get(uid) : null;
    }
    static final Map<String, Object> DENIED = err(401, "access-token is missing or invalid");

    // ---- views (keys are the field names of the app's entity classes)

    long userTaps(User u) {
        long t = 0;
        for (Story s : stories.values()) if (s.uid == u.uid && s.status != 0) t += s.taps;
        return t;
    }
    Map<String, Object> userInfo(User u) {
        return m("uid", u.uid, "name", u.name, "avatar", u.avatar, "signature", u.signature, "taps", String.valueOf(userTaps(u)));
    }
    Map<String, Object> loginView(User u, String token) {
        return m("uid", u.uid, "access_token", token, "username", u.name, "avatar", u.avatar, "signature", u.signature, "taps", String.valueOf(userTaps(u)));
    }
    Map<String, Object> searchUser(User u) { return m("uid", u.uid, "username", u.name, "avatar", u.avatar, "signature", u.signature); }

    int messageCount(Story s) {
        int n = 0;
        for (Chapter c : s.chapters) n += c.messageCount;
        return n;
    }
    List<Map<String, Object>> tagViews(List<Integer> ids) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (int id : ids) r.add(m("tag_id", id, "name", CATEGORIES[id][1]));
        return r;
    }
    /** Serves Story, StoryDetail, MainStory, SearchStory and StoryUpdateInfo alike. */
    Map<String, Object> storyView(Story s) {
        return m("story_id", s.id, "name", s.name, "description", s.description, "cover", s.cover, "taps", String.valueOf(s.taps),
                "is_published", s.published, "status", s.status, "chapter_count", s.chapters.size(), "message_count", messageCount(s),
                "create_time", iso(s.created), "last_modify_time", iso(s.modified), "actor", s.actors, "tag", tagViews(s.tags),
                "user", userInfo(users.get(s.uid)), "share_url", backend.url() + "/share/" + s.id);
    }
    Map<String, Object> chapterInfo(Chapter c) {
        return m("chapter_id", c.id, "number", c.number, "message_count", c.messageCount, "background", c.background,
                "create_time", iso(c.created), "last_modify_time", iso(c.modified));
    }
    Map<String, Object> commentView(Comment c, int viewer) {
        User u = users.get(c.uid);
        return m("id", c.id, "uid", c.uid, "owner_username", u.name, "avatar", u.avatar, "content", c.content, "like_count", c.likes.size(),
                "is_like", c.likes.contains(viewer) ? 1 : 0, "create_time", shown(c.time), "story_id", c.storyId, "parent_comment_id", c.parentId);
    }

    boolean visible(Story s) { return s != null && s.status != 0 && s.published == 1; }

    List<Story> hotList() {
        List<Story> r = new ArrayList<>();
        for (Story s : stories.values()) if (visible(s)) r.add(s);
        r.sort((a, b) -> a.taps != b.taps ? Long.compare(b.taps, a.taps) : b.id - a.id);
        return r;
    }

    // ---- stories and categories

    Object categories() {
        List<Map<String, Object>> r = new ArrayList<>();
        for (String[] c : CATEGORIES) r.add(m("tag_id", Integer.parseInt(c[0]), "name", c[1]));
        return ok(r);
    }

    Object tagStories(Map<String, String> p) {
        int tag = i(p, "tag_id");
        if (tag < 0 || tag >= CATEGORIES.length) return err(404, "no such tag");
        List<Story> r = new ArrayList<>();
        for (Story s : hotList()) if (tag == 0 || s.tags.contains(tag)) r.add(s);
        return ok(page(r, p, "pre_page", "storyList", true));
    }

    Object storyDetail(int id, int uid) {
        Story s = stories.get(id);
        boolean mine = s != null && s.status != 0 && s.uid == uid;
        return ok(visible(s) || mine ? storyView(s) : null);
    }

    Object sharePage(int id) {
        Story s = stories.get(id);
        if (!visible(s)) return null;
        return "<html><head><meta charset=\"utf-8\"><title>" + s.name + "</title></head><body><h1>" + s.name + "</h1><p>"
                + s.description + "</p><p>" + users.get(s.uid).name + "</p></body></html>";
    }

    Object chapterList(int id) {
        Story s = stories.get(id);
        if (s == null || s.status == 0) return err(404, "no such story");
        List<Map<String, Object>> r = new ArrayList<>();
        for (Chapter c : s.chapters) r.add(chapterInfo(c));
        return ok(r);
    }

    Object taps(Map<String, String> p) {
        Story s = stories.get(i(p, "storyId"));
        if (!visible(s)) return err(404, "no such story");
        int n = i(p, "taps");
        if (n < 0) return err(400, "taps must not be negative");
        s.taps += n;
        if (n > 0 && users.containsKey(i(p, "uid"))) notice(s.uid, i(p, "uid"), "like_story", s, null, null, true);
        return ok(null);
    }

    Object ownStories(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return DENIED;
        return ok(page(storiesOf(u.uid, false), p, "pre_page", "storyList", true));
    }

    List<Story> storiesOf(int uid, boolean publishedOnly) {
        List<Story> r = new ArrayList<>();
        for (Story s : stories.values()) if (s.uid == uid && s.status != 0 && (!publishedOnly || s.published == 1)) r.add(s);
        r.sort((a, b) -> a.modified != b.modified ? Long.compare(b.modified, a.modified) : b.id - a.id);
        return r;
    }

    Object othersInfo(int uid) {
        User u = users.get(uid);
        return u == null ? err(404, "no such user") : ok(searchUser(u));
    }

    Object othersStories(Map<String, String> p) {
        if (!users.containsKey(i(p, "uid"))) return err(404, "no such user");
        return ok(page(storiesOf(i(p, "uid"), true), p, "pre_page", "storyList", true));
    }

    /** batch-create / batch-update with fields storys[i][...]; replies one entry per story, in order. */
    Object saveStories(Map<String, String> p, boolean create) {
        User u = auth(p);
        if (u == null) return DENIED;
        TreeMap<Integer, Map<String, String>> g = groups(p, "storys");
        if (g.isEmpty()) return err(400, "no storys[i][...] fields");
        for (Map<String, String> f : g.values()) {
            Story s = stories.get(i(f, "story_id"));
            if (!create && (s == null || s.status == 0)) return err(404, "no such story: " + f.get("story_id"));
            if (!create && s.uid != u.uid) return err(403, "not your story: " + s.id);
        }
        List<Map<String, Object>> reply = new ArrayList<>();
        for (Map<String, String> f : g.values()) {
            Story s;
            boolean wasPublished = false;
            if (create) {
                s = new Story();
                s.id = nextStory++;
                s.uid = u.uid;
                s.created = l(f, "create_time") > 0 ? sec(l(f, "create_time")) : now();
                stories.put(s.id, s);
            } else {
                s = stories.get(i(f, "story_id"));
                wasPublished = s.published == 1;
                if (f.containsKey("status") && i(f, "status") == 0) s.status = 0;
            }
            if (f.containsKey("name")) s.name = s(f, "name");
            if (f.containsKey("description")) s.description = s(f, "description");
            if (f.containsKey("cover")) s.cover = s(f, "cover");
            if (f.containsKey("is_published")) s.published = i(f, "is_published") == 1 ? 1 : 0;
            String actors = s(f, "actor").trim();
            if (actors.startsWith("[")) s.actors = mergeActors(s, Backend.GSON.fromJson(actors, Actor[].class));
            String tags = s(f, "tag").trim();
            if (tags.startsWith("[")) {
                s.tags = new ArrayList<>();
                for (TagIn t : Backend.GSON.fromJson(tags, TagIn[].class))
                    if (t != null && t.tag_id > 0 && t.tag_id < CATEGORIES.length && (t.status == null || t.status != 0) && !s.tags.contains(t.tag_id)) s.tags.add(t.tag_id);
            }
            s.modified = now();
            if (!wasPublished && s.published == 1 && s.status != 0) {
                for (Integer reader : readersOfAuthor(s.uid)) notice(reader, s.uid, "post_story", s, null, null, false);
            }
            Map<String, Object> v = storyView(s);
            v.put("local_story_id", i(f, "local_story_id"));
            reply.add(v);
        }
        return ok(reply);
    }

    /** The story's actors become the sent list, in its order; actors without an id get one. */
    List<Actor> mergeActors(Story s, Actor[] sent) {
        List<Actor> r = new ArrayList<>();
        for (Actor a : sent) {
            if (a == null) continue;
            boolean known = false;
            for (Actor old : s.actors) known |= old.actor_id == a.actor_id && a.actor_id != 0;
            if (!known) a.actor_id = nextActor++;
            if (a.name == null) a.name = "";
            if (a.avatar == null) a.avatar = "";
            r.add(a);
        }
        return r;
    }

    Set<Integer> readersOfAuthor(int author) {
        Set<Integer> r = new LinkedHashSet<>();
        for (Record rec : records.values()) {
            Story s = stories.get(rec.storyId);
            if (s != null && s.uid == author && rec.uid != author) r.add(rec.uid);
        }
        return r;
    }

    // ---- chapters

    Object commitChapter(Map<String, String> p, byte[] file) {
        User u = auth(p);
        if (u == null) return DENIED;
        Story s = stories.get(i(p, "story_id"));
        if (s == null || s.status == 0) return err(404, "no such story");
        if (s.uid != u.uid) return err(403, "not your story");
        int id = i(p, "chapter_id");
        Chapter c = null;
        for (Chapter x : s.chapters) if (x.id == id) c = x;
        if (id != 0 && c == null) return err(404, "no such chapter");
        int status = p.containsKey("status") ? i(p, "status") : 1;
        if (status == 0) {
            if (c == null) return err(404, "no such chapter");
            s.chapters.remove(c);
            for (int k = 0; k < s.chapters.size(); k++) s.chapters.get(k).number = k + 1;
            s.modified = now();
            return ok(uploadInfo(p, s, c, 0));
        }
        if (file == null) return err(400, "the chapter_message_content file part is missing");
        boolean isNew = c == null;
        if (isNew) {
            c = new Chapter();
            c.id = nextChapter++;
            c.created = l(p, "create_time") > 0 ? sec(l(p, "create_time")) : now();
        }
        String xml = saveXml(c, s.id, file);
        if (xml != null) return err(400, "bad chapter XML: " + xml);
        if (p.containsKey("background")) c.background = s(p, "background");
        c.modified = now();
        s.modified = c.modified;
        if (isNew) {
            c.number = s.chapters.size() + 1;
            s.chapters.add(c);
            if (s.published == 1) {
                Set<Integer> readers = new LinkedHashSet<>();
                for (Record r : records.values()) if (r.storyId == s.id && r.status != 0) readers.add(r.uid);
                for (int reader : readers) notice(reader, s.uid, "post_chapter", s, null, c, false);
            }
        }
        return ok(uploadInfo(p, s, c, 1));
    }

    Map<String, Object> uploadInfo(Map<String, String> p, Story s, Chapter c, int status) {
        return m("local_story_id", i(p, "local_story_id"), "story_id", s.id, "local_chapter_id", i(p, "local_chapter_id"), "chapter_id", c.id,
                "status", status, "create_time", iso(c.created), "last_modify_time", iso(c.modified), "message_count", c.messageCount);
    }

    /** Reads the uploaded root-chapter XML, sets its story and chapter ids, gives new messages ids; returns an error text or null. */
    String saveXml(Chapter c, int storyId, byte[] xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
            Element root = d.getDocumentElement();
            if (!root.getTagName().equals("chapter")) return "root element is <" + root.getTagName() + ">, not <chapter>";
            Element content = child(d, root, "chapter_message_content", null);
            child(d, root, "chapter_id", content).setTextContent(String.valueOf(c.id));
            child(d, root, "story_id", root.getFirstChild()).setTextContent(String.valueOf(storyId));
            NodeList ms = content.getElementsByTagName("message");
            for (int k = 0; k < ms.getLength(); k++) {
                Element id = child(d, (Element) ms.item(k), "message_id", ms.item(k).getFirstChild());
                if (id.getTextContent().trim().isEmpty() || id.getTextContent().trim().equals("0")) id.setTextContent(String.valueOf(nextMessage++));
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(d), new StreamResult(w));
            c.xml = w.toString();
            c.messageCount = ms.getLength();
            return null;
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        }
    }

    /** The direct child element of that name, made (before `before`, or last) when absent. */
    static Element child(Document d, Element parent, String name, Node before) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) return (Element) n;
        Element e = d.createElement(name);
        parent.insertBefore(e, before);
        return e;
    }

    Object chapterView(int storyId, int chapterId) {
        Story s = stories.get(storyId);
        if (s != null && s.status != 0)
            for (Chapter c : s.chapters)
                if (c.id == chapterId) return new Xml(200, "<data><status>200</status><message>ok</message>" + c.xml + "</data>");
        return new Xml(404, "<data><status>404</status><message>no such chapter</message></data>");
    }

    // ---- search

    static String mark(String text, String kw) {
        int at = text.toLowerCase().indexOf(kw.toLowerCase());
        return at < 0 ? text : text.substring(0, at) + "<em>" + text.substring(at, at + kw.length()) + "</em>" + text.substring(at + kw.length());
    }

    Object searchStories(Map<String, String> p) {
        String kw = s(p, "keyword").trim();
        if (kw.isEmpty()) return err(400, "keyword is empty");
        List<Map<String, Object>> r = new ArrayList<>();
        for (Story s : hotList()) {
            if (!(s.name + "\n" + s.description).toLowerCase().contains(kw.toLowerCase())) continue;
            Map<String, Object> v = storyView(s);
            v.put("name", mark(s.name, kw));
            v.put("description", mark(s.description, kw));
            r.add(v);
        }
        return ok(page(r, p, "per_page", "storyList", false));
    }

    Object searchUsers(Map<String, String> p) {
        String kw = s(p, "keyword").trim();
        if (kw.isEmpty()) return err(400, "keyword is empty");
        List<Map<String, Object>> r = new ArrayList<>();
        for (User u : users.values()) {
            if (!(u.name + "\n" + u.signature).toLowerCase().contains(kw.toLowerCase())) continue;
            r.add(m("uid", u.uid, "username", mark(u.name, kw), "avatar", u.avatar, "signature", mark(u.signature, kw)));
        }
        return ok(page(r, p, "per_page", "userList", false));
    }

    // ---- comments and notifications

    Object commentIndex(Map<String, String> p) {
        int viewer = 0;
        if (i(p, "uid") != 0) {
            if (auth(p) == null) return DENIED;
            viewer = i(p, "uid");
        }
        Story s = stories.get(i(p, "story_id"));
        if (s == null || s.status == 0) return err(404, "no such story");
        List<Comment> all = new ArrayList<>();
        for (Comment c : comments.values()) if (c.storyId == s.id) all.add(0, c);
        List<Comment> hot = new ArrayList<>();
        for (Comment c : all) if (c.likes.size() > 0) hot.add(c);
        hot.sort((a, b) -> a.likes.size() != b.likes.size() ? b.likes.size() - a.likes.size() : b.id - a.id);
        List<Map<String, Object>> hotViews = new ArrayList<>(), newViews = new ArrayList<>();
        if (Math.max(1, i(p, "page")) == 1) for (Comment c : hot.subList(0, Math.min(3, hot.size()))) hotViews.add(commentView(c, viewer));
        for (Comment c : all) newViews.add(commentView(c, viewer));
        Map<String, Object> pg = page(newViews, p, "pre_page", "newComment", false);
        return ok(m("pageCount", pg.get("pageCount"), "currentPage", pg.get("currentPage"), "totalCount", all.size(),
                "commentList", m("hotComment", hotViews, "newComment", pg.get("newComment"))));
    }

    Object commentCommit(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return DENIED;
        Story s = stories.get(i(p, "story_id"));
        if (!visible(s)) return err(404, "no such story");
        String text = s(p, "content").trim();
        if (text.isEmpty()) return err(400, "content is empty");
        Comment parent = comments.get(i(p, "parent_comment_id"));
        if (i(p, "parent_comment_id") != 0 && (parent == null || parent.storyId != s.id)) return err(404, "no such parent comment");
        Comment c = new Comment();
        c.id = nextComment++;
        c.storyId = s.id;
        c.uid = u.uid;
        c.parentId = parent == null ? 0 : parent.id;
        c.content = text;
        c.time = now();
        comments.put(c.id, c);
        if (parent == null) notice(s.uid, u.uid, "comment_story", s, c, null, false);
        else notice(parent.uid, u.uid, "reply_comment", s, c, null, false);
        return ok(Collections.singletonList(commentView(c, u.uid)));
    }

    Object like(Map<String, String> p, boolean like) {
        User u = auth(p);
        if (u == null) return DENIED;
        Comment c = comments.get(i(p, "comment_id"));
        if (c == null) return err(404, "no such comment");
        if (like ? !c.likes.add(u.uid) : !c.likes.remove(u.uid)) return err(400, like ? "already liked" : "not liked");
        if (like) notice(c.uid, u.uid, c.parentId == 0 ? "like_comment" : "like_reply", stories.get(c.storyId), c, null, true);
        return ok(null);
    }

    /** Records a notification for `to`; likes of the same thing gather their senders in one entry. */
    void notice(int to, int from, String category, Story s, Comment c, Chapter ch, boolean gather) {
        if (to == from || !users.containsKey(to)) return;
        Notice n = null;
        if (gather)
            for (Notice x : notices)
                if (x.uid == to && x.category.equals(category) && x.storyId == s.id && x.commentId == (c == null ? 0 : c.id)) n = x;
        if (n == null) {
            n = new Notice();
            n.id = nextNotice++;
            n.uid = to;
            n.category = category;
            n.storyId = s.id;
            n.commentId = c == null ? 0 : c.id;
            n.chapterId = ch == null ? 0 : ch.id;
            n.comment = c == null ? null : c.content;
            Comment parent = c == null ? null : comments.get(c.parentId);
            n.parentComment = parent == null ? null : parent.content;
        }
        notices.remove(n);
        notices.add(0, n);
        n.senders.remove((Integer) from);
        n.senders.add(0, from);
        n.time = now();
    }

    Map<String, Object> noticeView(Notice n) {
        Story s = stories.get(n.storyId);
        String chapter = null;
        for (Chapter c : s.chapters) if (c.id == n.chapterId) chapter = "第" + c.number + "章";
        List<Map<String, Object>> senders = new ArrayList<>();
        for (int uid : n.senders) senders.add(m("uid", uid, "username", users.get(uid).name, "avatar", users.get(uid).avatar));
        return m("id", n.id, "category", n.category, "story_id", s.id, "story_name", s.name, "story_cover", s.cover, "chapter_name", chapter,
                "comment_content", n.comment, "parent_comment_content", n.parentComment, "create_time", shown(n.time),
                "count", n.senders.size(), "senders", senders);
    }

    Object noticeIndex(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return DENIED;
        List<Map<String, Object>> r = new ArrayList<>();
        for (Notice n : notices) if (n.uid == u.uid) r.add(noticeView(n));
        return ok(page(r, p, "pre_page", "notifyList", false));
    }

    Object noticeCheck(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return DENIED;
        int updated = 0;
        for (Notice n : notices) if (n.uid == u.uid && n.time > sec(l(p, "time"))) updated = 1;
        return ok(m("is_updated", updated));
    }

    // ---- read records

    Chapter chapter(Story s, int id) {
        for (Chapter c : s.chapters) if (c.id == id) return c;
        return null;
    }

    Object syncRecords(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return DENIED;
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, String> f : groups(p, "read_story_records").values()) {
            Story s = stories.get(i(f, "story_id"));
            if (s == null) continue;
            String key = u.uid + "_" + s.id;
            Record rec = records.get(key);
            long mod = l(f, "last_modify_time");
            if (rec == null) {
                rec = new Record();
                rec.uid = u.uid;
                rec.storyId = s.id;
                rec.created = l(f, "create_time") > 0 ? l(f, "create_time") : now();
                records.put(key, rec);
            }
            if (rec.modified == 0 || sec(mod) >= sec(rec.modified)) {
                rec.chapterId = i(f, "last_chapter_id");
                rec.messageId = i(f, "last_message_id");
                rec.messageNumber = i(f, "last_message_line_number");
                rec.status = f.containsKey("status") ? i(f, "status") : 1;
                rec.modified = mod > 0 ? mod : now();
            }
            Chapter c = chapter(s, rec.chapterId);
            r.add(m("story_id", s.id, "last_chapter_id", rec.chapterId, "last_chapter_number", c == null ? 0 : c.number,
                    "last_message_id", rec.messageId, "last_message_number", rec.messageNumber, "last_modify_time", rec.modified));
        }
        return ok(m("userReadStoryRecordList", r));
    }

    Map<String, Object> recordView(Story s, Record rec) {
        Map<String, Object> v = storyView(s);
        v.put("story_update_time", iso(s.modified));
        if (rec == null) return v;
        Chapter c = chapter(s, rec.chapterId);
        int read = 0, total = messageCount(s);
        for (Chapter x : s.chapters) if (c != null && x.number < c.number) read += x.messageCount;
        read += c == null ? 0 : Math.min(rec.messageNumber, c.messageCount);
        v.put("last_chapter_id", rec.chapterId);
        v.put("last_message_id", rec.messageId);
        v.put("last_message_number", rec.messageNumber);
        v.put("create_time", iso(rec.created));
        v.put("last_modify_time", iso(rec.modified));
        v.put("user_read_progress", total == 0 ? 0f : (float) read / total);
        return v;
    }

    Object recordIndex(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return DENIED;
        List<Record> list = new ArrayList<>();
        for (Record r : records.values())
            if (r.uid == u.uid && r.status != 0 && sec(r.modified) > sec(l(p, "time")) && stories.get(r.storyId).status != 0) list.add(r);
        list.sort((a, b) -> Long.compare(sec(b.modified), sec(a.modified)));
        List<Map<String, Object>> views = new ArrayList<>();
        for (Record r : list) views.add(recordView(stories.get(r.storyId), r));
        return ok(page(views, p, "per_page", "recodes", false));
    }

    Object storiesUpdate(Map<String, String> p) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (String id : s(p, "story_ids").split("[,\\s]+")) {
            Story s = id.matches("\\d+") ? stories.get(Integer.parseInt(id)) : null;
            if (visible(s)) r.add(recordView(s, records.get(i(p, "uid") + "_" + s.id)));
        }
        return ok(r);
    }

    // ---- accounts

    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.uid);
        return t;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    User addUser(String phone, String password, String name) {
        User u = new User();
        u.uid = nextUser++;
        u.phone = phone;
        u.password = password;
        u.name = name;
        users.put(u.uid, u);
        return u;
    }

    Object sendSms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) return m("status", "isv.MOBILE_NUMBER_ILLEGAL", "message", "invalid mobile number", "data", null);
        if (userByPhone(phone) != null) return errText(400, "该手机号已被注册");
        Sms x = sms.containsKey(phone) ? sms.get(phone) : new Sms();
        long t = System.currentTimeMillis();
        List<Long> recent = new ArrayList<>();
        for (long h : x.history) if (t - h < 3600000L) recent.add(h);
        if (recent.size() >= 5) return m("status", "isv.BUSINESS_LIMIT_CONTROL", "message", "too many codes for this number", "data", null);
        x.history = recent;
        x.history.add(t);
        x.code = String.format("%04d", random.nextInt(10000));
        x.sent = t;
        sms.put(phone, x);
        // No text message goes out from this stub; the four-digit code only reaches the console,
        // which is where a test or the start command can read it before calling verify-sms.
        System.out.println("[backend] SMS code for " + phone + ": " + x.code);
        return m("status", "200", "message", "OK", "data", m("RequestId", Backend.requestId(), "BizId", Backend.requestId()));
    }

    Object verifySms(String phone, String code) {
        Sms x = sms.get(phone);
        if (x == null || code == null || !x.code.equalsIgnoreCase(code.trim())) return err(400, "验证码错误");
        if (System.currentTimeMillis() - x.sent > 600000L) return err(400, "验证码已过期");
        verified.put(phone, System.currentTimeMillis());
        return ok(null);
    }

    Object signup(String phone, String password) {
        Long v = verified.get(phone);
        if (v == null || System.currentTimeMillis() - v > 1800000L) return err(400, "请先验证手机号");
        if (userByPhone(phone) != null) return err(400, "该手机号已被注册");
        if (password == null || !password.matches("[a-zA-Z0-9]{6,20}")) return err(400, "密码须为6-20位字母或数字");
        verified.remove(phone);
        User u = addUser(phone, password, "用户" + phone.substring(phone.length() - 4));
        return ok(loginView(u, newToken(u)));
    }

    Object login(String phone, String password) {
        User u = userByPhone(phone);
        if (u == null || password == null || !password.equals(u.password)) return errText(400, "用户名或密码错误");
        return ok(loginView(u, newToken(u)));
    }

    Object logout(Map<String, String> p) {
        if (auth(p) == null) return DENIED;
        tokens.remove(p.get("access-token"));
        return ok(null);
    }

    Object updateUser(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return DENIED;
        String name = s(p, "username").trim();
        for (User o : users.values()) if (o != u && o.name.equals(name)) return errText(403, "该用户名已经被占用");
        if (!name.isEmpty()) u.name = name;
        if (p.containsKey("avatar")) u.avatar = s(p, "avatar");
        if (p.containsKey("signature")) u.signature = s(p, "signature");
        return ok(loginView(u, p.get("access-token")));
    }

    Object social(String kind, String id, String token) {
        if (id == null || id.trim().isEmpty()) return err(400, "missing account id");
        if (token == null || token.isEmpty()) return errText(401, "授权已失效");
        User u = null;
        for (User x : users.values()) if (id.equals(kind.equals("qq") ? x.qq : kind.equals("wx") ? x.wx : x.wb)) u = x;
        if (u == null) {
            u = addUser(null, null, (kind.equals("qq") ? "QQ用户" : kind.equals("wx") ? "微信用户" : "微博用户") + nextUser);
            if (kind.equals("qq")) u.qq = id; else if (kind.equals("wx")) u.wx = id; else u.wb = id;
        }
        return ok(loginView(u, newToken(u)));
    }

    Object stsToken(int uid) {
        if (!users.containsKey(uid)) return err(401, "unknown user");
        String ak = "STS." + Backend.requestId(), secret = UUID.randomUUID().toString().replace("-", ""), token = UUID.randomUUID().toString();
        long expiry = System.currentTimeMillis() + 3600000L;
        sts.put(ak, new String[]{secret, token, String.valueOf(expiry)});
        return ok(m("AccessKeyId", ak, "AccessKeySecret", secret, "SecurityToken", token, "Expiration", iso(expiry / 1000)));
    }

    // ---- seed

    void seed() {
        Seed.run(this);
    }
}
