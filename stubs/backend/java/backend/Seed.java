// Stand-in for the app's backend: the starting data (users, categories' stories, chapters, comments, a read record), written for tests and the start command.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

class Seed {
    /** Test accounts: phone, password, name, signature. */
    static final String[][] USERS = {
            {"13800000001", "abc123", "墨白", "写点小故事"},
            {"13800000002", "abc123", "南枝", "脑洞很大的作者"},
            {"13800000003", "abc123", "读者小王", "只看不写"}};

    /** author uid, published, taps, tags, name, description, actors (name:location), chapters split by '#', lines "n:text" (0 = narration). */
    static final String[][] STORIES = {
            {"1", "1", "520", "1,5", "午夜来电", "凌晨三点，一个陌生号码打了进来。", "我:1,陌生人:0",
                    "0:凌晨三点，手机突然亮了。|1:喂？谁啊？|2:你终于接电话了。|1:你打错了吧。|2:我没打错，你窗外有人。"
                            + "#1:你是谁？|2:别开灯。|0:楼道里传来脚步声。|2:他已经到门口了。|1:我报警了！"
                            + "#0:敲门声停了。|2:现在，看看你身后。|1:……|0:故事未完。"},
            {"2", "1", "1314", "3,6", "星际快递员", "送货到火星，差评就要回地球。", "阿飞:1,小七:0",
                    "0:2099年，火星第三配送站。|2:阿飞，今天有八百件包裹。|1:又是双十一？|2:是火星节。|1:我想辞职。"
                            + "#2:客户说包裹里的猫跑了。|1:猫？星际快递能寄猫？|2:它现在在你头盔上。|1:救命！|0:猫很满意。"},
            {"1", "1", "233", "4,2", "同桌的你", "高三那年，我的同桌总借我的橡皮。", "林晓:1,陈默:0",
                    "1:又借橡皮？|2:嗯，最后一次。|1:你上周也这么说。|0:窗外的蝉一直在叫。|2:其实我有橡皮。"
                            + "#1:那你为什么借？|2:因为想和你说话。|0:橡皮上写着一个名字。|1:你……|2:考完试再说吧。"},
            {"2", "1", "888", "1,6", "猫咪侦探社", "一只橘猫破获了小区里的连环失窃案。", "橘座:1,二哈:0,保安:1",
                    "0:小区里又丢了一条鱼。|1:凶手就在我们之中。|2:不是我！我只偷拖鞋！|3:你们在开会？"
                            + "#1:线索是鱼鳞。|2:我闻到了！在保安亭！|3:那是我的午饭。|0:众猫沉默。"
                            + "#1:真相只有一个。|2:是谁？|1:是楼上的鹦鹉。|0:鹦鹉飞走了。"},
            {"1", "1", "66", "7", "江湖夜雨", "十年灯下，故人重逢。", "沈青:1,顾白:0",
                    "0:夜雨，客栈。|2:十年不见。|1:你还活着。|2:托你的福。"
                            + "#1:那把剑呢？|2:卖了，换了一壶酒。|1:好酒？|2:好酒。|0:雨停了。"},
            {"2", "0", "0", "2", "未完成的草稿", "还没想好结局。", "她:0,他:1",
                    "2:你好。|1:你好。|0:然后呢？"}};

    static void run(Store st) {
        Backend b = st.backend;
        String[] tokens = new String[USERS.length + 1];
        for (String[] u : USERS) {
            Store.User user = st.addUser(u[0], u[1], u[2]);
            user.signature = u[3];
            user.avatar = image(b, "youwei-avatar", "actor/seed_user_" + user.uid + ".png", user.uid * 70);
            tokens[user.uid] = st.newToken(user);
        }
        long t = Store.now() - 86400L * 10;
        int readMessage = 0;
        for (String[] d : STORIES) {
            Store.Story s = new Store.Story();
            s.id = st.nextStory++;
            s.uid = Integer.parseInt(d[0]);
            s.published = Integer.parseInt(d[1]);
            s.taps = Long.parseLong(d[2]);
            for (String tag : d[3].split(",")) s.tags.add(Integer.parseInt(tag));
            s.name = d[4];
            s.description = d[5];
            s.cover = image(b, "youwei-pic", "cover/seed/" + s.id + ".png", s.id * 40);
            String[] actors = d[6].split(",");
            for (int k = 0; k < actors.length; k++) {
                Store.Actor a = new Store.Actor();
                a.actor_id = st.nextActor++;
                a.number = k + 1;
                a.name = actors[k].split(":")[0];
                a.location = Integer.parseInt(actors[k].split(":")[1]);
                a.avatar = image(b, "youwei-avatar", "actor/seed_actor_" + a.actor_id + ".png", a.actor_id * 25);
                s.actors.add(a);
            }
            s.created = t += 3600;
            st.stories.put(s.id, s);
            for (String lines : d[7].split("#")) {
                Store.Chapter c = new Store.Chapter();
                c.id = st.nextChapter++;
                c.number = s.chapters.size() + 1;
                c.created = c.modified = t += 600;
                if (s.id == 2 && c.number == 1) readMessage = st.nextMessage + 2;
                st.saveXml(c, s.id, chapterXml(s, lines.split("\\|")).getBytes(StandardCharsets.UTF_8));
                s.chapters.add(c);
            }
            s.modified = t;
        }
        st.route("/comment/commit", p("uid", "2", "access-token", tokens[2], "story_id", "1", "content", "开头就把我吓到了！", "parent_comment_id", "0"), null);
        st.route("/comment/commit", p("uid", "3", "access-token", tokens[3], "story_id", "1", "content", "求更新，后面呢？", "parent_comment_id", "0"), null);
        st.route("/comment/commit", p("uid", "1", "access-token", tokens[1], "story_id", "1", "content", "谢谢喜欢，马上更新", "parent_comment_id", "1"), null);
        st.route("/like/comment-like", p("uid", "3", "access-token", tokens[3], "story_id", "1", "comment_id", "1"), null);
        st.route("/comment/commit", p("uid", "1", "access-token", tokens[1], "story_id", "2", "content", "小七太可爱了", "parent_comment_id", "0"), null);
        Store.Story s2 = st.stories.get(2);
        st.route("/user-read-story-record/batch-process", p("uid", "3", "access-token", tokens[3],
                "read_story_records[0][story_id]", "2", "read_story_records[0][last_chapter_id]", String.valueOf(s2.chapters.get(0).id),
                "read_story_records[0][last_message_id]", String.valueOf(readMessage), "read_story_records[0][last_message_line_number]", "3",
                "read_story_records[0][status]", "1", "read_story_records[0][create_time]", String.valueOf(t),
                "read_story_records[0][last_modify_time]", String.valueOf(t)), null);
        for (String token : tokens) st.tokens.remove(token);
    }

    static Map<String, String> p(String... kv) {
        Map<String, String> r = new java.util.HashMap<>();
        for (int k = 0; k < kv.length; k += 2) r.put(kv[k], kv[k + 1]);
        return r;
    }

    /** A root-chapter XML shaped like the app's XmlUtil output. */
    static String chapterXml(Store.Story s, String[] lines) {
        StringBuilder x = new StringBuilder("<chapter>\n  <story_id>0</story_id>\n  <chapter_id>0</chapter_id>\n  <chapter_message_content>\n");
        for (int k = 0; k < lines.length; k++) {
            int who = lines[k].charAt(0) - '0';
            String text = lines[k].substring(2);
            x.append("    <message>\n      <message_id>0</message_id>\n      <number>").append(k + 1)
                    .append("</number>\n      <voice_over><![CDATA[").append(who == 0 ? text : "")
                    .append("]]></voice_over>\n      <is_loading>0</is_loading>\n      <actor>\n        <actor_id>")
                    .append(who == 0 ? 0 : s.actors.get(who - 1).actor_id)
                    .append("</actor_id>\n      </actor>\n      <text><![CDATA[").append(who == 0 ? "" : text)
                    .append("]]></text>\n      <img><![CDATA[]]></img>\n      <status>1</status>\n    </message>\n");
        }
        return x.append("  </chapter_message_content>\n</chapter>").toString();
    }

    /** Stores a plain one-colour square PNG as an OSS object and returns its URL. */
    static String image(Backend b, String bucket, String key, int hue) {
        try {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((hue % 360) / 360f, 0.45f, 0.85f);
            for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            b.objects.put(bucket + "/" + key, out.toByteArray());
            b.types.put(bucket + "/" + key, "image/png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b.url() + "/" + bucket + "/" + key;
    }
}
