package com.fensaria.childplayer.utils.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Fills a model from XML: each child element sets the field of its name; a text
 * goes into a String or int field, a nested element into a model of the field's
 * class, and repeated elements of an {@link ItemType} list field into its items.
 */
public class XmlReader {
    public static <T> T read(String xml, Class<T> type) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        return readElement(parser, type);
    }

    @SuppressWarnings("unchecked")
    private static <T> T readElement(XmlPullParser parser, Class<T> type) throws Exception {
        T model = type.getDeclaredConstructor().newInstance();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            Field field = type.getDeclaredField(parser.getName());
            field.setAccessible(true);
            ItemType itemType = field.getAnnotation(ItemType.class);
            if (itemType != null) {
                ((List) field.get(model)).add(readElement(parser, itemType.value()));
            } else if (field.getType() == String.class) {
                field.set(model, parser.nextText());
            } else if (field.getType() == int.class) {
                String text = parser.nextText().trim();
                field.setInt(model, text.isEmpty() ? 0 : Integer.parseInt(text));
            } else {
                field.set(model, readElement(parser, field.getType()));
            }
        }
        return model;
    }
}
