/*
 * Converts chapter XML to and from entity objects with XStream, and both directions register the
 * same element aliases and field mappings, so output of beanToXml can be read back by xmlToBean.
 * In that mapping message_id, voice_over and is_loading stand for the id, aside and isLoading
 * fields of Message, and several Actor fields and Message.location are left out entirely.
 */
package net.pelrorex.youwei.utils;

import android.text.TextUtils;
import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.core.util.QuickWriter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.naming.NameCoder;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.Writer;

import net.pelrorex.youwei.entity.Actor;
import net.pelrorex.youwei.entity.Message;
import net.pelrorex.youwei.entity.xml_entity.EditChapter;

public class XmlUtil {

    /**
     * xml 转化为 实体类
     */
    public static <T> T xmlToBean(String xmlStr, Class<T> cls) {
        T t = null;
        // Null or empty input, or any text containing "Error", returns null without parsing; so
        // does any exception thrown while parsing, which is only printed.
        if (!TextUtils.isEmpty(xmlStr) && !xmlStr.contains("Error")) {
            try {
                XStream xstream = new XStream(new DomDriver());
                // The default security setup blocks unlisted types, so the chapter, message and
                // actor classes, the requested class and everything under the entity package are
                // allowed explicitly.
                XStream.setupDefaultSecurity(xstream);
                xstream.allowTypes(new Class[]{EditChapter.class, Message.class, Actor.class, cls});
                xstream.allowTypesByWildcard(new String[]{"net.pelrorex.youwei.entity.**"});
                xstream.alias("chapter", EditChapter.class);
                xstream.alias("message", Message.class);
                xstream.alias("actor", Actor.class);
                xstream.aliasField("message_id", Message.class, "id");
                xstream.aliasField("voice_over", Message.class, "aside");
                xstream.aliasField("is_loading", Message.class, "isLoading");
                xstream.omitField(Message.class, "location");
                xstream.omitField(Actor.class, "number");
                xstream.omitField(Actor.class, "name");
                xstream.omitField(Actor.class, "avatar");
                xstream.omitField(Actor.class, "location");
                xstream.omitField(Actor.class, "status");
                // Annotations on cls are processed as well, adding its own XStream mappings to
                // those above.
                xstream.processAnnotations(cls);
                t = (T) xstream.fromXML(xmlStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }


    /**
     * 实体类 转化为 xml
     */
    public static String beanToXml(Object object) {
        // NoNameCoder writes names as given; XStream's default coder would double underscores,
        // turning message_id into message__id.
        final NameCoder nameCoder = new NoNameCoder();
        XStream xStream = new XStream(new XppDriver(nameCoder) {
            @Override
            public HierarchicalStreamWriter createWriter(Writer out) {
                return new PrettyPrintWriter(out, nameCoder) {
                    boolean cdata = false;

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void startNode(String name, Class clazz) {
                        super.startNode(name, clazz);
                        // Each element opened for a String-typed value turns CDATA on and any
                        // other element turns it off. Text is written without escaping in both
                        // branches; String values are also wrapped in a CDATA block.
                        cdata = "String".equals(clazz.getSimpleName());
                    }

                    @Override
                    protected void writeText(QuickWriter writer, String text) {
                        if (cdata) {
                            writer.write("<![CDATA[");
                            writer.write(text);
                            writer.write("]]>");
                        } else {
                            writer.write(text);
                        }
                    }
                };
            }
        });
        xStream.alias("chapter", EditChapter.class);
        xStream.alias("message", Message.class);
        xStream.alias("actor", Actor.class);
        xStream.aliasField("message_id", Message.class, "id");
        xStream.aliasField("voice_over", Message.class, "aside");
        xStream.aliasField("is_loading", Message.class, "isLoading");
        xStream.omitField(Message.class, "location");
        xStream.omitField(Actor.class, "number");
        xStream.omitField(Actor.class, "name");
        xStream.omitField(Actor.class, "avatar");
        xStream.omitField(Actor.class, "location");
        xStream.omitField(Actor.class, "status");
        // References are off, so an object reached twice is written out in full each time instead
        // of as a reference attribute.
        xStream.setMode(XStream.NO_REFERENCES);
        String xmlStr = xStream.toXML(object);
        Log.i("000", "内容：_" + xmlStr);
        return xmlStr;
    }
}
